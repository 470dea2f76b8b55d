/*
 * Reads a typed string from an OK response: a type byte mapped through DeviceInfoType.fromCode,
 * then a signed length byte and that many bytes decoded with the platform default charset.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import app.protocol.model.DeviceInfoType
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * TypedStringResponse
 *
 * Response type with a String
 */
class TypedStringResponse(data: ByteArray) : Response(data) {

    var type: DeviceInfoType? = null
        private set
    var text: String? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            var byte = dataInputStream.readByte()
            // The type is stored as fromCode returns it, and the text is parsed whether or not
            // that value is null.
            type = DeviceInfoType.fromCode(byte)

            byte = dataInputStream.readByte()
            val textLength = byte.toInt()
            // A length byte of 0x80 or more reads as negative and is rejected, as is a length
            // beyond the bytes left. Either way status becomes INVALID_RESPONSE, while type keeps
            // its parsed value.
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

    override fun toString(): String {
        // Appending an empty string leaves the result equal to the Response toString.
        return super.toString() + ""
    }
}
