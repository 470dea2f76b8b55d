/*
 * Turns a flat byte list into filter codes, two bytes per entry, and renders them as a numbered
 * list; the companion builds matching sample input.
 */
package com.elsadex.bluetooth.models

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

class FilterLogInfo(data: ArrayList<Byte>) {
    var filters: ArrayList<String>
        private set

    init {
        val byteStream = ByteArrayInputStream(data.toByteArray())
        val dataStream = DataInputStream(byteStream)
        // An odd trailing byte is ignored, e.g. 5 bytes give 2 codes.
        val numberOfLogs = data.size / 2
        filters = ArrayList()
        for (i in 0 until numberOfLogs) {
            val partA = dataStream.readByte()
            val partB = dataStream.readByte()
            // Both bytes are zero-padded to two digits, so bytes 3 and 12 give A03B12.
            val filterCode = String.format("A%02dB%02d", partA, partB)
            filters.add(filterCode)
        }
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        var count = 0
        for (filter in filters) {
            // Numbering starts at 1, and an empty list yields an empty string.
            stringBuilder.append("\n" + ++count + ". " + filter)
        }
        return stringBuilder.toString()
    }

    companion object {
        /**
         * Writes numberOfFilters pairs of 0x01, which the constructor reads back as A01B01.
         */
        fun getTestValue(numberOfFilters: Int): ArrayList<Byte> {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val dataOutputStream = DataOutputStream(byteArrayOutputStream)
            for (i in 0 until numberOfFilters) {
                dataOutputStream.writeByte(0x01)
                dataOutputStream.writeByte(0x01)
            }
            dataOutputStream.flush()
            val bytes = ArrayList<Byte>()
            bytes.addAll(byteArrayOutputStream.toByteArray().toList())
            return bytes
        }
    }
}
