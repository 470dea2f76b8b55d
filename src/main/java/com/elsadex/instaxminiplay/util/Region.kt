/*
 * Two regions, each mapped to a lowercase string value.
 */
package com.elsadex.instaxminiplay.util

enum class Region(val value: String) {
    GLOBAL("global"),
    CHINA("china")
}
