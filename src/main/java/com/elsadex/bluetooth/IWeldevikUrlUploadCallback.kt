package com.elsadex.bluetooth

import com.elsadex.bluetooth.models.SoundChekiInfo
import com.elsadex.bluetooth.task.URLUploadTask
import com.elsadex.bluetooth.util.ReceivedMediaType

/**
 * Progress callback for URLUploadTask. It adds notifications for when image or audio reception
 * starts and for received sound cheki information.
 */
interface IWeldevikUrlUploadCallback : IWeldevikServiceProgressCallback<URLUploadTask> {
    /**
     * Notifies that the receiving image data has started.
     *
     * @param type the type of image received.
     */
    fun onImageReceivingStarted(type: ReceivedMediaType)

    /**
     * Notifies that the receiving audio data has started.
     *
     */
    fun onAudioReceivingStarted()

    /**
     * Received information of sound cheki.
     *
     * @param soundChekiInfo the information of sound cheki.
     */
    fun onSoundCheckiReceived(soundChekiInfo: SoundChekiInfo)
}
