/*
 * Parses one frame from an OK response: a marker byte mapped to frameType, an ignored byte, a
 * signed two-byte length, then that many bytes copied into frameData.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import app.protocol.model.FrameMarker
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class FrameDataResponse : Response {

    var frameType: FrameMarker = FrameMarker.Frame
        private set
    private var frameLength: Int = 0
    var frameData: ByteArray? = null
        private set

    constructor(data: ByteArray) : super(data) {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            // frameType keeps its Frame default only when status is not OK; here !! throws
            // NullPointerException whenever fromCode returns null.
            val byte = dataInputStream.readByte()
            val frameMarkerOrNull = FrameMarker.fromCode(byte)
            frameType = frameMarkerOrNull!!

            dataInputStream.readByte()

            frameLength = dataInputStream.readShort().toInt()

            // readShort is signed, so 0x8000 reads as -32768 and is rejected here, as is any
            // length beyond the remaining bytes; frameData then stays null.
            if (frameLength < 0 || frameLength > dataInputStream.available()) {
                this.status = ResultCode.INVALID_RESPONSE
                this.errorMessage = "Response frame size does not match payload"
            } else {
                frameData = ByteArray(frameLength)
                dataInputStream.read(frameData, 0, frameLength)
            }
        }
    }
}
