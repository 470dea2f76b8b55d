/*
 * Serializes a frame name request as the index byte, then a one-byte name length, then the name
 * bytes.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.charset.Charset

class FramePictureNameCommand(private val index: Int, private val name: String) : Request(ResponseType.FRAME_PICTURE_NAME_SETTING) {

    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        dos.writeByte(index)
        // The length counts encoded bytes in the platform default charset, not characters, so
        // under UTF-8 index 3 with name "ab" gives 03 02 61 62.
        val nameBytes = name.toByteArray(Charset.defaultCharset())
        dos.writeByte(nameBytes.size)
        dos.write(nameBytes)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
