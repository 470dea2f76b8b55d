package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID

/** Sets the device's automatic power-off and reprint functions: one byte each, 1 for on. */
class DeviceSettingsRequest(private val isPowerOffEnabled: Boolean, private val isReprintEnabled: Boolean) :
    Request(SID.AXIS_ACTION_SETTINGS) {
    override fun toBytes(): ByteArray {
        payload = byteArrayOf(if (isPowerOffEnabled) 1 else 0, if (isReprintEnabled) 1 else 0)
        return super.toBytes()
    }
}
