/*
 * MIME type strings; FileSaveUtil writes EXIF only when given JPEG's.
 */
package com.elsadex.instaxminiplay.util

enum class ImageMimeType(val value: String) {
    PNG("image/png"), JPEG("image/jpeg"), GIF("image/gif");
}
