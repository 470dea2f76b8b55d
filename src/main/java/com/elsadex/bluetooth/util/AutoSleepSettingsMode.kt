package com.elsadex.bluetooth.util

/** The operation of an AUTO_SLEEP_SETTINGS request. */
enum class AutoSleepSettingsMode(val value: Byte) {
    EXTEND_CURRENT_SLEEP_SETTING(0x00),
    GET_CURRENT_SLEEP_SETTING(0x01),
    GET_DEFAULT_SLEEP_SETTING(0x02),
    SET_DEFAULT_SLEEP_SETTING(0x03),
}
