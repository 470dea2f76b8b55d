/*
 * Holds allow and not_allow strings, each matching its constant's name lowercased.
 */
package com.elsadex.instaxminiplay.analytics

enum class Download(val value: String) {
    ALLOW("allow"),
    NOT_ALLOW("not_allow")
}
