package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * The payload is 5 bytes: a 4-byte big-endian size, then one flag byte.
 */
class UrlUploadDataCompleteCommand(private val size: Int, private val f1: Boolean, private val f2: Boolean,
                                   private val f3: Boolean) : Request(ResponseType.URL_UPLOAD_DATA_COMPLETE) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        dos.writeInt(size)
        // f1 sets bit 0, f2 sets bit 1 and f3 sets bit 2. With f1 and f3 set the byte is 5.
        var flags: Int = (if (f1) 1 else 0)
        flags = flags or (if (f2) 2 else 0)
        flags = flags or (if (f3) 4 else 0)
        dos.writeByte(flags)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
