package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class StatusResponse(data: ByteArray) : Response(data) {

    var mode: Byte? = null
        private set
    var contrast: Int? = null
        private set
    var brightness: Int? = null
        private set
    var saturation: Int? = null
        private set
    var sharpness: Int? = null
        private set
    var exposure: Int? = null
        private set
    var whiteBalance: Int? = null
        private set
    var iso: Int? = null
        private set

    init {
        // Only the packet size is checked. A short packet sets INVALID_RESPONSE, so the reads
        // below never run.
        if (data.size < 16) {
            this.status = ResultCode.INVALID_RESPONSE
            this.errorMessage = "Response packet size should be >= 16"
        }

        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            // This reads eight single bytes in fixed order. All but mode are sign-extended to Int,
            // so 0xFE reads as -2.
            mode = dataInputStream.readByte()
            contrast = dataInputStream.readByte().toInt()
            brightness = dataInputStream.readByte().toInt()
            saturation = dataInputStream.readByte().toInt()
            sharpness = dataInputStream.readByte().toInt()
            exposure = dataInputStream.readByte().toInt()
            whiteBalance = dataInputStream.readByte().toInt()
            iso = dataInputStream.readByte().toInt()
        }
    }
}
