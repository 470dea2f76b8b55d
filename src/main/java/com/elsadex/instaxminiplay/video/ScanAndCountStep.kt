/*
 * Final step after the video is saved: asks the media scanner to index the file, with no
 * completion listener, then sends the uid and bearer token to update the server's download count,
 * whose reply goes to DownloadCountCallback.
 */
package com.elsadex.instaxminiplay.video

import android.media.MediaScannerConnection
import com.elsadex.instaxminiplay.network.WeldevikRestService
import com.elsadex.instaxminiplay.session.SessionManager
import java.io.File

internal class ScanAndCountStep(private val handler: SoundChekiDownloadHandler, private val file: File) : () -> Unit {
    private fun scanAndCountDownload() {
        MediaScannerConnection.scanFile(handler.builder.context, arrayOf(file.absolutePath), null, null)
        WeldevikRestService.getInstance().updateSoundChekiDownloadCount(
            handler.uid, SessionManager.getBearerToken(), DownloadCountCallback(handler)
        )
    }

    override fun invoke() = scanAndCountDownload()
}
