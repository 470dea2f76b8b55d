package com.elsadex.bluetooth.util

/** What a URL upload brings from the camera: a picture alone, or a picture with its sound. */
enum class ReceivedMediaType {
    PRINTED_IMAGE,
    SOUND_CHEKI
}
