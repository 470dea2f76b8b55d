package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.util.Helper
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

class FlagsResponse(data: ByteArray) : Response(data) {

    var imageAvailable: Boolean = false
        private set
    var audioAvailable: Boolean = false
        private set
    var addressAvailable: Boolean = false
        private set
    var fileName: String? = null
        private set
    var dbIndex: Int = 0
        private set

    init {
        if (data.size < 33) {
            this.status = ResultCode.INVALID_RESPONSE
            this.errorMessage = "Response packet size should be = 33"
        }

        if (status == ResultCode.OK) {
            val inputByteArray = payload!!
            val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
            val dataInputStream = DataInputStream(byteArrayInputStream)

            val flags = dataInputStream.readByte()

            // Bits 0, 1 and 2 of the flags byte, as tested by Helper.isKthBitSet, give imageAvailable,
            // audioAvailable and addressAvailable.
            imageAvailable = Helper.isKthBitSet(flags.toInt(), 0)
            audioAvailable = Helper.isKthBitSet(flags.toInt(), 1)
            addressAvailable = Helper.isKthBitSet(flags.toInt(), 2)

            // The file name is a fixed 20-byte field decoded as UTF-8; its zero padding is dropped (a
            // file name holding NUL characters can't be written).
            val textOutputByteArray = ByteArray(20)
            dataInputStream.read(textOutputByteArray, 0, textOutputByteArray.size)
            fileName = String(textOutputByteArray, Charset.forName("UTF-8")).trimEnd('\u0000')

            // The dbIndex int starts right after the 20 file name bytes, at payload offset 21.
            dbIndex = dataInputStream.readInt()
        }

    }
}
