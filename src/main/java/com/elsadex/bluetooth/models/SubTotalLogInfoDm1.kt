/*
 * Decodes a list of big-endian 32-bit counters into named usage totals whose layout depends on
 * profileInfo, and formats them as a numbered text report. The init block reads the counters in
 * one fixed order and fills four inherited counters among the 39 to 42 ints it consumes. It skips
 * frames 11, 12 and 13 when the profile says they are absent. toString prints all 42 counters
 * whatever the profile, so a skipped one shows 0. The companion builder produces a payload sized
 * for the smallest layout.
 */
package com.elsadex.bluetooth.models

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * Bytes required by profileInfo: below 1 reads 39 ints (156 bytes), exactly 2 reads 42 (168
 * bytes), and 1 or 3 and above reads 41 (164 bytes). A shorter list makes readInt throw
 * EOFException out of the constructor, and extra bytes are ignored.
 */
class SubTotalLogInfoDm1(data: ArrayList<Byte>, profileInfo: Int) : SubTotalLogInfo() {

    /**
     * Setters are private and init assigns each field, except that frame11, frame12 and frame13
     * keep their default 0 when the profile skips them.
     */
    var qrPrintTimes = 0
        private set
    var noFramePrintTimes = 0
        private set
    var frame1PrintTimes = 0
        private set
    var frame2PrintTimes = 0
        private set
    var frame3PrintTimes = 0
        private set
    var frame4PrintTimes = 0
        private set
    var frame5PrintTimes = 0
        private set
    var frame6PrintTimes = 0
        private set
    var frame7PrintTimes = 0
        private set
    var frame8PrintTimes = 0
        private set
    var frame9PrintTimes = 0
        private set
    var frame10PrintTimes = 0
        private set
    var frame11PrintTimes = 0
        private set
    var frame12PrintTimes = 0
        private set
    var customFrame1PrintTimes = 0
        private set
    var customFrame2PrintTimes = 0
        private set
    var customFrame3PrintTimes = 0
        private set
    var noFilterPrintTimes = 0
        private set
    var filter1PrintTimes = 0
        private set
    var filter2PrintTimes = 0
        private set
    var filter3PrintTimes = 0
        private set
    var filter4PrintTimes = 0
        private set
    var filter5PrintTimes = 0
        private set
    var filter6PrintTimes = 0
        private set
    var qrPositionRDPrintTimes = 0
        private set
    var qrPositionLUPrintTimes = 0
        private set
    var qrPositionRUPrintTimes = 0
        private set
    var qrPositionCPrintTimes = 0
        private set
    var qrPositionLDPrintTimes = 0
        private set
    var qrBlackPrintTimes = 0
        private set
    var qrRedPrintTimes = 0
        private set
    var qrYellowPrintTimes = 0
        private set
    var qrGreenPrintTimes = 0
        private set
    var qrBluePrintTimes = 0
        private set
    var qrMagentaPrintTimes = 0
        private set
    var afterSoundRecordTimes = 0
        private set
    var synchronousSoundRecordTimes = 0
        private set
    var frame13PrintTimes = 0
        private set

    init {
        val byteArray = data.toByteArray()
        val byteArrayInputStream = ByteArrayInputStream(byteArray)
        val dataInputStream = DataInputStream(byteArrayInputStream)

        // Each readInt takes the next 4 bytes as a signed big-endian int. The inherited
        // recordTimes, fcExitTimes, printTimes and datePrintTimes sit at indexes 0, 1, 2 and 4, so
        // the assignment order here is the byte layout.
        recordTimes = dataInputStream.readInt()
        fcExitTimes = dataInputStream.readInt()
        printTimes = dataInputStream.readInt()
        qrPrintTimes = dataInputStream.readInt()
        datePrintTimes = dataInputStream.readInt()
        noFramePrintTimes = dataInputStream.readInt()
        frame1PrintTimes = dataInputStream.readInt()
        frame2PrintTimes = dataInputStream.readInt()
        frame3PrintTimes = dataInputStream.readInt()
        frame4PrintTimes = dataInputStream.readInt()
        frame5PrintTimes = dataInputStream.readInt()
        frame6PrintTimes = dataInputStream.readInt()
        frame7PrintTimes = dataInputStream.readInt()
        frame8PrintTimes = dataInputStream.readInt()
        frame9PrintTimes = dataInputStream.readInt()
        frame10PrintTimes = dataInputStream.readInt()
        // Frames 11 and 12 are only present from profile 1 on
        if (profileInfo >= 1) {
            // These two reads shift every later counter by 8 bytes. customFrame1PrintTimes comes
            // from int index 16 (bytes 64 to 67) when profileInfo is 0, but from index 18 (bytes
            // 72 to 75) when it is 1.
            frame11PrintTimes = dataInputStream.readInt()
            frame12PrintTimes = dataInputStream.readInt()
        }
        // From here 23 counters follow in a fixed run whatever the profile.
        customFrame1PrintTimes = dataInputStream.readInt()
        customFrame2PrintTimes = dataInputStream.readInt()
        customFrame3PrintTimes = dataInputStream.readInt()
        noFilterPrintTimes = dataInputStream.readInt()
        filter1PrintTimes = dataInputStream.readInt()
        filter2PrintTimes = dataInputStream.readInt()
        filter3PrintTimes = dataInputStream.readInt()
        filter4PrintTimes = dataInputStream.readInt()
        filter5PrintTimes = dataInputStream.readInt()
        filter6PrintTimes = dataInputStream.readInt()
        qrPositionRDPrintTimes = dataInputStream.readInt()
        qrPositionLUPrintTimes = dataInputStream.readInt()
        qrPositionRUPrintTimes = dataInputStream.readInt()
        qrPositionCPrintTimes = dataInputStream.readInt()
        qrPositionLDPrintTimes = dataInputStream.readInt()
        qrBlackPrintTimes = dataInputStream.readInt()
        qrRedPrintTimes = dataInputStream.readInt()
        qrYellowPrintTimes = dataInputStream.readInt()
        qrGreenPrintTimes = dataInputStream.readInt()
        qrBluePrintTimes = dataInputStream.readInt()
        qrMagentaPrintTimes = dataInputStream.readInt()
        afterSoundRecordTimes = dataInputStream.readInt()
        // This is the last read for any profile other than 2: it is index 38 when profileInfo is
        // below 1 and index 40 otherwise.
        synchronousSoundRecordTimes = dataInputStream.readInt()
        // Frame 13 is only present in profile 2
        if (profileInfo == 2) {
            // Because the test is equality, a profileInfo of 3 or more reads frames 11 and 12 but
            // not frame 13. Here it is the final int, index 41 at bytes 164 to 167.
            frame13PrintTimes = dataInputStream.readInt()
        }
    }

    /**
     * Entry numbers do not match int positions in data. For profile 0, entry 19 (CustomFrame1)
     * comes from int index 16, and entries 17, 18 and 42 print 0.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("\nSub Totals")
        sb.append("\n-----------------------------------")
        sb.append("\n1.RecordTimes    : $recordTimes")
        sb.append("\n2.FCExitTimes    : $fcExitTimes")
        sb.append("\n3.PrintTimes     : $printTimes")
        sb.append("\n4.QRPrintTimes   : $qrPrintTimes")
        sb.append("\n5.DatePrintTimes : $datePrintTimes")
        sb.append("\n6.NoFramePrintTimes  : $noFramePrintTimes")
        sb.append("\n7.Frame1PrintTimes   : $frame1PrintTimes")
        sb.append("\n8.Frame2PrintTimes   : $frame2PrintTimes")
        sb.append("\n9.Frame3PrintTimes   : $frame3PrintTimes")
        sb.append("\n10.Frame4PrintTimes  : $frame4PrintTimes")
        sb.append("\n11.Frame5PrintTimes  : $frame5PrintTimes")
        sb.append("\n12.Frame6PrintTimes  : $frame6PrintTimes")
        sb.append("\n13.Frame7PrintTimes  : $frame7PrintTimes")
        sb.append("\n14.Frame8PrintTimes  : $frame8PrintTimes")
        sb.append("\n15.Frame9PrintTimes  : $frame9PrintTimes")
        sb.append("\n16.Frame10PrintTimes : $frame10PrintTimes")
        sb.append("\n17.Frame11PrintTimes : $frame11PrintTimes")
        sb.append("\n18.Frame12PrintTimes : $frame12PrintTimes")
        sb.append("\n19.CustomFrame1PrintTimes : $customFrame1PrintTimes")
        sb.append("\n20.CustomFrame2PrintTimes : $customFrame2PrintTimes")
        sb.append("\n21.CustomFrame3PrintTimes : $customFrame3PrintTimes")
        sb.append("\n22.NoFilterPrintTimes : $noFilterPrintTimes")
        sb.append("\n23.Filter1PrintTimes  : $filter1PrintTimes")
        sb.append("\n24.Filter2PrintTimes  : $filter2PrintTimes")
        sb.append("\n25.Filter3PrintTimes  : $filter3PrintTimes")
        sb.append("\n26.Filter4PrintTimes  : $filter4PrintTimes")
        sb.append("\n27.Filter5PrintTimes  : $filter5PrintTimes")
        sb.append("\n28.Filter6PrintTimes  : $filter6PrintTimes")
        sb.append("\n29.QRPositionRDPrintTimes : $qrPositionRDPrintTimes")
        sb.append("\n30.QRPositionLUPrintTimes : $qrPositionLUPrintTimes")
        sb.append("\n31.QRPositionRUPrintTimes : $qrPositionRUPrintTimes")
        sb.append("\n32.QRPositionCPrintTimes  : $qrPositionCPrintTimes")
        sb.append("\n33.QRPositionLDPrintTimes : $qrPositionLDPrintTimes")
        sb.append("\n34.QRBlackPrintTimes   : $qrBlackPrintTimes")
        sb.append("\n35.QRRedPrintTimes     : $qrRedPrintTimes")
        sb.append("\n36.QRYellowPrintTimes  : $qrYellowPrintTimes")
        sb.append("\n37.QRGreenPrintTimes   : $qrGreenPrintTimes")
        sb.append("\n38.QRBluePrintTimes    : $qrBluePrintTimes")
        sb.append("\n39.QRMagentaPrintTimes : $qrMagentaPrintTimes")
        sb.append("\n40.AfterSoundRecordTimes       : $afterSoundRecordTimes")
        sb.append("\n41.SynchronousSoundRecordTimes : $synchronousSoundRecordTimes")
        sb.append("\n42.Frame13PrintTimes : $frame13PrintTimes")
        // When non-null, settingsLog is appended after the 42 entries with no separator of its
        // own.
        settingsLog?.apply { sb.append(settingsLog.toString()) }
        return sb.toString()
    }

    companion object {
        /**
         * Writes count 39 times (0..38 is inclusive), giving 156 bytes, which is the layout read
         * when profileInfo is below 1. Parsing it with profileInfo 1 or higher needs 164 or 168
         * bytes and throws EOFException. For example, count = 7 with profile 0 gives every read
         * counter 7 and frames 11 to 13 at 0.
         */
        fun getTestValue(count: Int): ArrayList<Byte> {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val dataOutputStream = DataOutputStream(byteArrayOutputStream)
            for (i in 0..38) {
                dataOutputStream.writeInt(count)
            }
            dataOutputStream.flush()
            val set = ArrayList<Byte>()
            val byteArray = byteArrayOutputStream.toByteArray()
            set.addAll(byteArray.toList())
            return set
        }
    }
}
