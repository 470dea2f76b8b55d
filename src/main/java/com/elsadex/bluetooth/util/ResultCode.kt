/*
 * Lists the response codes with their numeric values and maps a raw Int back to its code. parse
 * has one branch per entry, so parse(code.value) returns the same entry for every code, and
 * UNKNOWN comes back through the else branch. A new entry needs a matching branch there, or it
 * parses as UNKNOWN. The high nibble groups the errors: 0x9x battery, 0xAx firmware update, 0xBx
 * camera, 0xCx memory and printing, and 0xFx abnormality.
 */
package com.elsadex.bluetooth.util

/* 一時応答コード定義*/

enum class ResultCode(val value:Int){
    OK(0x00),
    PRINTER_BUSY(0x01),
    CAMERA_BUSY(0x02),
    PENDING_RESPONSE(0x7F),
    SID_NOT_SUPPORTED(0x80),
    PARAMETER_ERROR(0x81),
    SEQUENCE_ERROR(0x82),
    OTHER_USED_ERROR(0x83),
    SECURITY_CODE_ERROR(0x84),
    TIME_OUT_ERROR(0x85),
    /**
     * PrinterErrorTypes reports its battery bits 0 to 3 as these four codes.
     */
    LOW_POWER_ERROR(0x90),
    BATTERY_NO_MOUNT_ERROR(0x91),
    BATTERY_OVERHEAT_ERROR(0x92),
    BATTERY_CHARGE_FAULT_ERROR(0x93),
    FIRMWARE_NO_UPDATE_DATA_ERROR(0xA0),
    FIRMWARE_UPDATE_DATA_ERROR(0xA1),
    FIRMWARE_UPDATE_DATA_FAILURE_ERROR(0xA2),
    FIRMWARE_UPDATE_SDCARD_ERROR(0xA3),
    CAMERA_COVER_OPEN_ERROR(0xB0),
    CAMERA_NO_FILM_ERROR(0xB1),
    CAMERA_NO_PAPER_ERROR(0xB2),
    CAMERA_IMAGE_ERROR(0xB3),
    CAMERA_JAMMED_ERROR(0xB4),
    CAMERA_PRINT_FAULT_ERROR(0xB5),
    MEMORY_FULL_ERROR(0xC0),
    POST_VIEW_PRINT_ERROR(0xC1),
    NOW_PRINTING_ERROR(0xC2),
    /**
     * PrinterErrorTypes reports its bits 29 to 31 as these three codes.
     */
    SW_ABNORMALITY_ERROR(0xF0),
    HW_ABNORMALITY_ERROR(0xF1),
    MECHA_ABNORMALITY_ERROR(0xF2),
    /**
     * Returned by parse for every value not listed above.
     */
    UNKNOWN(-1),

    ;
    /** The same value, under the name the app's messages read. */
    val code get() = value

    companion object {
        /**
         * Expects the unsigned value 0 to 255: a status byte such as 0x90, read as a signed Byte
         * and widened, gives -112, which falls to UNKNOWN unless it is masked with 0xFF first.
         */
        fun parse(value: Int): ResultCode =
            when (value) {
                0x00                     -> OK
                0x01                     -> PRINTER_BUSY
                0x02                     -> CAMERA_BUSY
                0x7F                     -> PENDING_RESPONSE
                0x80                     -> SID_NOT_SUPPORTED
                0x81                     -> PARAMETER_ERROR
                0x82                     -> SEQUENCE_ERROR
                0x83                     -> OTHER_USED_ERROR
                0x84                     -> SECURITY_CODE_ERROR
                0x85                     -> TIME_OUT_ERROR
                0x90                     -> LOW_POWER_ERROR
                0x91                     -> BATTERY_NO_MOUNT_ERROR
                0x92                     -> BATTERY_OVERHEAT_ERROR
                0x93                     -> BATTERY_CHARGE_FAULT_ERROR
                0xA0                     -> FIRMWARE_NO_UPDATE_DATA_ERROR
                0xA1                     -> FIRMWARE_UPDATE_DATA_ERROR
                0xA2                     -> FIRMWARE_UPDATE_DATA_FAILURE_ERROR
                0xA3                     -> FIRMWARE_UPDATE_SDCARD_ERROR
                0xB0                     -> CAMERA_COVER_OPEN_ERROR
                0xB1                     -> CAMERA_NO_FILM_ERROR
                0xB2                     -> CAMERA_NO_PAPER_ERROR
                0xB3                     -> CAMERA_IMAGE_ERROR
                0xB4                     -> CAMERA_JAMMED_ERROR
                0xB5                     -> CAMERA_PRINT_FAULT_ERROR
                0xC0                     -> MEMORY_FULL_ERROR
                0xC1                     -> POST_VIEW_PRINT_ERROR
                0xC2                     -> NOW_PRINTING_ERROR
                0xF0                     -> SW_ABNORMALITY_ERROR
                0xF1                     -> HW_ABNORMALITY_ERROR
                0xF2                     -> MECHA_ABNORMALITY_ERROR
                else                                   -> UNKNOWN
            }
    }
}
