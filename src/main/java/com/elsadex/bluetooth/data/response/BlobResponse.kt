/*
 * Parses a response whose payload holds a leading int followed by a blob. The blob is kept in data
 * only when the Response status is OK and the computed size fits in what remains.
 */
package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class BlobResponse(byteArray: ByteArray) : Response(byteArray) {

    var data: ByteArray? = null
        private set

    init {
        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            // skip the leading int before the blob
            dataInputStream.readInt()

            // The size comes from the packet length, not from the payload. Length 20 gives 8 blob
            // bytes, which are accepted only if at least 8 bytes follow the skipped int; otherwise
            // status becomes INVALID_RESPONSE and data stays null.
            val blobSize = length - 12
            if (blobSize < 0 || blobSize > dataInputStream.available()) {
                this.status = ResultCode.INVALID_RESPONSE
                this.errorMessage = "Response blob size does not match payload"
            } else {
                val outputByteArray = ByteArray(blobSize)
                dataInputStream.read(outputByteArray, 0, outputByteArray.size)
                data = outputByteArray
            }
        }
    }

}
