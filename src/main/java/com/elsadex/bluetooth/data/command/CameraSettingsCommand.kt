/*
 * Serializes a camera-settings request whose payload is four bytes: the ExposureMode code, the
 * SleepTimer code and two trailing zero bytes. The payload is rebuilt on every toBytes call before
 * delegating to Request.toBytes.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ExposureMode
import app.protocol.model.ResponseType
import app.protocol.model.SleepTimer
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class CameraSettingsCommand(private val flash: ExposureMode, private val timer: SleepTimer) : Request(ResponseType.CAMERA_SETTINGS) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        dos.writeByte(flash.code)
        dos.writeByte(timer.code)
        dos.writeByte(0)
        dos.writeByte(0)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
