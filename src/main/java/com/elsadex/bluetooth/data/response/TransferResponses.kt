package com.elsadex.bluetooth.data.response

import com.elsadex.bluetooth.util.AudioType
import com.elsadex.bluetooth.util.CameraLogDateType
import com.elsadex.bluetooth.util.CameraLogFilterType
import com.elsadex.bluetooth.util.PictureType

/** PRINT_IMAGE and POST_VIEW_PRINT: [seconds the print takes, s8]. */
class PrintImageCommandResponse(data: ByteArray) : PayloadResponse(data) {
    var endTime = 0

    init {
        read { endTime = it.readByte().toInt() }
    }
}

/** The START of an upload to the device: [chunk size s32], the device's choice. */
class FileTransferStartResponse(data: ByteArray) : PayloadResponse(data) {
    var frameSize: Int? = null

    init {
        read { frameSize = it.readInt() }
    }
}

/** One chunk of an upload taken: [s32]. */
class FileTransferDataResponse(data: ByteArray) : PayloadResponse(data) {
    var frameSize: Int? = null

    init {
        read { frameSize = it.readInt() }
    }
}

/** START of a picture download from the camera: [picture type][size s32][chunk size s32]. */
class ImageReceiveStartResponse(data: ByteArray) : PayloadResponse(data) {
    var pictureType = PictureType.PICINF_PICTYPE_NONE
    var pictureSize = 0
    var frameSize = 0

    init {
        read {
            pictureType = PictureType.fromCode(it.readByte())
            pictureSize = it.readInt()
            frameSize = it.readInt()
        }
    }
}

/** START of a sound download from the camera: [audio type][size s32][chunk size s32]. */
class AudioReceiveStartResponse(data: ByteArray) : PayloadResponse(data) {
    var audioType = AudioType.PICINF_AUDIO_NONE
    var audioSize = 0
    var frameSize = 0

    init {
        read {
            audioType = AudioType.fromCode(it.readByte())
            audioSize = it.readInt()
            frameSize = it.readInt()
        }
    }
}

/** URL_UPLOAD_ADDRESS: [len u8][address]. */
class UrlUploadAddressResponse(data: ByteArray) : PayloadResponse(data) {
    var address: String? = null

    init {
        read { address = it.readText() }
    }
}

/** CAMERA_LOG_SUBTOTAL_START: [size s32][chunk size s32][profile u8]. */
class SubTotalLogStartResponse(data: ByteArray) : PayloadResponse(data) {
    var dataSize = 0
    var frameSize = 0
    var profileInfo = 0

    init {
        read {
            dataSize = it.readInt()
            frameSize = it.readInt()
            profileInfo = it.readUnsignedByte()
        }
    }
}

/** A log chunk: [sequence number s32][bytes]. */
open class LogDataResponse(data: ByteArray) : PayloadResponse(data) {
    var content: ByteArray? = null

    init {
        read { content = it.readChunk() }
    }
}

class SubTotalLogDataResponse(data: ByteArray) : LogDataResponse(data)

class DateLogDataResponse(data: ByteArray) : LogDataResponse(data)

class FilterLogDataResponse(data: ByteArray) : LogDataResponse(data)

/** CAMERA_LOG_DATE_START: [log type][size s32][chunk size s32]. */
class DateLogStartResponse(data: ByteArray) : PayloadResponse(data) {
    var logType = CameraLogDateType.SHOOTING_DATE
    var dataSize = 0
    var frameSize = 0

    init {
        read {
            logType = CameraLogDateType.parse(it.readByte())
            dataSize = it.readInt()
            frameSize = it.readInt()
        }
    }
}

/** CAMERA_LOG_DATE_CLEAR: [log type]. */
class DateLogClearResponse(data: ByteArray) : PayloadResponse(data) {
    var logType = CameraLogDateType.SHOOTING_DATE

    init {
        read { logType = CameraLogDateType.parse(it.readByte()) }
    }
}

/** CAMERA_LOG_FILTER_START: [log type][size s32][chunk size s32]. */
class FilterLogStartResponse(data: ByteArray) : PayloadResponse(data) {
    var logType = CameraLogFilterType.SHOOTING_FILTER
    var dataSize = 0
    var frameSize = 0

    init {
        read {
            logType = CameraLogFilterType.parse(it.readByte())
            dataSize = it.readInt()
            frameSize = it.readInt()
        }
    }
}

/** CAMERA_LOG_FILTER_CLEAR: [log type]. */
class FilterLogClearResponse(data: ByteArray) : PayloadResponse(data) {
    var logType = CameraLogFilterType.SHOOTING_FILTER

    init {
        read { logType = CameraLogFilterType.parse(it.readByte()) }
    }
}
