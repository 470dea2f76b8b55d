/*
 * File-name extensions, with leading dot, for PNG and JPEG images.
 */
package com.elsadex.instaxminiplay.util

enum class ImageExtensions(val value: String) {
    PNG(".png"), JPEG(".jpg");
}
