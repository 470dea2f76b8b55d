/*
 * Builds a URL picture upload request carrying a sequence number.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Payload is only the sequenceNo, as 4 big-endian bytes.
 */
class UrlPictureUploadCommand(private val sequenceNo: Int) : Request(ResponseType.URL_PICTURE_UPLOAD) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // Sequence 65536 is written as 00 01 00 00, and the payload is always exactly 4 bytes.
        dos.writeInt(sequenceNo)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
