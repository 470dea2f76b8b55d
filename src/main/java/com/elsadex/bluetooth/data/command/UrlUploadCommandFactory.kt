package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request

object UrlUploadCommandFactory {
    /**
     * The length passed here is written as the 4-byte size of the matching command.
     */
    fun createUrlPictureUpload(length: Int): Request {
        return UrlPictureUploadCommand(length)
    }

    fun createUrlPictureUploadStart(length: Int): Request {
        return UrlPictureUploadStartCommand(length)
    }

    fun createUrlUploadAddress(length: Int): Request {
        return UrlUploadAddressCommand(length)
    }

    fun createUrlAudioUpload(length: Int): Request {
        return UrlAudioUploadCommand(length)
    }

    fun createUrlAudioUploadStart(length: Int): Request {
        return UrlAudioUploadStartCommand(length)
    }

    /**
     * The three booleans become bits 0 to 2 of the flag byte, in argument order.
     */
    fun createUrlUploadDataComplete(length: Int, f1: Boolean, f2: Boolean, f3: Boolean): Request {
        return UrlUploadDataCompleteCommand(length, f1, f2, f3)
    }

    /**
     * The end and info requests carry only their response type.
     */
    fun createUrlAudioUploadEnd(): Request {
        return Request(ResponseType.URL_AUDIO_UPLOAD_END)
    }

    fun createUrlPictureUploadEnd(): Request {
        return Request(ResponseType.URL_PICTURE_UPLOAD_END)
    }

    fun createUrlUploadInfo(): Request {
        return Request(ResponseType.URL_UPLOAD_INFO)
    }
}
