/*
 * Lowercase string values for the two background kinds, color and image.
 */
package com.elsadex.instaxminiplay.analytics

enum class BgType(val value: String) {
    COLOR("color"),
    IMAGE("image")
}
