/*
 * Decodes a support function information reply. Its first payload byte picks the type, and the
 * matching holder (battery, camera, image support or printer info) is filled while the others stay
 * null. A packet under 13 bytes is marked invalid before the status check, so nothing is read from
 * it. Fields are read big-endian in a fixed order, so reordering any read shifts every later
 * field.
 */
package com.elsadex.bluetooth.data.response

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.models.WeldevikCameraInfo
import com.elsadex.bluetooth.models.WeldevikPrinterInfo
import com.elsadex.bluetooth.util.SupportFunctionInfoType
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class SupportFunctionInfoResponse(data: ByteArray) : Response(data) {

    var type: SupportFunctionInfoType? = null
        private set
    var batteryInfo: BatteryInfo? = null
        private set
    var cameraInfo: WeldevikCameraInfo? = null
        private set
    var imageSupportInfo: ImageSupportInfo? = null
        private set
    var printerInfo: WeldevikPrinterInfo? = null
        private set

    init {

        // Changing status here makes the OK check below skip parsing, so a short packet never
        // reaches payload!!.
        if (data.size < 13) {
            status = WeldevikServiceStatus.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 13"
        }

        if (status == WeldevikServiceStatus.OK) {

            val `in` = DataInputStream(ByteArrayInputStream(payload!!))
            val value = `in`.readByte()
            type = SupportFunctionInfoType.parse(value)

            // A type that parse does not match, including a null result, falls into the empty else
            // branch and leaves every holder null.
            when (type) {

                SupportFunctionInfoType.IMAGE_SUPPORT_INFO -> {

                    imageSupportInfo = ImageSupportInfo()
                    imageSupportInfo!!.apply {
                        // Image support layout after the type byte: width and height as two
                        // shorts, a byte each for picType and picOption, then a four-byte size,
                        // ten bytes in all.
                        width = `in`.readShort()
                        height = `in`.readShort()
                        picType = `in`.readByte()
                        picOption = `in`.readByte()
                        size = `in`.readInt()
                    }
                }
                SupportFunctionInfoType.BATTERY_INFO -> {

                    batteryInfo = BatteryInfo()
                    batteryInfo!!.apply {
                        // readByte is signed, so each of these Ints ranges from -128 to 127; a raw
                        // byte 0xFF becomes -1.
                        batteryLevelInfo = `in`.readByte().toInt()
                        batteryCapacity = `in`.readByte().toInt()
                        chargerType = `in`.readByte().toInt()
                        chargerState = `in`.readByte()
                    }
                }
                SupportFunctionInfoType.CAMERA_FUNCTION_INFO -> {

                    // Each camera type builds a fresh WeldevikCameraInfo. Function info and history
                    // never share one object, and unread fields keep their defaults.
                    cameraInfo = WeldevikCameraInfo().apply {
                        // Function info reads four single bytes for the frame, flash, quality and
                        // upload fields, then a four-byte cameraErrorType.
                        setMaxFrameChangeInfo(`in`.readByte())
                        setFlashInfo(`in`.readByte())
                        imageQualityMode = `in`.readByte()
                        uploadInfo = `in`.readByte()
                        cameraErrorType = `in`.readInt()
                    }
                }
                SupportFunctionInfoType.CAMERA_HISTORY_INFO -> {

                    cameraInfo = WeldevikCameraInfo().apply {
                        totalShootNum = `in`.readInt()
                    }
                }
                SupportFunctionInfoType.PRINTER_FUNCTION_INFO -> {

                    // As with the camera types, each printer type builds its own
                    // WeldevikPrinterInfo, so its other fields stay at their defaults. The film
                    // count is the fourth byte, where ImageInfoResponse reads it from this reply.
                    printerInfo = WeldevikPrinterInfo().apply {
                        printWaitTime = `in`.readByte()
                        statusData = `in`.readByte()
                        resultData = `in`.readByte()
                        filmData = `in`.readByte()
                        errorData = `in`.readInt()
                    }
                }
                SupportFunctionInfoType.PRINT_HISTORY_INFO -> {

                    printerInfo = WeldevikPrinterInfo().apply {
                        // Print history reads two four-byte counters, totalPrintNum and then
                        // totalEjectFCNum, and sets nothing else.
                        totalPrintNum = `in`.readInt()
                        totalEjectFCNum = `in`.readInt()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Holds the battery reply fields. The getters judge the charge level from the lower three bits
     * of batteryLevelInfo only, so the upper bits never change their results.
     */
    class BatteryInfo {
        var batteryLevelInfo: Int = 0
        var batteryCapacity: Int = 0
        var chargerType: Int = 0
        var chargerState: Byte = 0
        val isGood: Boolean
            get() {
                // The value can get from Battery Level Information (lower three bits).
                val batteryLevel = batteryLevelInfo and 0b111

                // Levels 1 to 3 count as good, and 0 or 4 to 7 do not; for example, 0x0A masks to
                // 2 and gives true, while 0x0C masks to 4 and gives false.
                return if (batteryLevel == 0) {
                    false
                } else when (batteryLevel) {
                    1, 2, 3 -> true
                    else -> false
                }
            }

        /**
         * Stricter than isGood: only level 3 passes, so 0x0A (level 2) counts as good in general
         * but not here.
         */
        val isGoodForFwTransfer: Boolean
            get() = (batteryLevelInfo and 0b111) == 0b11 // Good for 0b11

        // Level 0b010 or 0b011 is enough for a firmware upgrade
        val isGoodForFwUpgrade: Boolean
            get() {
                val batteryLevel = batteryLevelInfo and 0b111
                return batteryLevel == 0b010 || batteryLevel == 0b011
            }
    }

    /**
     * Holds the image support fields exactly as read: width and height are signed shorts and size
     * is a signed int.
     */
    class ImageSupportInfo {
        var width: Short = 0
        var height: Short = 0
        var picType: Byte = 0
        var picOption: Byte = 0
        var size: Int = 0
    }
}
