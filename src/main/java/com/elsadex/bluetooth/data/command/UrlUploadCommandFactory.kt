/*
 * Creates the requests of the URL upload flow: start, numbered data and end requests for pictures
 * and for audio, plus an address request, a data-complete request and an info request. Start,
 * address and data-complete requests take a dbIndex, while data requests take a sequenceNo.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request

object UrlUploadCommandFactory {
    /**
     * The dbIndex or sequenceNo passed here is written as the matching command's 4-byte number.
     */
    fun createUrlPictureUpload(sequenceNo: Int): Request {
        return UrlPictureUploadCommand(sequenceNo)
    }

    fun createUrlPictureUploadStart(dbIndex: Int): Request {
        return UrlPictureUploadStartCommand(dbIndex)
    }

    fun createUrlUploadAddress(dbIndex: Int): Request {
        return UrlUploadAddressCommand(dbIndex)
    }

    fun createUrlAudioUpload(sequenceNo: Int): Request {
        return UrlAudioUploadCommand(sequenceNo)
    }

    fun createUrlAudioUploadStart(dbIndex: Int): Request {
        return UrlAudioUploadStartCommand(dbIndex)
    }

    /**
     * The three booleans are folded into one flag byte after dbIndex, so all false sends 0 and all
     * true sends 7.
     */
    fun createUrlUploadDataComplete(dbIndex: Int, image: Boolean, audio: Boolean, url: Boolean): Request {
        return UrlUploadDataCompleteCommand(dbIndex, image, audio, url)
    }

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
