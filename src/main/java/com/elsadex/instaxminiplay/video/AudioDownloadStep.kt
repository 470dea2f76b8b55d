/*
 * Runs the audio download after the image download, passing VideoCreationStep as its continuation
 * unless stopped.
 */
package com.elsadex.instaxminiplay.video

internal class AudioDownloadStep(private val handler: SoundChekiDownloadHandler) : () -> Unit {
    private fun downloadAudio() {
        if (!handler.stopFlag)
            handler.downloadSoundChekiAudio(VideoCreationStep(handler))
    }

    override fun invoke() = downloadAudio()
}
