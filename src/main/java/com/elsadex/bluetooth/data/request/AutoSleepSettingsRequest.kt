/*
 * Serializes auto-sleep settings into a 12-byte payload: a mode byte, three zero bytes, then four
 * 16-bit sleep times, before handing off to the base request serialization.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.models.AutoSleepInfo
import com.elsadex.bluetooth.util.SID

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class AutoSleepSettingsRequest(val info: AutoSleepInfo) :
    Request(SID.AUTO_SLEEP_SETTINGS) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        // writeByte keeps only the low 8 bits of the mode value.
        dataOutputStream.writeByte(info.mode.value.toInt())

        //fixed 0x00
        dataOutputStream.writeByte(0)
        dataOutputStream.writeByte(0)
        dataOutputStream.writeByte(0)

        // writeShort writes each time big-endian in two bytes and keeps its low 16 bits; for
        // example, 300 becomes 0x01 0x2C.
        dataOutputStream.writeShort(info.autoSleepTime1.toInt())
        dataOutputStream.writeShort(info.autoSleepTime2.toInt())
        dataOutputStream.writeShort(info.autoSleepTime3.toInt())
        dataOutputStream.writeShort(info.autoSleepTime4.toInt())
        dataOutputStream.flush()
        this.payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }

}
