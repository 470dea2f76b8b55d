/*
 * When the status is OK, reads a sequence number and copies the bytes after it into partialData;
 * otherwise partialData stays null.
 */
package com.elsadex.bluetooth.data.response

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class ImageReceiveDataResponse(byteArray: ByteArray) : Response(byteArray) {

    private var sequenceNo: Int = 0
    var partialData : ByteArray? = null
        private set

    init {
        if (status == WeldevikServiceStatus.OK) {
            val `in` = DataInputStream(ByteArrayInputStream(payload!!))
            sequenceNo = `in`.readInt()
            // The count is clamped to the bytes left: length 40 with 20 available gives 20, and a
            // negative result gives 0.
            val len = (length - 12).coerceIn(0, `in`.available())
            partialData = ByteArray(len)
            `in`.read(partialData!!, 0, len)
        }
    }
}
