package com.elsadex.bluetooth.util

/** The picture option byte of PRINT_IMAGE_DOWNLOAD_START. */
enum class PrintOption(val value: Byte) {
    NONE(0x00)
}
