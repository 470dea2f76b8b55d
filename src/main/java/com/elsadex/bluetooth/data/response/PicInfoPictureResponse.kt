package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import app.protocol.model.PictureType
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class PicInfoPictureResponse(byteArray: ByteArray) : Response(byteArray) {

        var pictureType: PictureType = PictureType.PICINF_PICTYPE_NONE
            private set
        var pictureSize: Int = 0
            private set
        var frameSize: Int = 0
            private set

        /**
         * Payload layout is one type byte followed by big-endian pictureSize and frameSize ints, nine
         * bytes in all. Fields keep their defaults unless status is OK.
         */
        init {
            if (status == ResultCode.OK) {
                val inputByteArray = payload!!
                val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
                val dataInputStream = DataInputStream(byteArrayInputStream)
                var byte = dataInputStream.readByte()
                pictureType = PictureType.fromCode(byte)

                pictureSize = dataInputStream.readInt()

                frameSize = dataInputStream.readInt()
            }
        }
    }
