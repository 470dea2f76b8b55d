/*
 * Turns a flat byte list into date-hour strings, four bytes per entry, and renders them as a
 * numbered list; the companion builds matching sample input.
 */
package com.elsadex.bluetooth.models

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

class DateLogInfo(data: ArrayList<Byte>) {
    var dates: ArrayList<String>
        private set

    init {
        val byteStream = ByteArrayInputStream(data.toByteArray())
        val dataStream = DataInputStream(byteStream)
        // Integer division drops trailing bytes that don't fill an entry, e.g. 10 bytes give 2
        // dates.
        val numberOfLogs = data.size / 4
        dates = ArrayList()
        for (i in 0 until numberOfLogs) {
            // The year is stored as an offset from 2000, so byte 24 gives 2024.
            val year = 2000 + dataStream.readByte()
            val month = dataStream.readByte()
            val day = dataStream.readByte()
            val hour = dataStream.readByte()
            // Each field is zero-padded to a fixed width, so bytes 24, 1, 5, 9 give 2024010509.
            val dateString = String.format("%04d%02d%02d%02d", year, month, day, hour)
            dates.add(dateString)
        }
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        var count = 0
        for (date in dates) {
            // Numbering starts at 1 and each entry starts with a newline, so output begins with a
            // line break and is empty when there are no dates.
            stringBuilder.append("\n" + ++count + ". " + date)
        }
        return stringBuilder.toString()
    }

    companion object {
        /**
         * Each sample entry is four 0x01 bytes, which the constructor reads back as 2001010101.
         */
        fun getTestValue(numberOfDates: Int): ArrayList<Byte> {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val dataOutputStream = DataOutputStream(byteArrayOutputStream)
            for (i in 0 until numberOfDates) {
                dataOutputStream.writeByte(0x01)
                dataOutputStream.writeByte(0x01)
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
