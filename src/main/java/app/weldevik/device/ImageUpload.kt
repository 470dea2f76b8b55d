/*
 * Pairs an image file with an audio file and an upload URL, both set after construction; isReady
 * needs all three present.
 */
package app.weldevik.device

import java.io.File
import java.net.URI

class ImageUpload(val image: File) {
    var audioFile: File? = null
        private set

    var uploadUrl: String? = null
        private set

    fun getFileName(): String {
        val path = URI(uploadUrl).path.split("/")
        return path[path.size - 1]
    }

    fun isReady(): Boolean =
        image.exists() && audioFile?.exists() == true && uploadUrl != null

    override fun toString(): String =
        "Image = ${image.absolutePath} audio = ${audioFile?.absolutePath} uploadurl = $uploadUrl"

    fun setAudioFile(file: File?) {
        this.audioFile = file
    }

    fun setUploadUrl(uploadUrl: String?) {
        this.uploadUrl = uploadUrl
    }
}
