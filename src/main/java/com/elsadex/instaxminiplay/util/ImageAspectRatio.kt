/*
 * Aspect ratios as floats: SQUARE is 1.0, PORTRAIT is 0.75.
 */
package com.elsadex.instaxminiplay.util

enum class ImageAspectRatio(val value: Float) {
    SQUARE(1.0f), PORTRAIT(3.0f / 4.0f);
}
