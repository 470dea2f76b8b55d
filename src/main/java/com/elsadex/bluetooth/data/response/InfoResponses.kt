/*
 * Parses the information and settings replies. Each class reads its fields in wire order inside
 * PayloadResponse.read, which runs the parser only when the status is OK. On any other status
 * every field keeps its default of 0 or null. DataInputStream reads big-endian, and a payload
 * shorter than the layout throws EOFException out of the constructor.
 */
package com.elsadex.bluetooth.data.response

import com.elsadex.bluetooth.models.SwIntelligence
import com.elsadex.bluetooth.util.AdditionalPrinterInfoType
import com.elsadex.bluetooth.util.CameraSettingsGetType
import com.elsadex.bluetooth.util.IndetifyInformationType

/** SUPPORT_FUNCTION_AND_VERSION_INFO: [support function bits] then seven information versions, one byte each. */
class SupportFunctionVersionResponse(data: ByteArray) : PayloadResponse(data) {
    /**
     * supportFunctionInfo is kept as a signed raw byte. The versions are read unsigned, so 0xFF
     * gives 255, not -1.
     */
    var supportFunctionInfo: Byte = 0
    var deviceInfoVersion = 0
    var supportImgInfoVersion = 0
    var batteryInfoVersion = 0
    var printerFuncInfoVersion = 0
    var printerHistoryInfoVersion = 0
    var cameraFuncInfoVersion = 0
    var cameraHistoryInfoVersion = 0

    init {
        read {
            supportFunctionInfo = it.readByte()
            deviceInfoVersion = it.readUnsignedByte()
            supportImgInfoVersion = it.readUnsignedByte()
            batteryInfoVersion = it.readUnsignedByte()
            printerFuncInfoVersion = it.readUnsignedByte()
            printerHistoryInfoVersion = it.readUnsignedByte()
            cameraFuncInfoVersion = it.readUnsignedByte()
            cameraHistoryInfoVersion = it.readUnsignedByte()
        }
    }
}

/** FW_PROGRAM_INFO: [program number s16]. */
class FwProgramInfoResponse(data: ByteArray) : PayloadResponse(data) {
    /**
     * This stays null when the status is not OK, because read skips the parser.
     */
    var fwProgramNumber: Int? = null

    init {
        // readShort is signed, so 0xFFFF gives -1.
        read { fwProgramNumber = it.readShort().toInt() }
    }
}

/** IDENTIFY_INFORMATION: [type][len u8][text]. */
class IndetifyInformationResponse(data: ByteArray) : PayloadResponse(data) {
    var infoType: IndetifyInformationType? = null
    var value: String? = null

    init {
        read {
            infoType = IndetifyInformationType.parse(it.readByte())
            // readText takes a length byte and then that many UTF-8 bytes: [05]hello gives
            // "hello".
            value = it.readText()
        }
    }
}

/** ADDITIONAL_PRINTER_INFO: [type], then VOLTAGE [voltage s16][temperature s16] or COLOR [attempts s32][battery type][colour][film]. */
class AdditionalPrinterInfoResponse(data: ByteArray) : PayloadResponse(data) {
    class VoltageInfo(val batteryVoltage: Short, val printerTemperature: Short)

    class ColorInfo(val totalNumberOfPrintAttempts: Int, val batteryType: Byte, val colorVariationInformation: Int, val withOrWithoutFilmPI: Int)

    var type: AdditionalPrinterInfoType? = null
    var voltageInfo: VoltageInfo? = null
    var colorInfo: ColorInfo? = null

    init {
        read {
            type = AdditionalPrinterInfoType.parse(it.readByte())
            // For any other type, including a null parse result, nothing more is read and both
            // infos stay null.
            when (type) {
                // The voltage reply is 5 bytes: the type byte plus two shorts.
                AdditionalPrinterInfoType.VOLTAGE_INFO -> voltageInfo = VoltageInfo(it.readShort(), it.readShort())
                // The colour reply is 8 bytes: the type byte, a 4-byte count and three single
                // bytes. The battery type stays signed, and the last two are read unsigned.
                AdditionalPrinterInfoType.COLOR_INFO -> colorInfo = ColorInfo(it.readInt(), it.readByte(), it.readUnsignedByte(), it.readUnsignedByte())
                else -> {}
            }
        }
    }
}

/** PRINTER_HEAD_LIGHT_CORRECT_INFO: [r s16][g s16][b s16][year s16][month u8]. */
class PrinterHeadLightCorrectInfoResponse(data: ByteArray) : PayloadResponse(data) {
    var rIntensity: Short = 0
    var gIntensity: Short = 0
    var bIntensity: Short = 0
    var year = 0
    var month = 0

    init {
        read {
            rIntensity = it.readShort()
            gIntensity = it.readShort()
            bIntensity = it.readShort()
            // The year is read as a signed short and widened to Int. The month is read unsigned,
            // 0..255.
            year = it.readShort().toInt()
            month = it.readUnsignedByte()
        }
    }
}

/** XYZ_AXIS_INFO: [x s16][y s16][z s16]. */
class AxisInfoResponse(data: ByteArray) : PayloadResponse(data) {
    var x: Short = 0
    var y: Short = 0
    var z: Short = 0

    init {
        read {
            x = it.readShort()
            y = it.readShort()
            z = it.readShort()
        }
    }
}

/** AUTO_SLEEP_SETTINGS: the request's layout, [mode][0][0][0][t1..t4 u16]. */
class AutoSleepSettingsResponse(data: ByteArray) : PayloadResponse(data) {
    var autoSleepTime1: Short = 0
    var autoSleepTime2: Short = 0
    var autoSleepTime3: Short = 0
    var autoSleepTime4: Short = 0

    init {
        read {
            // This skips the mode byte and the three zero bytes, so the first time starts at
            // offset 4.
            it.skipBytes(4)
            // Each time is read as a signed short.
            autoSleepTime1 = it.readShort()
            autoSleepTime2 = it.readShort()
            autoSleepTime3 = it.readShort()
            autoSleepTime4 = it.readShort()
        }
    }
}

/** POWER_ONOFF_LED_SETTING: the request's layout; the LED pattern is byte 4. */
class PowerOnOffLedSettingsResponse(data: ByteArray) : PayloadResponse(data) {
    var currentLedPattern: Byte = 0

    init {
        read {
            // The first four bytes are skipped unread, and only the pattern byte is kept.
            it.skipBytes(4)
            currentLedPattern = it.readByte()
        }
    }
}

/** AR_LED_VIBRARTION_SETTING: [state]. */
class ArLedVibrationSetResponse(data: ByteArray) : PayloadResponse(data) {
    var swIntelligence: SwIntelligence? = null

    init {
        // The state byte is passed unchanged to SwIntelligence.
        read { swIntelligence = SwIntelligence(it.readByte()) }
    }
}

/** CAMERA_SETTINGS_GET: [type], then EXPERIENCE [flag] or FAVORITE six favourites, one byte each. */
class CameraSettingsGetResponse(data: ByteArray) : PayloadResponse(data) {
    var type: CameraSettingsGetType? = null
    /**
     * This stays null unless the reply type is EXPERIENCE_IN_SETTING_FAVORITES.
     */
    var isFavoriteExperienceEvenOnce: Boolean? = null
    var favorite1A = 0
    var favorite1B = 0
    var favorite2A = 0
    var favorite2B = 0
    var favorite3A = 0
    var favorite3B = 0

    init {
        read {
            type = CameraSettingsGetType.parse(it.readByte())
            // Any other type, including a null from parse, takes the favourites branch and reads
            // six bytes.
            if (type == CameraSettingsGetType.EXPERIENCE_IN_SETTING_FAVORITES) {
                // Any non-zero byte counts as true.
                isFavoriteExperienceEvenOnce = it.readByte().toInt() != 0
            } else {
                // The favourites are read unsigned, 0..255, in the order 1A, 1B, 2A, 2B, 3A, 3B.
                favorite1A = it.readUnsignedByte()
                favorite1B = it.readUnsignedByte()
                favorite2A = it.readUnsignedByte()
                favorite2B = it.readUnsignedByte()
                favorite3A = it.readUnsignedByte()
                favorite3B = it.readUnsignedByte()
            }
        }
    }
}
