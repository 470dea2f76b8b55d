/*
 * Maps the single known type byte, 0x00, to an entry; parse gives null for any other byte.
 */
package com.elsadex.bluetooth.util

/** What IDENTIFY_INFORMATION reads. */
enum class IndetifyInformationType(val value: Byte) {
    LIGHT_PEN_S_OR_N(0x00);

    companion object {
        fun parse(value: Byte): IndetifyInformationType? = values().firstOrNull { it.value == value }
    }
}
