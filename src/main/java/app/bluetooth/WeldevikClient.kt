/*
 * Exposes one shared client that adds frame setup, upload and live view operations to the base
 * client. Every operation passes the same gate: checkCanStart rejects a lost connection or a
 * running task, a null weldevikInfo is reported as NOT_INITIALIZE, and otherwise a task is built
 * and handed to runTask. runTask keeps the client busy until the task reports through
 * onTaskFinished, so initWeldevik has to complete first.
 */
package app.bluetooth

import app.camera.liveview.ImagePrintSession
import app.camera.liveview.WeldevikUploadTask
import app.camera.liveview.LiveViewController
import java.io.File

class WeldevikClient private constructor() : BaseClient() {

    companion object {
        /**
         * Created eagerly with the class, and the private constructor keeps it the only instance,
         * so all callers share one busy flag and one connection.
         */
        private val INSTANCE = WeldevikClient()
        fun getInstance(): WeldevikClient {
            return INSTANCE
        }
        /**
         * Renames the getter so that on the JVM it does not clash with the getInstance function
         * above.
         */
        @get:JvmName("instance")
        val instance get() = getInstance()
    }

    fun setFrame(
        frameNo: Int,
        frameL: ByteArray,
        maskL: ByteArray,
        frameS: ByteArray,
        maskS: ByteArray,
        frameName: String?,
        callback: TaskCallback<ImagePrintSession>
    ) {
        if (!checkCanStart(callback)) {
            return
        }
        // NOT_INITIALIZE is reported before busy is set, so the caller can run initWeldevik and
        // then retry.
        if (weldevikInfo == null) {
            callback.onCompleted(ResultCode.NOT_INITIALIZE, null)
        } else {
            // weldevikInfo being set does not guarantee clientInfo is. The clientInfo!! assertion
            // throws if initialize was never called.
            task =
                ImagePrintSession(
                    frameNo,
                    frameL,
                    maskL,
                    frameS,
                    maskS,
                    weldevikInfo!!,
                    clientInfo!!,
                    frameName,
                    callback,
                    this
                )
            runTask(callback)
        }
    }

    fun checkUrlUpload(imageDir: File, audioDir: File, callback: ShootCallback) {
        if (!checkCanStart(callback)) {
            return
        }
        if (weldevikInfo == null) {
            callback.onCompleted(ResultCode.NOT_INITIALIZE, null)
        } else {
            task =
                WeldevikUploadTask(weldevikInfo!!, clientInfo!!, imageDir, audioDir, callback, this)
            runTask(callback)
        }
    }

    fun startLiveView(callback: PrinterView) {
        if (!checkCanStart(callback)) {
            return
        }
        if (weldevikInfo == null) {
            callback.onCompleted(ResultCode.NOT_INITIALIZE, null)
        } else {
            task = LiveViewController(weldevikInfo!!, clientInfo!!, callback, this)
            runTask(callback)
        }
    }
}
