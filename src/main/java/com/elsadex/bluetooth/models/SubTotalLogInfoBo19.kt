/*
 * Decodes a block of 37 big-endian 32-bit counters, received as a list of bytes, into named usage
 * totals and formats them as a numbered text report. The init block reads the counters in one
 * fixed sequence and fills four inherited counters alongside the 33 declared here, so the order of
 * the assignments is the byte layout. toString prints the same 37 values in the same order, then
 * appends settingsLog when it is set. The companion builder produces a payload of exactly the
 * length the init block consumes, with every counter set to one value.
 */
package com.elsadex.bluetooth.models

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * data must hold at least 148 bytes (37 ints of 4 bytes each), and bytes beyond that are ignored.
 * A shorter list makes readInt throw EOFException out of the constructor, so no partly filled
 * object is returned.
 */
class SubTotalLogInfoBo19(data: ArrayList<Byte>) : SubTotalLogInfo() {

    /**
     * Setters are private and init assigns every one of these fields, so each value a caller reads
     * comes straight from data and cannot be changed afterwards from outside.
     */
    var favorite1RecordTimes = 0
        private set
    var favorite2RecordTimes = 0
        private set
    var favorite3RecordTimes = 0
        private set
    var remotoRecordTimes = 0
        private set
    var remotoPrintTimes = 0
        private set
    var threeDLutPrintTimes = 0
        private set
    var doubleDensityPrintTimes = 0
        private set
    var filterA01PrintTimes = 0
        private set
    var filterA02PrintTimes = 0
        private set
    var filterA03PrintTimes = 0
        private set
    var filterA04PrintTimes = 0
        private set
    var filterA05PrintTimes = 0
        private set
    var filterA06PrintTimes = 0
        private set
    var filterA07PrintTimes = 0
        private set
    var filterA08PrintTimes = 0
        private set
    var filterA09PrintTimes = 0
        private set
    var filterA10PrintTimes = 0
        private set
    var filterB01PrintTimes = 0
        private set
    var filterB02PrintTimes = 0
        private set
    var filterB03PrintTimes = 0
        private set
    var filterB04PrintTimes = 0
        private set
    var filterB05PrintTimes = 0
        private set
    var filterB06PrintTimes = 0
        private set
    var filterB07PrintTimes = 0
        private set
    var filterB08PrintTimes = 0
        private set
    var filterB09PrintTimes = 0
        private set
    var filterB10PrintTimes = 0
        private set
    var favorite1PrintTimes = 0
        private set
    var favorite2PrintTimes = 0
        private set
    var favorite3PrintTimes = 0
        private set
    var favoriteResetTimes = 0
        private set
    var cardVersionUPTimes = 0
        private set
    var appVersionUPTimes = 0
        private set

    init {
        // The list is copied into a ByteArray because the stream readers work on arrays, not on
        // boxed lists.
        val byteArray = data.toByteArray()
        val byteArrayInputStream = ByteArrayInputStream(byteArray)
        val dataInputStream = DataInputStream(byteArrayInputStream)

        // Each readInt consumes the next 4 bytes as a signed big-endian int, so the counter at
        // index n (from 0) comes from bytes 4n to 4n+3. For example, 00 00 01 02 gives 258, and a
        // leading byte of 0x80 or higher reads as a negative number.
        recordTimes = dataInputStream.readInt()
        favorite1RecordTimes = dataInputStream.readInt()
        favorite2RecordTimes = dataInputStream.readInt()
        favorite3RecordTimes = dataInputStream.readInt()
        remotoRecordTimes = dataInputStream.readInt()
        // The inherited fcExitTimes, printTimes and datePrintTimes sit at indexes 5, 6 and 7,
        // between this class's own fields, so inserting or reordering any line here shifts every
        // later counter.
        fcExitTimes = dataInputStream.readInt()
        printTimes = dataInputStream.readInt()
        datePrintTimes = dataInputStream.readInt()
        remotoPrintTimes = dataInputStream.readInt()
        threeDLutPrintTimes = dataInputStream.readInt()
        doubleDensityPrintTimes = dataInputStream.readInt()
        filterA01PrintTimes = dataInputStream.readInt()
        filterA02PrintTimes = dataInputStream.readInt()
        filterA03PrintTimes = dataInputStream.readInt()
        filterA04PrintTimes = dataInputStream.readInt()
        filterA05PrintTimes = dataInputStream.readInt()
        filterA06PrintTimes = dataInputStream.readInt()
        filterA07PrintTimes = dataInputStream.readInt()
        filterA08PrintTimes = dataInputStream.readInt()
        filterA09PrintTimes = dataInputStream.readInt()
        filterA10PrintTimes = dataInputStream.readInt()
        filterB01PrintTimes = dataInputStream.readInt()
        filterB02PrintTimes = dataInputStream.readInt()
        filterB03PrintTimes = dataInputStream.readInt()
        filterB04PrintTimes = dataInputStream.readInt()
        filterB05PrintTimes = dataInputStream.readInt()
        filterB06PrintTimes = dataInputStream.readInt()
        filterB07PrintTimes = dataInputStream.readInt()
        filterB08PrintTimes = dataInputStream.readInt()
        filterB09PrintTimes = dataInputStream.readInt()
        filterB10PrintTimes = dataInputStream.readInt()
        favorite1PrintTimes = dataInputStream.readInt()
        favorite2PrintTimes = dataInputStream.readInt()
        favorite3PrintTimes = dataInputStream.readInt()
        favoriteResetTimes = dataInputStream.readInt()
        cardVersionUPTimes = dataInputStream.readInt()
        // This is the 37th and last int, ending at byte 148.
        appVersionUPTimes = dataInputStream.readInt()
    }

    /**
     * Entries are numbered 1 to 37 in read order, so an entry's number minus one is that counter's
     * int index in data.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("\nSub Totals")
        sb.append("\n-----------------------------------")
        sb.append("\n1.RecordTimes          : $recordTimes")
        sb.append("\n2.Favorite1RecordTimes : $favorite1RecordTimes")
        sb.append("\n3.Favorite2RecordTimes : $favorite2RecordTimes")
        sb.append("\n4.Favorite3RecordTimes : $favorite3RecordTimes")
        sb.append("\n5.RemotoRecordTimes : $remotoRecordTimes")
        sb.append("\n6.FCExitTimes       : $fcExitTimes")
        sb.append("\n7.PrintTimes        : $printTimes")
        sb.append("\n8.DatePrintTimes    : $datePrintTimes")
        sb.append("\n9.RemotoPrintTimes  : $remotoPrintTimes")
        sb.append("\n10.3dlutPrintTimes  : $threeDLutPrintTimes")
        sb.append("\n11.DoubleDensityPrintTimes : $doubleDensityPrintTimes")
        sb.append("\n12.FilterA01PrintTimes : $filterA01PrintTimes")
        sb.append("\n13.FilterA02PrintTimes : $filterA02PrintTimes")
        sb.append("\n14.FilterA03PrintTimes : $filterA03PrintTimes")
        sb.append("\n15.FilterA04PrintTimes : $filterA04PrintTimes")
        sb.append("\n16.FilterA05PrintTimes : $filterA05PrintTimes")
        sb.append("\n17.FilterA06PrintTimes : $filterA06PrintTimes")
        sb.append("\n18.FilterA07PrintTimes : $filterA07PrintTimes")
        sb.append("\n19.FilterA08PrintTimes : $filterA08PrintTimes")
        sb.append("\n20.FilterA09PrintTimes : $filterA09PrintTimes")
        sb.append("\n21.FilterA10PrintTimes : $filterA10PrintTimes")
        sb.append("\n22.FilterB01PrintTimes : $filterB01PrintTimes")
        sb.append("\n23.FilterB02PrintTimes : $filterB02PrintTimes")
        sb.append("\n24.FilterB03PrintTimes : $filterB03PrintTimes")
        sb.append("\n25.FilterB04PrintTimes : $filterB04PrintTimes")
        sb.append("\n26.FilterB05PrintTimes : $filterB05PrintTimes")
        sb.append("\n27.FilterB06PrintTimes : $filterB06PrintTimes")
        sb.append("\n28.FilterB07PrintTimes : $filterB07PrintTimes")
        sb.append("\n29.FilterB08PrintTimes : $filterB08PrintTimes")
        sb.append("\n30.FilterB09PrintTimes : $filterB09PrintTimes")
        sb.append("\n31.FilterB10PrintTimes : $filterB10PrintTimes")
        sb.append("\n32.Favorite1PrintTimes : $favorite1PrintTimes")
        sb.append("\n33.Favorite2PrintTimes : $favorite2PrintTimes")
        sb.append("\n34.Favorite3PrintTimes : $favorite3PrintTimes")
        sb.append("\n35.FavoriteResetTimes  : $favoriteResetTimes")
        sb.append("\n36.CardVersionUPTimes  : $cardVersionUPTimes")
        sb.append("\n37.AppVersionUPTimes   : $appVersionUPTimes")
        // settingsLog is appended only when it is non-null. Its own toString supplies the text,
        // and no separator is added here.
        settingsLog?.apply { sb.append(settingsLog.toString()) }
        return sb.toString()
    }

    companion object {
        /**
         * Writes count 37 times (0..36 is inclusive), giving 148 bytes, the exact size the init
         * block reads. For example, count = 5 yields 37 repeats of 00 00 00 05 and a parsed object
         * whose every counter is 5.
         */
        fun getTestValue(count: Int): ArrayList<Byte> {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val dataOutputStream = DataOutputStream(byteArrayOutputStream)
            for (i in 0..36) {
                dataOutputStream.writeInt(count)
            }
            // Flushing before toByteArray makes sure all written ints are in the byte buffer.
            dataOutputStream.flush()
            val set = ArrayList<Byte>()
            val byteArray = byteArrayOutputStream.toByteArray()
            // Each byte is boxed into the ArrayList form the constructor takes.
            set.addAll(byteArray.toList())
            return set
        }
    }
}
