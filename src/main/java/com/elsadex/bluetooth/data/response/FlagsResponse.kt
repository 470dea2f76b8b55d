package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.util.Helper
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

class FlagsResponse(data: ByteArray) : Response(data) {

    var enabled: Boolean = false
        private set
    var active: Boolean = false
        private set
    var visible: Boolean = false
        private set
    var label: String? = null
        private set
    var count: Int = 0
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

            // Bits 0, 1 and 2 of the flags byte, as tested by Helper.isKthBitSet, give enabled, active
            // and visible.
            enabled = Helper.isKthBitSet(flags.toInt(), 0)
            active = Helper.isKthBitSet(flags.toInt(), 1)
            visible = Helper.isKthBitSet(flags.toInt(), 2)

            // The label is a fixed 20-byte field decoded as UTF-8; its zero padding is dropped (a
            // file name holding NUL characters can't be written).
            val textOutputByteArray = ByteArray(20)
            dataInputStream.read(textOutputByteArray, 0, textOutputByteArray.size)
            label = String(textOutputByteArray, Charset.forName("UTF-8")).trimEnd('\u0000')

            // The count int starts right after the 20 label bytes, at payload offset 21.
            count = dataInputStream.readInt()
        }

    }
}
