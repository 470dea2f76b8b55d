/*
 * Decodes an info response whose first payload byte selects, through InfoType, which fixed layout
 * follows and which result object is filled. PrinterStatus and PrinterSettings are filled through
 * their setters, while ImageSupportInfo and BatteryInfo are plain holders defined below. Only the
 * object matching the type is created and the rest stay null. All of them stay null when status is
 * not OK, when type is null, or when it matches no branch.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import app.weldevik.device.PrinterSettings
import app.weldevik.device.PrinterStatus
import app.protocol.model.InfoType
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class ImageInfoResponse(data: ByteArray) : Response(data) {

    var imageSupportInfo: ImageSupportInfo? = null
        private set
    var battery: BatteryInfo? = null
        private set
    var cameraFunction: PrinterSettings? = null
        private set
    var printerFunction: PrinterStatus? = null
        private set

    var type: InfoType? = null
        private set

    init {
        // The 13-byte minimum is checked on the whole packet passed in. Failing it sets status, so
        // the parsing block below is skipped.
        if (data.size < 13) {
            this.status = ResultCode.INVALID_RESPONSE
            this.errorMessage = "Response packet size should be >= 13"
        }

        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)
            var byte = dataInputStream.readByte()

            type = InfoType.fromCode(byte)

            if (type != null) {
                // Each branch reads a fixed count of bytes after the type byte: 8 for printer
                // function, printer history and camera function, 4 for camera history and battery,
                // and 10 for image support. A shorter payload makes DataInputStream throw
                // EOFException.
                when (type) {
                    InfoType.PRINTER_FUNCTION_INFO -> {
                        printerFunction = PrinterStatus()
                        printerFunction?.setBatteryStatus(dataInputStream.readByte())
                        printerFunction?.setFlags(dataInputStream.readByte())
                        printerFunction?.setErrorFlag(dataInputStream.readByte())
                        printerFunction?.setFilmCount(dataInputStream.readByte().toInt())
                        printerFunction?.setErrorData(dataInputStream.readInt())
                    }

                    InfoType.PRINT_HISTORY_INFO -> {
                        printerFunction = PrinterStatus()
                        printerFunction?.setPendingCount(dataInputStream.readInt())
                        printerFunction?.setRemaining(dataInputStream.readInt())
                    }

                    InfoType.CAMERA_FUNCTION_INFO -> {
                        cameraFunction = PrinterSettings()
                        cameraFunction?.setSpeed(dataInputStream.readByte())
                        cameraFunction?.setFlashMode(dataInputStream.readByte())
                        cameraFunction?.setTimerMode(dataInputStream.readByte())
                        cameraFunction?.setUploadCount(dataInputStream.readByte())
                        cameraFunction?.setCopies(dataInputStream.readInt())
                    }

                    InfoType.CAMERA_HISTORY_INFO -> {
                        cameraFunction = PrinterSettings()
                        cameraFunction?.setBrightness(dataInputStream.readInt())
                    }

                    InfoType.IMAGE_SUPPORT_INFO -> {
                        imageSupportInfo = ImageSupportInfo()
                        // Width and height are signed shorts, so 0xFFFF reads as -1.
                        imageSupportInfo?.maxWidth = dataInputStream.readShort()
                        imageSupportInfo?.maxHeight = dataInputStream.readShort()
                        imageSupportInfo?.colorDepth = dataInputStream.readByte()
                        // The byte between colorDepth and count is read only to move past it, so
                        // count is taken from the sixth to ninth bytes after the type byte.
                        dataInputStream.readByte()
                        imageSupportInfo?.count = dataInputStream.readInt()
                    }

                    InfoType.BATTERY_INFO -> {
                        battery = BatteryInfo()
                        battery?.batteryFlags = dataInputStream.readByte().toInt()
                        battery?.batteryLevel = dataInputStream.readByte().toInt()
                        // These two bytes go to methods with empty bodies, so they only advance
                        // the stream.
                        battery?.skipInt(dataInputStream.readByte().toInt())
                        battery?.skipByte(dataInputStream.readByte())
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Fields hold zero until the IMAGE_SUPPORT_INFO branch assigns them.
     */
    class ImageSupportInfo {
        var maxWidth: Short = 0
        var maxHeight: Short = 0
        var colorDepth: Byte = 0
        var count: Int = 0
    }

    class BatteryInfo {
        var batteryFlags: Int = 0
        var batteryLevel: Int = 0

        /**
         * Only the low three bits count. Flags 0x0A give 2, which reports charging, while 0x04 or
         * 0x00 give false.
         */
        val isCharging: Boolean get() {
            val batteryStatus = batteryFlags and 0x07
            return batteryStatus != 0 && (batteryStatus == 0x01 || batteryStatus == 0x02 || batteryStatus == 0x03)
        }

        fun skipByte(byte: Byte) {

        }

        fun skipInt(byte: Int) {

        }
    }
}
