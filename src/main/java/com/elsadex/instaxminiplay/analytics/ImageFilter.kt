/*
 * Filter strings mono, sepia, auto and none, each constant's name lowercased.
 */
package com.elsadex.instaxminiplay.analytics

enum class ImageFilter(val value: String) {
    MONO("mono"),
    SEPIA("sepia"),
    AUTO("auto"),
    NONE("none")
}
