/*
 * Reads one big-endian four-byte int from an OK response's payload into value, leaving it null for
 * any other status.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class IntResponse(data: ByteArray) : Response(data) {

    var value: Int? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)
            // A payload shorter than four bytes makes readInt throw EOFException out of the
            // constructor.
            value = dataInputStream.readInt()
        }
    }
}
