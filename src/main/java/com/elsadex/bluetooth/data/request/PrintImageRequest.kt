package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID

/**
 * None of these builders take arguments, so each request carries only its SID.
 */
object PrintImageRequest {

    // Reject Film Cover Command
    fun rejectFilmCoverRequest () : Request
        = Request(SID.REJECT_FILM_COVER)

    // Print Image Command
    fun printImageCommandRequest () : Request
        = Request(SID.PRINT_IMAGE)

    // Image Download End Command
    fun printImageEndRequest () : Request
        = Request(SID.PRINT_IMAGE_DOWNLOAD_END)

    // Image Download Cancel Command
    fun printImageCancelRequest() : Request
        = Request(SID.PRINT_IMAGE_DOWNLOAD_CANCEL)
}
