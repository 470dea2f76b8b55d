/*
 * Pairs a received image file with an optional audio file and upload address; isValid needs both
 * files on disk and an address set.
 */
package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.util.ReceivedMediaType
import java.io.File
import java.net.URI
import java.net.URISyntaxException

class SoundChekiInfo(var image: File, val type: ReceivedMediaType) {
    var audio: File? = null
    var uploadAddress: String? = null

    @Throws(URISyntaxException::class)
    fun getUidFromUploadAddress(): String {
        val core = URI(uploadAddress)
        // Returns the last path segment, so path "/x/abc" gives "abc"; a trailing slash gives an
        // empty string.
        return core.path.split("/").toTypedArray()[core.path.split("/").toTypedArray().size - 1]
    }

    val isValid: Boolean
        get() = (image.exists() && audio != null && audio!!.exists()
                && uploadAddress != null)

    override fun toString(): String {
        return "Image = " + image.absolutePath + " audio = " + audio?.absolutePath +
                " uploadurl = " + uploadAddress
    }

}
