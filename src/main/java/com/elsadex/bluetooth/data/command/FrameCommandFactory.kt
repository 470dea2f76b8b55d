/*
 * Creates the requests of a frame picture download: a start request with picture type, index, size
 * and frame type, numbered data chunks, an end request and a frame name setting.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.FrameType
import app.protocol.model.PictureType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request

object FrameCommandFactory {

    fun createPictureDownloadStart(pictureType: PictureType, index: Int, size: Int, frameType: FrameType): Request {
        return FramePictureDownloadStartCommand(pictureType, index, size, frameType)
    }

    /**
     * Each chunk carries its own sequenceNo.
     */
    fun createFrameData(sequenceNo: Int, partialData: ByteArray): Request {
        return FramePictureDownloadCommand(sequenceNo, partialData)
    }

    /**
     * The end request carries no payload set here.
     */
    fun createDownloadEnd(): Request {
        return Request(ResponseType.FRAME_PICTURE_DOWNLOAD_END)
    }

    fun createFrameNameSetting(index: Int, name: String): Request {
        return FramePictureNameCommand(index, name)
    }
}
