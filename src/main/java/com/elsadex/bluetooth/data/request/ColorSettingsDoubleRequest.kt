/*
 * Encodes a two-sided LED pattern: a header of mode, step count, step time in 10 ms units and
 * repeat count, then for each step a left color and a right color, three bytes each.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.LedPatternMode
import com.elsadex.bluetooth.util.SID

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class ColorSettingsDoubleRequest(
    private val patternMode: LedPatternMode,
    private val timeInMillisecond: Int,
    private val repeat: Int,
    private val rgb24LeftPatterns: ArrayList<Int>,
    private val rgb24RightPatterns: ArrayList<Int>,
) : Request(SID.LED_PATTERN_SETTINGS_DOUBLE) {

    override fun toBytes(): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        dataOutputStream.writeByte(patternMode.value.toInt())
        // The step count comes from the left list only, so the right list must have at least that
        // many entries or indexing it throws.
        dataOutputStream.writeByte(rgb24LeftPatterns.size)
        // A time of 250 ms is sent as 25, and integer division drops the remainder, so 255 ms also
        // gives 25.
        dataOutputStream.writeByte(timeInMillisecond / 10)
        dataOutputStream.writeByte(repeat)

        // writes one color as blue, green, red bytes
        fun writeRgb24(rgb24: Int) {
            dataOutputStream.writeByte(rgb24 and 0xff)
            dataOutputStream.writeByte((rgb24 shr 8) and 0xff)
            dataOutputStream.writeByte((rgb24 shr 16) and 0xff)
        }

        for (i in rgb24LeftPatterns.indices) {
            writeRgb24(rgb24LeftPatterns[i])
            writeRgb24(rgb24RightPatterns[i])
        }

        dataOutputStream.flush()
        this.payload = byteArrayOutputStream.toByteArray()
        return super.toBytes()
    }

}
