/*
 * Builds the requests for live view, camera settings, capture, and post-view image download and
 * print. Each method returns a new Request: either a bare Request carrying only its SID, or a
 * subclass that also carries arguments such as the flash and timer options or a sequence number.
 * startRequest alone returns the narrower LiveViewStartRequest type.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.TimerOption

object LiveViewRequest {

    // Receive
    fun dataRequest(): Request {
        return Request(SID.LIVE_VIEW_RECEIVE)
    }

    // Camera Setting Adjust
    fun cameraSettingsRequest(
        flash: FlashOption,
        timer: TimerOption
    ): Request {
        // The flash and timer options are passed unchanged to CameraSettingsRequest, which carries
        // both in one request.
        return CameraSettingsRequest(flash, timer)
    }

    // Shutter
    fun captureRequest(): Request {
        return LiveViewTakePictureRequest()
    }

    // Post-view Image Download Start
    fun imageDownloadStartRequest(): Request {
        return Request(SID.POST_VIEW_UPLOAD_START)
    }

    // Post-view Image Download Data
    fun imageDownloadDataRequest(seqNumber: Int): Request {
        return LiveViewImageDownloadDataRequest(seqNumber)
    }

    // Post-view Image Download End
    fun imageDownloadEndRequest(): Request {
        return Request(SID.POST_VIEW_UPLOAD_END)
    }

    // Live View Start
    fun startRequest(): LiveViewStartRequest =
        LiveViewStartRequest()

    // Live View Stop
    fun stopRequest(): Request =
        LiveViewStopRequest()

    // PrintRequest
    fun printRequest(): Request =
        Request(SID.POST_VIEW_PRINT)

}
