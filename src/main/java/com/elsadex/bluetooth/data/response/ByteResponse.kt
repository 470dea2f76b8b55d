/*
 * Reads a single signed byte from an OK response's payload into value, which stays null when the
 * status is not OK.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class ByteResponse(data: ByteArray) : Response(data) {


    var value: Int? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)
            // readByte sign-extends, so 0xFF gives -1 rather than 255.
            value = dataInputStream.readByte().toInt()
        }
    }
}
