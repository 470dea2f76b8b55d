package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Payload is only the size, as 4 big-endian bytes.
 */
class PostViewUploadCommand(private val size: Int) : Request(ResponseType.POST_VIEW_UPLOAD) {

    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        dos.writeInt(size)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
