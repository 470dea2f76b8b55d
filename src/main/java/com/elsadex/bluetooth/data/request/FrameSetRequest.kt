/*
 * Builds the frame button requests through payloadRequest, which writes the payload once when the
 * Request is created. An image upload is imageStartRequest, then imageDataRequest chunks, then
 * imageEndRequest. setNameRequest labels the frame.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.FrameImageType
import com.elsadex.bluetooth.util.PictureType
import com.elsadex.bluetooth.util.SID
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** The frame button requests: each image as START, DATA by sequence number and END, then the name. */
object FrameSetRequest {
    /** [picture type][frame no][image type][0][size s32]. */
    fun imageStartRequest(pictureType: PictureType, frameNo: Int, size: Int, imageType: FrameImageType): Request =
        payloadRequest(SID.FRAME_PICTURE_DOWNLOAD_START) {
            it.writeByte(pictureType.code)
            it.writeByte(frameNo)
            it.writeByte(imageType.code)
            // The zero byte pads the header so size starts at offset 4. A size of 1000 ends the
            // 8-byte payload with 00 00 03 E8.
            it.writeByte(0)
            it.writeInt(size)
        }

    /**
     * The payload is the 4-byte sequence number followed by the chunk bytes unchanged.
     */
    fun imageDataRequest(sequenceNo: Int, data: ByteArray): Request =
        payloadRequest(SID.FRAME_PICTURE_DOWNLOAD) { it.writeInt(sequenceNo); it.write(data) }

    fun imageEndRequest(): Request = Request(SID.FRAME_PICTURE_DOWNLOAD_END)

    /** [frame no][byte count][name bytes, UTF-8]. */
    fun setNameRequest(frameNo: Int, name: String): Request =
        payloadRequest(SID.FRAME_PICTURE_NAME_SETTING) {
            // The count is in UTF-8 bytes, not characters, so "é" counts 2.
            val bytes = name.toByteArray(Charsets.UTF_8)
            it.writeByte(frameNo)
            it.writeByte(bytes.size)
            it.write(bytes)
        }

    private fun payloadRequest(sid: SID, write: (DataOutputStream) -> Unit): Request {
        val baos = ByteArrayOutputStream()
        // use closes the stream before toByteArray, so every written byte is in the payload.
        DataOutputStream(baos).use(write)
        return Request(sid).apply { payload = baos.toByteArray() }
    }
}
