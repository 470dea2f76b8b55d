package com.elsadex.bluetooth.util

/** How the device plays an LED colour pattern: once through, or repeated. */
enum class LedPatternMode(val value: Byte) {
    SINGLE(0x00),
    REPEAT(0x01),
}
