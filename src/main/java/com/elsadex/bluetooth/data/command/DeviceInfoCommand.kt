/*
 * Builds a device-info request whose payload is a single byte, the DeviceInfoType code.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.DeviceInfoType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request

class DeviceInfoCommand(private val type: DeviceInfoType) : Request(ResponseType.DEVICE_INFO_SERVICE) {
    override fun toBytes(): ByteArray {
        val byteList = ArrayList<Byte>()
        // toByte keeps only the low 8 bits, so a code of 257 would go out as 1.
        byteList.add(type.code.toByte())
        payload = byteList.toByteArray()

        return super.toBytes()
    }
}
