/*
 * Holds the two cause strings, each its constant's name in lowercase.
 */
package com.elsadex.instaxminiplay.analytics

enum class Cause(val value: String) {
    APP_DISCONNECT("app_disconnect"),
    CONNECTION_LOST("connection_lost")
}
