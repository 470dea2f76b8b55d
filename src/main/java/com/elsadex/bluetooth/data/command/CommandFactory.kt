/*
 * Gathers the builders for camera, live-view and post-view requests behind one object, so callers
 * get a Request without naming the concrete command class. Types that need no payload are built as
 * a plain Request carrying only their ResponseType.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ExposureMode
import app.protocol.model.ResponseType
import app.protocol.model.SleepTimer
import com.elsadex.bluetooth.data.Request

object CommandFactory {

    fun createCameraSettings(flash: ExposureMode, timer: SleepTimer): Request {
        return CameraSettingsCommand(flash, timer)
    }

    fun createLiveViewReceive(): Request {
        return Request(ResponseType.LIVE_VIEW_RECEIVE)
    }

    fun createPostViewUploadEnd(): Request {
        return Request(ResponseType.POST_VIEW_UPLOAD_END)
    }

    fun createPostViewUploadStart(): Request {
        return Request(ResponseType.POST_VIEW_UPLOAD_START)
    }

    fun createPostViewPrint(): Request {
        return Request(ResponseType.POST_VIEW_PRINT)
    }

    /**
     * Unlike the other methods here, this returns the concrete LiveViewStartCommand type instead
     * of Request.
     */
    fun startLiveView(): LiveViewStartCommand {
        return LiveViewStartCommand()
    }

    fun stopLiveView(): Request {
        return LiveViewStopCommand()
    }

    fun takeLiveViewPicture(): Request {
        return LiveViewTakePictureCommand()
    }

    /**
     * The sequenceNo goes out as 4 big-endian bytes.
     */
    fun createPostViewUpload(sequenceNo: Int): Request {
        return PostViewUploadCommand(sequenceNo)
    }
}
