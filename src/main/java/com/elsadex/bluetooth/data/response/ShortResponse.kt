/*
 * Reads a big-endian two-byte short from an OK response's payload into value as an Int, leaving it
 * null otherwise.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class ShortResponse(data: ByteArray) : Response(data) {

    var value: Int? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)
            // toInt keeps the sign, so 0xFFFF gives -1, not 65535.
            value = dataInputStream.readShort().toInt()
        }
    }
}
