/*
 * Serializes the request that opens a print image download into an 8-byte payload.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.PictureOperation
import app.protocol.model.PictureType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class PrintImageDownloadStartCommand(private val pictureType: PictureType, private val picturePrintOption: PictureOperation, private val size: Int)
    : Request(ResponseType.PRINT_IMAGE_DOWNLOAD_START) {

    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // Layout: pictureType code, PictureOperation code and two zero bytes, then size as 4
        // big-endian bytes.
        dos.writeByte(pictureType.code)
        dos.writeByte(picturePrintOption.code)
        dos.writeByte(0)
        dos.writeByte(0)
        // A size of 1024 is written as 00 00 04 00, which brings the whole payload to 8 bytes.
        dos.writeInt(size)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
