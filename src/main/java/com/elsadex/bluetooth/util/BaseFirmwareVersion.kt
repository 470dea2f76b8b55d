package com.elsadex.bluetooth.util

/** Firmware revisions (hexadecimal text, as FW_REVISION reports them) from which a model gains functions. */
enum class BaseFirmwareVersion(val value: String) {
    BO43_FW_VERSION("0100")
}
