/*
 * Holds the auto and manual mode strings, each its constant's name lowercased.
 */
package com.elsadex.instaxminiplay.analytics

enum class ConnectMode(val value: String) {
    AUTO("auto"),
    MANUAL("manual")
}
