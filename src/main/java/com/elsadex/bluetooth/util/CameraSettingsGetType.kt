/*
 * Maps the CAMERA_SETTINGS_GET type byte to an entry; parse returns null for any byte without one.
 */
package com.elsadex.bluetooth.util

/** What CAMERA_SETTINGS_GET reads. */
enum class CameraSettingsGetType(val value: Byte) {
    EXPERIENCE_IN_SETTING_FAVORITES(0x00),
    FAVORITE_SETTING(0x01);

    companion object {
        fun parse(value: Byte): CameraSettingsGetType? = values().firstOrNull { it.value == value }
    }
}
