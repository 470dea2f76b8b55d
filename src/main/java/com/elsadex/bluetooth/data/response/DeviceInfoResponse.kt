/*
 * Parses a device information reply into a type and a text value; both stay null unless the base
 * Response status is OK.
 */
package com.elsadex.bluetooth.data.response

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.util.DeviceInfoType
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

class DeviceInfoResponse(data: ByteArray) : Response(data) {

    var type: DeviceInfoType? = null
        private set
    var value: String? = null
        private set

    init {


        if (status == WeldevikServiceStatus.OK) {

            val `in` = DataInputStream(ByteArrayInputStream(payload!!))
            val typeByte = `in`.readByte()
            type = DeviceInfoType.fromCode(typeByte)
            // The length is read unsigned, so the value spans 0 to 255 bytes; for example, payload
            // 01 03 61 62 63 yields three bytes that decode as "abc" in the default charset.
            val len = `in`.readUnsignedByte()
            val valueBytes = ByteArray(len)
            `in`.read(valueBytes, 0, len)
            value = String(valueBytes, Charset.defaultCharset())
        }
    }

    override fun toString(): String {
        return super.toString()
    }
}
