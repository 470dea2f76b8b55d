package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.util.FlashOption

/** The camera's state as CAMERA_FUNCTION_INFO and CAMERA_HISTORY_INFO report it. */
class WeldevikCameraInfo {
    var maxFrameChange: Byte = 0
        private set
    var flash: FlashOption = FlashOption.AUTO
        private set
    var imageQualityMode: Byte = 0
    /** Sound photos waiting on the camera to be uploaded. */
    var uploadInfo: Byte = 0
    var cameraErrorType: Int = 0
    var totalShootNum: Int = 0

    val uploadNum: Int
        get() = uploadInfo.toInt()

    fun setMaxFrameChangeInfo(value: Byte) {
        maxFrameChange = value
    }

    fun setFlashInfo(value: Byte) {
        flash = FlashOption.fromByte(value)
    }
}
