/*
 * Runs after the audio download: unless stopped, builds the target file from the video directory
 * and the videoFileName set in checkAlreadyDownloaded, then starts video creation.
 */
package com.elsadex.instaxminiplay.video

import com.elsadex.instaxminiplay.util.StorageManager
import java.io.File

internal class VideoCreationStep(private val handler: SoundChekiDownloadHandler) : () -> Unit {
    private fun createVideo() {
        if (!handler.stopFlag) {
            val videoFile = File(StorageManager.videoDirectory(handler.builder.context), handler.videoFileName!!)
            handler.createSoundChekiVideo(videoFile)
        }
    }

    override fun invoke() = createVideo()
}
