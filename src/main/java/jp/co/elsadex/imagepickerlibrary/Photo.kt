/*
 * Holds a media item's path and MIME type. Its Uri comes from pathUri when set, or else from a
 * file built from path.
 */
package jp.co.elsadex.imagepickerlibrary

import android.net.Uri
import java.io.File

@Suppress("unused")
class Photo(var path: String, var mime: String) {
    private val VIDEO_EXTENTION = arrayOf("mpg", "wmv", "mov", "mp4", "mts", "m2ts", "3gp", "webm", "mkv")

    val uri: Uri
        get() = pathUri ?: Uri.fromFile(File(path))

    // A video MIME type counts as a video
    val isVideo: Boolean
        get() {
            // Case is ignored, so "Video/mp4" is true and "image/jpeg" is false.
            return mime.startsWith("video/", ignoreCase = true)
        }

    var thumbnail: String? = null
    var ID: String? = null
    var duration: String? = null
    var pathUri: Uri? = null
}
