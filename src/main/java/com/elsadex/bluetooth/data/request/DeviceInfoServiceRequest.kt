package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.DeviceInfoType
import com.elsadex.bluetooth.util.SID

/** Reads one device information string; the payload is its type byte. */
class DeviceInfoServiceRequest(private val type: DeviceInfoType) : Request(SID.DEVICE_INFO_SERVICE) {
    override fun toBytes(): ByteArray {
        payload = byteArrayOf(type.code.toByte())
        return super.toBytes()
    }
}
