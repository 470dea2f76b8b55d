/*
 * Start type strings home, url, share and notification, each the name lowercased.
 */
package com.elsadex.instaxminiplay.analytics

enum class StartType(val value: String) {
    HOME("home"),
    URL("url"),
    SHARE("share"),
    NOTIFICATION("notification")
}
