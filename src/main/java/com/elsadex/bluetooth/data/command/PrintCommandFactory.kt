/*
 * Creates the print requests that need no payload: download cancel, print image and download end,
 * each a plain Request keyed only by its ResponseType.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request

object PrintCommandFactory {

    fun createPrintDownloadCancel(): Request {
        return Request(ResponseType.PRINT_IMAGE_DOWNLOAD_CANCEL)
    }

    fun createPrintImage(): Request {
        return Request(ResponseType.PRINT_IMAGE)
    }

    fun createPrintDownloadEnd(): Request {
        return Request(ResponseType.PRINT_IMAGE_DOWNLOAD_END)
    }

}
