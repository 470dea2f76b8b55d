/*
 * Parses a status response into eight single-byte values read in fixed order from the payload: one
 * kept as a raw Byte and seven as version numbers. A packet under 16 bytes is marked invalid
 * before parsing. Every field stays null unless the status is OK.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class StatusResponse(data: ByteArray) : Response(data) {

    /**
     * Unlike the other seven fields, this one is kept as a Byte, so callers see the raw value
     * without conversion.
     */
    var supportFunctionInfo: Byte? = null
        private set
    var deviceInfoVersion: Int? = null
        private set
    var supportImgInfoVersion: Int? = null
        private set
    var batteryInfoVersion: Int? = null
        private set
    var printerFuncInfoVersion: Int? = null
        private set
    var printerHistoryInfoVersion: Int? = null
        private set
    var cameraFuncInfoVersion: Int? = null
        private set
    var cameraHistoryInfoVersion: Int? = null
        private set

    init {
        // The 16-byte minimum is measured on the whole packet passed in, not on the payload.
        // Failing it sets status, which skips the block below.
        if (data.size < 16) {
            this.status = ResultCode.INVALID_RESPONSE
            this.errorMessage = "Response packet size should be >= 16"
        }

        // The eight reads take the first eight payload bytes in order; if there are fewer,
        // readByte throws EOFException.
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            // This reads eight single bytes in fixed order. All but supportFunctionInfo are
            // sign-extended to Int, so 0xFE reads as -2.
            supportFunctionInfo = dataInputStream.readByte()
            deviceInfoVersion = dataInputStream.readByte().toInt()
            supportImgInfoVersion = dataInputStream.readByte().toInt()
            batteryInfoVersion = dataInputStream.readByte().toInt()
            printerFuncInfoVersion = dataInputStream.readByte().toInt()
            printerHistoryInfoVersion = dataInputStream.readByte().toInt()
            cameraFuncInfoVersion = dataInputStream.readByte().toInt()
            cameraHistoryInfoVersion = dataInputStream.readByte().toInt()
        }
    }
}
