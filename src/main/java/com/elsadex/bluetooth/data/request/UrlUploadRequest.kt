package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID

object UrlUploadRequest {

    // Upload Information Request
    fun urlUploadInfoRequest(): Request {
        return Request(SID.URL_UPLOAD_INFO)
    }

    // URL Picture Upload Start
    fun urlPictureUploadStartRequest(dbIndex: Int): Request {
        // Picture, audio and address steps take dbIndex, data steps take a sequence number, and
        // end steps carry only their SID.
        return UrlPictureUploadStartRequest(dbIndex)
    }

    // URL Picture Upload Data
    fun urlPictureUploadDataRequest(sequenceNo: Int): Request {
        return UrlPictureUploadDataRequest(sequenceNo)
    }

    // URL Picture Upload End
    fun urlPictureUploadEndRequest(): Request {
        return Request(SID.URL_PICTURE_UPLOAD_END)
    }

    // URL Audio Upload Start
    fun urlAudioUploadStartRequest(dbIndex: Int): Request {
        return UrlAudioUploadStartRequest(dbIndex)
    }

    // URL Audio Upload Data
    fun urlAudioUploadDataRequest(sequenceNo: Int): Request {
        return UrlAudioUploadDataRequest(sequenceNo)
    }

    // URL Audio Upload End
    fun urlAudioUploadEndRequest(): Request {
        return Request(SID.URL_AUDIO_UPLOAD_END)
    }

    // URL Address Data
    fun urlAddressDataRequest(dbIndex: Int): Request {
        return UrlAddressDataRequest(dbIndex)
    }

    // URL Upload Complete
    fun urlUploadCompleteRequest(dbIndex: Int, isSoundCheki: Boolean): Request {
        // isSoundCheki fills the first three flags and its negation fills the fourth. For example,
        // true gives true, true, true, false, and false gives false, false, false, true.
        return UrlUploadCompleteRequest(
            dbIndex,
            isSoundCheki,
            isSoundCheki,
            isSoundCheki,
            !isSoundCheki
        )
    }

}
