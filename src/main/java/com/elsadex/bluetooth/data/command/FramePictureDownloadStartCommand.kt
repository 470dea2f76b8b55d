/*
 * Serializes the request that opens a frame picture download into an 8-byte payload.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.FrameType
import app.protocol.model.PictureType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class FramePictureDownloadStartCommand(private val pictureType: PictureType, private val index: Int, private val size: Int, private val frameType: FrameType)
    : Request(ResponseType.FRAME_PICTURE_DOWNLOAD_START) {

    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // Layout: pictureType code, index, frameType code and a zero byte, then size as 4
        // big-endian bytes.
        dos.writeByte(pictureType.code)
        dos.writeByte(index)
        dos.writeByte(frameType.code)
        dos.writeByte(0)
        // A size of 70000 is written as 00 01 11 70.
        dos.writeInt(size)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
