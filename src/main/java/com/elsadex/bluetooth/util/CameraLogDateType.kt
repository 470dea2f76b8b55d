package com.elsadex.bluetooth.util

/** The three date logs of the camera; the byte the CAMERA_LOG_DATE requests and replies carry. */
enum class CameraLogDateType(val value: Byte) {
    SHOOTING_DATE(0x00),
    FC_RELEASE_DATE(0x01),
    PRINT_DATE(0x02);

    companion object {
        /** An unknown byte reads as SHOOTING_DATE. */
        fun parse(value: Byte): CameraLogDateType = values().firstOrNull { it.value == value } ?: SHOOTING_DATE
    }
}
