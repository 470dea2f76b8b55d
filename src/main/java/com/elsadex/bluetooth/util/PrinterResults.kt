/*
 * Maps a printer result code to a PrinterResults entry by exact match on its Int value; anything
 * else, including null, gives OTHER_PRILIMINARY.
 */
package com.elsadex.bluetooth.util

enum class PrinterResults(val value:Int) {
    NORMAL_TERMINATION(0x00),
    CAMERA_BACK_DOOR_OPEN(0x01),
    NO_FILM_ERROR(0x02),
    PRINTER_PROCESSING(0x7F),
    ERROR_FLAG(0xF0),
    OTHER_PRILIMINARY(-1),
    ;
    companion object {
        /**
         * Matches the unsigned value, so 0xF0 must arrive as 240; a byte widened with sign to -16
         * gives OTHER_PRILIMINARY.
         */
        fun parse(value: Int?): PrinterResults =
            when (value) {
                0x00                     -> NORMAL_TERMINATION
                0x01                     -> CAMERA_BACK_DOOR_OPEN
                0x02                     -> NO_FILM_ERROR
                0x7F                     -> PRINTER_PROCESSING
                0xF0                     -> ERROR_FLAG
                else                                   -> OTHER_PRILIMINARY
            }
    }

}

/*
インスタントプリンターからカメラへのレスポンス
*/
