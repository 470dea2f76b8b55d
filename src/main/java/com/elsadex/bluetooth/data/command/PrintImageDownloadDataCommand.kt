package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Same layout as a frame chunk: a 4-byte big-endian sequenceNo, then the raw bytes.
 */
class PrintImageDownloadDataCommand(private val sequenceNo: Int, private val partialData: ByteArray) : Request(ResponseType.PRINT_IMAGE_DOWNLOAD_DATA) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // Sequence number 256 goes out as 00 00 01 00.
        dos.writeInt(sequenceNo)
        dos.write(partialData)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
