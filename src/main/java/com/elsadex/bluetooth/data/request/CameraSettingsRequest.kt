/*
 * Sends the flash and timer camera options as a four-byte payload: the flash code, then the timer
 * value, padded with two zero bytes.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.TimerOption

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class CameraSettingsRequest(val flash: FlashOption, val timer: TimerOption) : Request(SID.CAMERA_SETTINGS) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)

        // Each writeByte keeps only the low 8 bits, so flash.code and the timer value round-trip
        // only within 0..255.
        dataOutputStream.writeByte(flash.code)
        dataOutputStream.writeByte(timer.value.toInt())
        dataOutputStream.writeByte(0)
        dataOutputStream.writeByte(0)
        dataOutputStream.flush()
        this.payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }

}
