package com.elsadex.bluetooth.util

/** The two filter logs of the camera; the byte the CAMERA_LOG_FILTER requests and replies carry. */
enum class CameraLogFilterType(val value: Byte) {
    SHOOTING_FILTER(0x00),
    PRINTING_FILTER(0x01);

    companion object {
        /** An unknown byte reads as SHOOTING_FILTER. */
        fun parse(value: Byte): CameraLogFilterType = values().firstOrNull { it.value == value } ?: SHOOTING_FILTER
    }
}
