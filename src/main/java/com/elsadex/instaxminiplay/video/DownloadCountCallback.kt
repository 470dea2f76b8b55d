/*
 * Handles the reply to the download count update by showing the success dialog, with the returned
 * text as the count or "1" when it is blank, unless stopped; the status is not checked.
 */
package com.elsadex.instaxminiplay.video

import com.elsadex.instaxminiplay.network.IWeldevikRestServiceCallback
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

internal class DownloadCountCallback(private val handler: SoundChekiDownloadHandler) : IWeldevikRestServiceCallback {

    override fun onCompleted(status: WeldevikRestResponseCode, statusCode: Int?, data: String) {

        var message = data
        if (message.isBlank() || message.length <= 0 || message == "") {
            message = "1"
        }

        if (!handler.stopFlag)
            handler.showMessageToUser(true, 1032, message)
    }
}
