/*
 * Asks for one kind of camera setting by sending a one-byte payload that holds the type's value.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.CameraSettingsGetType
import com.elsadex.bluetooth.util.SID

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class CameraSettingsGetRequest(val type: CameraSettingsGetType) : Request(SID.CAMERA_SETTINGS_GET) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)

        // Only the low 8 bits of the value are written, which gives exactly one payload byte.
        dataOutputStream.writeByte(type.value.toInt())
        dataOutputStream.flush()
        this.payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }

}
