package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * The payload is 5 bytes: a 4-byte big-endian dbIndex, then one flag byte.
 */
class UrlUploadDataCompleteCommand(private val dbIndex: Int, private val image: Boolean, private val audio: Boolean,
                                   private val url: Boolean) : Request(ResponseType.URL_UPLOAD_DATA_COMPLETE) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        dos.writeInt(dbIndex)
        // image sets bit 0, audio bit 1 and url bit 2. With image and url set the byte is 5.
        var flags: Int = (if (image) 1 else 0)
        flags = flags or (if (audio) 2 else 0)
        flags = flags or (if (url) 4 else 0)
        dos.writeByte(flags)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
