/*
 * Maps the byte of an ADDITIONAL_PRINTER_INFO request to voltage or color info; parse gives null
 * for any other byte.
 */
package com.elsadex.bluetooth.util

/** What ADDITIONAL_PRINTER_INFO reads. */
enum class AdditionalPrinterInfoType(val value: Byte) {
    VOLTAGE_INFO(0x00),
    COLOR_INFO(0x01);

    companion object {
        fun parse(value: Byte): AdditionalPrinterInfoType? = values().firstOrNull { it.value == value }
    }
}
