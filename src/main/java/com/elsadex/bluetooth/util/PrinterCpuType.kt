/*
 * Maps the CPU byte to an entry; parse falls back to UNKNOWN, so it never returns null.
 */
package com.elsadex.bluetooth.util

/** The CPU byte of ADDITIONAL_CAMERA_INFO. */
enum class PrinterCpuType(val value: Byte) {
    UNKNOWN(0x00);

    companion object {
        fun parse(value: Byte): PrinterCpuType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
