package jp.co.elsadex.imagepickerlibrary

import android.net.Uri
import java.io.File

@Suppress("unused")
class Photo(var path: String, var mime: String) {
    private val VIDEO_EXTENTION = arrayOf("mpg", "wmv", "mov", "mp4", "mts", "m2ts", "3gp", "webm", "mkv")

    /**
     * Uses the content URI when set, otherwise a file URI built from path.
     */
    val uri: Uri
        get() = pathUri ?: Uri.fromFile(File(path))

    // A MIME type ending in one of the known video extensions counts as a video
    val isVideo: Boolean
        get() {
            for (type in VIDEO_EXTENTION) {
                // Matching is by suffix, so "video/mp4" counts as a video.
                if (mime.endsWith(type)) {
                    return true
                }
            }
            return false
        }

    var thumbnail: String? = null
    var ID: String? = null
    var duration: String? = null
    var pathUri: Uri? = null
}
