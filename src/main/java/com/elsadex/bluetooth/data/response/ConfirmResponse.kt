/*
 * Checks that an OK response's payload starts with a four-byte int. With fewer bytes, readInt
 * throws EOFException out of the constructor.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class ConfirmResponse(data: ByteArray) : Response(data) {

    init {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)
            // the payload's int is read but not kept
            dataInputStream.readInt()
        }
    }
}
