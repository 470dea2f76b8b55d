package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.os.Handler
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.auth.TokenProvider
import com.elsadex.instaxminiplay.model.SoundChekiModel
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.MainMenuItem
import app.bluetooth.WeldevikClient
import weldevik.sdk.core.ResultCode
import app.bluetooth.ShootCallback
import app.weldevik.device.ImageUpload
import app.camera.liveview.WeldevikUploadTask
import weldevik.sdk.core.util.ErrorInfo
import app.protocol.log.Log2

class MainActivity : BaseActivity() {

    /**
     * Starts a polling loop that asks the connected camera for pending sound cheki data, uploads
     * what arrives, and reports progress and completion through the given views.
     */
    fun startCheckUrlUpload(progressBar: ProgressBar?, dialog: Dialog, imageView: ImageView) {
        var uploadTask: WeldevikUploadTask? = null
        var awaitingData = true
        var awaitingImage = true

        // The completion passed in runs on the UI thread from whichever terminal callback fires
        // (no data, cancelled, timeout or completed), and it schedules the next poll.
        val checkUrlUpload = { completion: () -> Unit ->
            var startTime = 0L
            var receivedCount = 0
            var uploadedCount = 0
            var failedCount = 0
            WeldevikClient.instance.startCheckUrlUpload(AppUtils.checkUrlServer(), AppUtils.checkUrlApiKey(),
                object : ShootCallback {
                    override fun onNoData() {
                        runOnUiThread { completion() }
                    }

                    override fun onCancelled() {
                        runOnUiThread { completion() }
                    }

                    override fun onTimeout() {
                        runOnUiThread { completion() }
                    }

                    override fun onTaskStarted(task: WeldevikUploadTask) {
                        // Counters and start time are reset per task, so onCompleted measures only
                        // the latest task.
                        receivedCount = 0
                        uploadedCount = 0
                        failedCount = 0
                        startTime = System.currentTimeMillis()
                        uploadTask = task
                        Log2.debug("Check Url Upload task started")
                    }

                    override fun onProgress(progress: Int) {
                        runOnUiThread { progressBar?.progress = progress }
                    }

                    override fun onSoundChekiReceived(soundChekiInfo: ImageUpload) {
                        Log2.debug("Sound checki data received $soundChekiInfo")
                        awaitingImage = false
                        awaitingData = false
                        showReceivingProgress(false)

                        // Uploads the image, then the sound, then marks the entry as downloaded
                        val uploadSoundCheki = { model: SoundChekiModel, onFinished: () -> Unit ->
                            val uploadSound = { uid: String, soundFilePath: String, token: String, onUploaded: () -> Unit ->
                                uploadSoundFile(uid, soundFilePath, token, onUploaded)
                            }
                            val uploadImage = { uid: String, filePath: String, token: String, password: String,
                                                deviceId: String, fwRevision: String, onUploaded: () -> Unit ->
                                val encodedPassword = AppUtils.encodePassword(password)
                                Log2.debug("Image start to upload for id $uid")
                                var retryCount = 0
                                fun upload() {
                                    uploadImageFile(uid, filePath, token, encodedPassword, deviceId, fwRevision,
                                        retryCount, onUploaded)
                                }
                                upload()
                            }
                            TokenProvider.fetchToken(this@MainActivity, true) { token: String? ->
                                if (token != null) {
                                    // The sound upload starts only after the image upload reports
                                    // back, and the row is marked downloaded only after both
                                    // finish.
                                    uploadImage(model.uid!!, model.filePath!!, token, model.password!!,
                                        model.deviceId!!, model.fwRevision!!) {
                                        uploadSound(model.uid!!, model.soundFilePath!!, token) {
                                            databaseHelper?.update(model.uid, preferences.downloadStatus, "_downloadStatus")
                                            onFinished()
                                        }
                                    }
                                } else {
                                    // A missing token still calls onFinished, so isUploading is
                                    // cleared and the camera task is cancelled.
                                    failedCount++
                                    onFinished()
                                }
                            }
                        }

                        if (soundChekiInfo.isValid) {
                            val uid = soundChekiInfo.uid
                            // Builds "productName-serialNumber"; for example, "X" and "123" give
                            // "X-123".
                            val deviceId = "${WeldevikClient.instance.deviceInfo?.productName}-" +
                                    "${WeldevikClient.instance.deviceInfo?.serialNumber}"
                            val model = SoundChekiModel(
                                uid,
                                soundChekiInfo.imageFile.absolutePath,
                                soundChekiInfo.soundFile!!.absolutePath,
                                soundChekiInfo.recordedAt,
                                AppUtils.currentDateTime(),
                                0,
                                0,
                                0,
                                deviceId,
                                WeldevikClient.instance.deviceInfo?.firmwareRevision!!,
                                preferences.downloadStatus,
                                0,
                                "0"
                            )
                            model.region = preferences.region
                            val rowId = databaseHelper?.insert(model)
                            // The insert result is treated as failed only at -1; a null result,
                            // with no helper present, still proceeds to upload.
                            if (rowId != null && rowId.toInt() == -1) {
                                Log2.error("Sound cheki insertion failed: $rowId")
                                uploadTask?.cancel()
                            } else {
                                runOnUiThread {
                                    // Glide rejects a destroyed activity, so the animation is
                                    // skipped once the activity is gone.
                                    if (!isDestroyed) {
                                        Glide.with(this@MainActivity).asGif().load(R.drawable.uploadimage).into(imageView)
                                    }
                                    if (AppUtils.isNetworkAvailable(applicationContext)) {
                                        isUploading = true
                                        uploadSoundCheki(model) {
                                            isUploading = false
                                            uploadTask?.cancel()
                                            reloadImages()
                                        }
                                    } else {
                                        failedCount++
                                        progressBar?.progress = 100
                                        uploadTask?.cancel()
                                        reloadImages()
                                    }
                                }
                            }
                        } else {
                            // Invalid data is reported to both trackers with code -1 before the
                            // task is cancelled.
                            AnalyticsTracker.logError("failure_camera_communication")
                            EventReporter.logError("failure_camera_communication", -1)
                            Log2.debug("Invalid sound cheki received")
                            uploadTask?.cancel()
                        }
                    }

                    override fun onCompleted(status: ResultCode, error: ErrorInfo?) {
                        // For example, starting at 1000 ms and ending at 4500 ms logs 3.5 sec.
                        val seconds = (System.currentTimeMillis() - startTime) / 1000.0
                        Log2.debug("#TIME : Total time taken for sound checki image is $seconds sec")
                        runOnUiThread {
                            dialog.dismiss()
                            completion()
                        }
                    }
                })
        }

        // Without an argument the Handler binds to the calling thread's Looper, so this must run
        // on a thread that has one.
        val handler = Handler()
        // Polls every two seconds while the camera is connected and nothing else is busy
        val checkRunnable = object : Runnable {
            override fun run() {
                ensureBluetooth {
                    if (WeldevikApplication.isDeviceConnected()) {
                        val isMenuRunning = when (selectedMenu) {
                            MainMenuItem.SOUND_CHEKI -> preferences.isSoundChekiRunning
                            MainMenuItem.SMART_PRINT -> preferences.isSmartPrintRunning
                            MainMenuItem.CUSTOMIZE -> preferences.isCustomizeRunning
                            MainMenuItem.REMOTE_MODE -> preferences.isRemoteModeRunning
                            else -> false
                        }
                        // When busy, printing, running a menu or in the background, no check
                        // starts but the poll is still rescheduled.
                        if (!WeldevikClient.instance.isBusy && !isPrinting && !isMenuRunning
                            && WeldevikApplication.instance.isForeground && isInForeground
                        ) {
                            // The next poll is posted only after the current check completes, so
                            // checks never overlap; if no terminal callback fires, polling stops.
                            checkUrlUpload {
                                handler.postDelayed(this, 2000L)
                            }
                        } else {
                            handler.postDelayed(this, 2000L)
                        }
                    } else {
                        // This branch posts no further poll, so the loop ends here while
                        // disconnected.
                        Log2.debug("$tag checkUrlUpload not connected: checkAndAutoConnectDevice")
                        checkAndAutoConnectDevice()
                    }
                }
            }
        }
        handler.post(checkRunnable)
    }

    fun onUploadFailed(errorCode: Int) {
        val dialog = alert {
            setTitle(R.string.app_name)
            setMessage(R.string.upload_Failed)
            positiveButton { }
        }
        // Showing a dialog on a finishing activity fails, so it is skipped then.
        if (!dialog.isShowing && !isFinishing) {
            dialog.show()
        }
        // Failure is logged to analytics whether or not the dialog was shown.
        AnalyticsTracker.logUploadResult(false)
        EventReporter.logUploadResult(false, errorCode)
    }

    fun showUploadSuccessDialog() {
        val dialog = alert {
            setTitle(R.string.app_name)
            setMessage(R.string.upload_success)
            positiveButton { }
        }
        if (!dialog.isShowing && !isFinishing) {
            dialog.show()
        }
    }
}
