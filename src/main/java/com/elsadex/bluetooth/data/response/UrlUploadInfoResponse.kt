/*
 * Parses an upload information reply: a flag byte, a 20-byte file name and then dbIndex. They are
 * read only when the packet has at least 33 bytes and the status is OK.
 */
package com.elsadex.bluetooth.data.response

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.util.Helper
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

class UrlUploadInfoResponse(data: ByteArray) : Response(data) {

    var imageAvailable: Boolean = false
        private set
    var audioAvailable: Boolean = false
        private set
    var addressAvailable: Boolean = false
        private set
    var printImageAvailable: Boolean = false
        private set
    var fileName: String? = null
        private set
    var dbIndex: Int = 0
        private set

    init {

        if (data.size < 33) {
            status = WeldevikServiceStatus.INVALID_RESPONSE
            errorMessage = "Response packet size should be = 33"
        }

        if (status == WeldevikServiceStatus.OK) {

            val `in` = DataInputStream(ByteArrayInputStream(payload!!))
            val infoMask = `in`.readByte()

            // Bits 0 to 3 of the mask set the four flags; for example, mask 0x05 marks image and
            // address as available, and audio and print image as not.
            imageAvailable = Helper.isKthBitSet(infoMask.toInt(), 0)
            audioAvailable = Helper.isKthBitSet(infoMask.toInt(), 1)
            addressAvailable = Helper.isKthBitSet(infoMask.toInt(), 2)
            printImageAvailable = Helper.isKthBitSet(infoMask.toInt(), 3)

            val namBytes = ByteArray(20)
            `in`.read(namBytes, 0, 20)
            // All 20 bytes are decoded as UTF-8 without trimming, so any padding bytes stay in
            // fileName.
            fileName = String(namBytes, Charset.forName("UTF-8"))

            dbIndex = `in`.readInt()
        }
    }
}
