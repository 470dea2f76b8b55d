/*
 * Reads a length-prefixed string from an OK response: one signed length byte, then that many bytes
 * decoded into text with the platform default charset.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * StringResponse
 *
 * Response type with a String
 */
class StringResponse(data: ByteArray) : Response(data) {

    var text: String? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            val byte = dataInputStream.readByte()
            // The length byte is signed, so 0x80 through 0xFF read as negative and are rejected,
            // which limits text to 127 bytes. A length of 5 with only 3 bytes left also fails,
            // setting status to INVALID_RESPONSE and leaving text null.
            val textLength = byte.toInt()
            if (textLength < 0 || textLength > dataInputStream.available()) {
                this.status = ResultCode.INVALID_RESPONSE
                this.errorMessage = "Response text size does not match payload"
            } else {
                val textOutputByteArray = ByteArray(textLength)
                dataInputStream.read(textOutputByteArray, 0, textOutputByteArray.size)
                text = String(textOutputByteArray, java.nio.charset.Charset.defaultCharset())
            }
        }
    }
}
