package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Payload is a 4-byte sequenceNo followed by the raw chunk.
 */
class FramePictureDownloadCommand(private val sequenceNo: Int, private val partialData: ByteArray) : Request(ResponseType.FRAME_PICTURE_DOWNLOAD) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // Big-endian, so sequenceNo 256 goes out as 00 00 01 00. A 3-byte chunk then makes a 7-byte
        // payload.
        dos.writeInt(sequenceNo)
        dos.write(partialData)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
