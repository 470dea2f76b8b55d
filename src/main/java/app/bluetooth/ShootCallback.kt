package app.bluetooth

import app.weldevik.device.ImageUpload
import app.camera.liveview.WeldevikUploadTask

/**
 * Upload callback that also reports each ready image, completion and cancellation.
 */
interface ShootCallback: TaskCallback<WeldevikUploadTask> {
    fun onImageReady(image: ImageUpload)
    fun onDone()
    fun onCancel()
}
