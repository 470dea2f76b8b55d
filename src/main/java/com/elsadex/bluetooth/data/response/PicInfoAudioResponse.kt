package com.elsadex.bluetooth.data.response

import app.bluetooth.ResultCode
import app.protocol.model.AudioType
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class PicInfoAudioResponse(byteArray: ByteArray) : Response(byteArray) {

        var audioType: AudioType = AudioType.PICINF_AUDIO_NONE
            private set
        var audioSize: Int = 0
            private set
        var frameSize: Int = 0
            private set

        /**
         * Payload layout is one type byte followed by big-endian audioSize and frameSize ints, nine
         * bytes in all. Fields keep their defaults unless status is OK.
         */
        init {
            if (status == ResultCode.OK) {
                val inputByteArray = payload!!
                val byteArrayInputStream = ByteArrayInputStream(inputByteArray)
                val dataInputStream = DataInputStream(byteArrayInputStream)
                var byte = dataInputStream.readByte()
                audioType = AudioType.fromCode(byte)

                audioSize = dataInputStream.readInt()

                frameSize = dataInputStream.readInt()
            }
        }
    }
