package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class PowerOnOffLedSettingRequest(
    private val isWriteValue: Boolean,
    private val value: Int = 0
) : Request(SID.POWER_ONOFF_LED_SETTING) {

    /**
     * The payload is always 16 bytes. A read sends value as 0 unless one is given, and writeByte
     * keeps only the low 8 bits of value.
     */
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val out = DataOutputStream(baos)
        // Indicate read or write operation
        val operation = if (isWriteValue)
            OPERATION_WRITE_VALUE else OPERATION_READ
        out.writeByte(operation)
        out.writeByte(0x00)
        out.writeShort(0x00)
        // Led setting value
        out.writeByte(value)
        // Remaining fields are sent as zero
        out.writeByte(0x00)
        out.writeShort(0x00)
        out.writeInt(0x00)
        out.writeInt(0x00)
        out.flush()
        // payload is set before super.toBytes() so the built packet includes it.
        payload = baos.toByteArray()

        return super.toBytes()
    }

    companion object {
        const val OPERATION_READ: Int = 0x01
        const val OPERATION_WRITE_VALUE: Int = 0x05
    }
}
