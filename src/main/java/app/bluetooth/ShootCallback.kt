package app.bluetooth

import app.weldevik.device.ImageUpload
import app.camera.liveview.WeldevikUploadTask

/**
 * Upload callback that also reports when the image and the audio start to arrive, and each sound
 * photo received.
 */
interface ShootCallback: TaskCallback<WeldevikUploadTask> {
    fun onSoundCheckiReceived(soundChekiInfo: ImageUpload)
    fun onAudioReceivingStarted()
    fun onImageReceivingStarted()
}
