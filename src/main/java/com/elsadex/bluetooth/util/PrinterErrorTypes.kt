/*
 * Turns a printer's error bit field into one error type, and each type carries the ResultCode it
 * is reported as. parse returns NO_ERROR only for zero. It then tests the listed bit positions
 * from 0 up to 31 through Helper.isKthBitSet and returns the first type whose bit is set, so any
 * higher bits in the same value are dropped. A nonzero value with none of these bits gives
 * RESERVED_ERROR.
 */
package com.elsadex.bluetooth.util

/**
 * bitPosition is the bit index that parse tests; parse never tests the negative positions of
 * NO_ERROR and RESERVED_ERROR.
 */
enum class PrinterErrorTypes(val bitPosition:Int, val resultCode: ResultCode) {
    NO_ERROR(-1, ResultCode.OK),
    BATTERY_NG_ERROR(0, ResultCode.LOW_POWER_ERROR),
    NO_BATTERY_ERROR(1, ResultCode.BATTERY_NO_MOUNT_ERROR),
    BATTERY_TEMP_ERROR(2, ResultCode.BATTERY_OVERHEAT_ERROR),
    BATTERY_CHARGE_FAULT_ERROR(3, ResultCode.BATTERY_CHARGE_FAULT_ERROR),
    FILM_JAMMED_ERROR(4, ResultCode.CAMERA_JAMMED_ERROR),
    PRINTER_MECHA_ERROR(5, ResultCode.CAMERA_PRINT_FAULT_ERROR),
    DOOR_OPEN_ERROR(6, ResultCode.CAMERA_COVER_OPEN_ERROR),
    SW_ABNORMALITY_ERROR(29, ResultCode.SW_ABNORMALITY_ERROR),
    HW_ABNORMALITY_ERROR(30, ResultCode.HW_ABNORMALITY_ERROR),
    MECHA_ABNORMALITY_ERROR(31, ResultCode.MECHA_ABNORMALITY_ERROR),
    /**
     * Reached for a nonzero value whose set bits all lie outside 0–6 and 29–31, such as 0x80,
     * which has only bit 7 set.
     */
    RESERVED_ERROR(-2, ResultCode.UNKNOWN),
    ;
    companion object {
        // The lowest set error bit decides the result
        fun parse(value: Int): PrinterErrorTypes =
            when {
                value == 0                                          -> NO_ERROR
                Helper.isKthBitSet(value, BATTERY_NG_ERROR.bitPosition)                 -> BATTERY_NG_ERROR
                Helper.isKthBitSet(value, NO_BATTERY_ERROR.bitPosition)                     -> NO_BATTERY_ERROR
                Helper.isKthBitSet(value, BATTERY_TEMP_ERROR.bitPosition)                 -> BATTERY_TEMP_ERROR
                Helper.isKthBitSet(value, BATTERY_CHARGE_FAULT_ERROR.bitPosition)          -> BATTERY_CHARGE_FAULT_ERROR
                Helper.isKthBitSet(value, FILM_JAMMED_ERROR.bitPosition)                   -> FILM_JAMMED_ERROR
                Helper.isKthBitSet(value, PRINTER_MECHA_ERROR.bitPosition)               -> PRINTER_MECHA_ERROR
                Helper.isKthBitSet(value, DOOR_OPEN_ERROR.bitPosition)               -> DOOR_OPEN_ERROR
                Helper.isKthBitSet(value, SW_ABNORMALITY_ERROR.bitPosition)            -> SW_ABNORMALITY_ERROR
                Helper.isKthBitSet(value, HW_ABNORMALITY_ERROR.bitPosition)          -> HW_ABNORMALITY_ERROR
                Helper.isKthBitSet(value, MECHA_ABNORMALITY_ERROR.bitPosition) -> MECHA_ABNORMALITY_ERROR
                else                                                   -> RESERVED_ERROR
            }
    }

}
