/*
 * Maps a byte selecting a kind of function information to one of six types; values 0 to 5 match
 * their ordinals.
 */
package com.elsadex.bluetooth.util

enum class SupportFunctionInfoType(val value: Byte) {
    IMAGE_SUPPORT_INFO(0x00),
    BATTERY_INFO(0x01),
    PRINTER_FUNCTION_INFO(0x02),
    PRINT_HISTORY_INFO(0x03),
    CAMERA_FUNCTION_INFO(0x04),
    CAMERA_HISTORY_INFO(0x05),
    ;

    companion object {
        /**
         * Any byte outside 0 to 5 gives null, not a fallback entry, so callers must check for it.
         */
        fun parse(value: Byte): SupportFunctionInfoType? =
            when (value) {
                0x00.toByte() -> IMAGE_SUPPORT_INFO
                0x01.toByte() -> BATTERY_INFO
                0x02.toByte() -> PRINTER_FUNCTION_INFO
                0x03.toByte() -> PRINT_HISTORY_INFO
                0x04.toByte() -> CAMERA_FUNCTION_INFO
                0x05.toByte() -> CAMERA_HISTORY_INFO
                else -> null
            }
    }

}
