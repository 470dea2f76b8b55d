/*
 * Encodes a one-sided LED pattern: mode, step count, step time in 10 ms units and repeat count,
 * then one three-byte color for each list entry.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.LedPatternMode
import com.elsadex.bluetooth.util.SID

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class ColorSettingsRequest(
    private val patternMode: LedPatternMode,
    private val timeInMillisecond: Int,
    private val repeat: Int,
    private val rgb24Patterns: ArrayList<Int>,
) : Request(SID.LED_PATTERN_SETTINGS) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        dataOutputStream.writeByte(patternMode.value.toInt())
        // The count is written as one byte, so only its low 8 bits survive.
        dataOutputStream.writeByte(rgb24Patterns.size)
        dataOutputStream.writeByte(timeInMillisecond / 10)
        // repeat also keeps only its low 8 bits.
        dataOutputStream.writeByte(repeat)

        // Colors go out blue first, so 0x123456 is written as 0x56, 0x34, 0x12.
        for (rgb24 in rgb24Patterns) {
            val red = rgb24 shr 16 and 0xff;
            val green = (rgb24 shr 8) and 0xff;
            val blue = rgb24 and 0xff;
            dataOutputStream.writeByte(blue)
            dataOutputStream.writeByte(green)
            dataOutputStream.writeByte(red)
        }

        dataOutputStream.flush()
        this.payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }

}
