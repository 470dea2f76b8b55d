/*
 * Downloads a sound cheki's image and audio named in a deep link, combines them into an MP4 video,
 * registers it in the gallery and the local database, and reports the outcome in a dialog. start()
 * runs the chain: parse and Base64-decode the link, choose file names against existing records,
 * then download the image, whose completion runs AudioDownloadStep, which runs VideoCreationStep,
 * and after saving ScanAndCountStep reports the count. The mutable stopFlag is shared by every
 * step and callback; once set, later steps are skipped and the dialog reports a stop. Most endings
 * go through showMessageToUser, which calls the builder's callback three seconds later.
 */
package com.elsadex.instaxminiplay.video

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.Function
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.database.DatabaseHandler
import com.elsadex.instaxminiplay.databinding.LayoutDownloadCompleteBinding
import com.elsadex.instaxminiplay.databinding.LayoutDownloadDataBinding
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import com.elsadex.instaxminiplay.model.SoundChekiDataModel
import com.elsadex.instaxminiplay.network.IWeldevikRestServiceFileDownloadCallback
import com.elsadex.instaxminiplay.network.WeldevikRestService
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import com.elsadex.instaxminiplay.util.Preferences
import com.elsadex.instaxminiplay.util.StorageManager
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Takes its context, database handler, deep link and caller callback from the Builder it was
 * created with.
 */
class SoundChekiDownloadHandler(val builder: Builder) {
    /**
     * Set by validateDeepLinkUrl to the decoded download URLs; until decoding they hold the raw
     * query values.
     */
    private var audioUrl: String? = null
    private var imageUrl: String? = null
    /**
     * File names and dbUID are assigned in checkAlreadyDownloaded and read by the download, video
     * and save steps, so they must be set before those run.
     */
    private var imageFileName: String? = null
    private var audioFileName: String? = null
    internal var videoFileName: String? = null
    private var completionDialog: Dialog? = null
    private var progressDialog: Dialog? = null
    /**
     * Paths reported by the download service on success; createSoundChekiVideo and saveToDatabase
     * dereference them with !!.
     */
    private var downloadedImagePath: String? = null
    private var downloadedAudioPath: String? = null
    private var dbUID: String? = null

    /**
     * Cancellation flag read by the step classes and network callbacks; start() clears it, while
     * the cancel button and stop() set it.
     */
    internal var stopFlag: Boolean = false
    /**
     * Raw uid query parameter from the deep link, used in file names and sent with the download
     * count update.
     */
    internal var uid: String? = null

    /**
     * Set only by createDialogs, so every method that touches these bindings, including
     * showMessageToUser, needs start() to have run first.
     */
    private lateinit var progressBarBinding: LayoutDownloadDataBinding
    private lateinit var completionDialogBinding: LayoutDownloadCompleteBinding

    /**
     * Caller notification: onCompleted follows a success dialog; onCancelledOrError follows an
     * error, a cancel, a declined overwrite or a missing network.
     */
    interface ISoundChekiCreatorCallBack {
        fun onCancelledOrError()
        fun onCompleted()
    }

    /**
     * Builds both dialogs anew on each start(); the progress dialog cannot be cancelled by the
     * user and keeps the screen on while the downloads and creation run.
     */
    private fun createDialogs() {
        progressDialog = Dialog(builder.context, R.style.AppTheme_Dialog_Progress)
        progressBarBinding = LayoutDownloadDataBinding.inflate(LayoutInflater.from(builder.context))
        progressDialog?.setContentView(progressBarBinding.root)
        progressDialog?.setCancelable(false)
        progressDialog?.window!!.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        completionDialog = Dialog(builder.context, R.style.AppTheme_Dialog_Progress)
        completionDialogBinding = LayoutDownloadCompleteBinding.inflate(LayoutInflater.from(builder.context))
        completionDialog?.setContentView(completionDialogBinding.root)
    }

    /**
     * Chooses file names and the database uid, then calls completion, possibly later from the
     * dialog button. With uid "abc" and timestamp "12345", names start as abc_dl.wav, abc_dl.jpg
     * and dbUID abc_dl; if abc_dl already exists and the user confirms, they become
     * abc12345_dl.wav, abc12345_dl.jpg and abc12345_dl. The video name abc12345.mp4 carries the
     * timestamp in both cases.
     */
    private fun checkAlreadyDownloaded(completion: () -> Unit) {
        // Seconds since the epoch, so two runs in the same second get the same timestamp.
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        dbUID = "${uid}_dl"
        audioFileName = "${uid}_dl.wav"
        imageFileName = "${uid}_dl.jpg"
        videoFileName = "$uid$timeStamp.mp4"

        if(builder.dbContext!!.isSoundChekiUidExist(dbUID!!)) {
            DialogHelper.showAlertDialog(builder.context) {
                setMessage(R.string.add_new_file)
                setPositiveButton(R.string.dialog_ok) { _, _ ->
                    audioFileName = "$uid${timeStamp}_dl.wav"
                    imageFileName = "$uid${timeStamp}_dl.jpg"
                    dbUID = "$uid${timeStamp}_dl"
                    completion()
                }

                // Declining ends the run through the callback without showing the completion
                // dialog.
                setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                    dialog.dismiss()
                    builder.callBack?.onCancelledOrError()
                }
            }
        } else {
            completion()
        }
    }

    /**
     * Downloads imageUrl into the image directory and calls completion only on an OK status; on
     * any other status the chain ends with error 1037.
     */
    private fun downloadSoundChekiImage(completion: () -> Unit) {
        val imageDirectory = StorageManager.imageDirectory(builder.context)
        val downloadImageFile = File(imageDirectory, imageFileName!!)
        // Rejects a name that resolves outside the image directory, for example one whose uid part
        // contains .. segments.
        if (!isInsideDirectory(imageDirectory, downloadImageFile)) {
            if (!stopFlag)
                showMessageToUser(false, 1037, "VIDEO_IMAGE_DOWNLOAD_ERROR")
            return
        }

        WeldevikRestService.getInstance().downloadSoundchekiFile(
            imageUrl!!,
            downloadImageFile,
            true,
            object : IWeldevikRestServiceFileDownloadCallback {
                // The image and audio downloads drive the same bar and percentage text.
                override fun onProgress(percentage: Int) {
                    progressBarBinding.progressBar.progress = percentage
                    progressBarBinding.progressText.text = ("$percentage%")
                }

                override fun onCompleted(status: WeldevikRestResponseCode, statusCode: Int, path: String?) {
                    if (status == WeldevikRestResponseCode.OK) {
                        downloadedImagePath = path
                        completion()
                    } else {
                        if (!stopFlag)
                            showMessageToUser(false, 1037, "VIDEO_IMAGE_DOWNLOAD_ERROR")
                    }
                }
            }
        )
    }

    /**
     * Same pattern as the image download but for audioUrl into the audio directory;
     * AudioDownloadStep calls it after the image succeeds.
     */
    internal fun downloadSoundChekiAudio(completion: () -> Unit) {
        val audioDirectory = StorageManager.audioDirectory(builder.context)
        val downloadAudioFile = File(audioDirectory, audioFileName!!)
        if (!isInsideDirectory(audioDirectory, downloadAudioFile)) {
            if (!stopFlag)
                showMessageToUser(false, 1038, "VIDEO_AUDIO_DOWNLOAD_ERROR")
            return
        }

        WeldevikRestService.getInstance().downloadSoundchekiFile(
            audioUrl!!,
            downloadAudioFile,
            false,
            object : IWeldevikRestServiceFileDownloadCallback {
                override fun onProgress(percentage: Int) {
                    progressBarBinding.progressBar?.progress = percentage
                    progressBarBinding.progressText?.text = ("$percentage%")
                }

                override fun onCompleted(status: WeldevikRestResponseCode, statusCode: Int, path: String?) {
                    if (status == WeldevikRestResponseCode.OK) {

                        downloadedAudioPath = path
                        // Handler() binds to the calling thread's Looper, so this callback must
                        // arrive on a thread that has one; the video step then starts 500 ms
                        // later.
                        Handler().postDelayed({
                            completion()
                        }, 500)

                    } else {
                        if (!stopFlag)
                            showMessageToUser(false, 1038, "VIDEO_AUDIO_DOWNLOAD_ERROR")
                    }
                }
            }
        )
    }

    /**
     * Builds the video from the downloaded image and audio, using the audio's duration, and on
     * success saves it and continues with ScanAndCountStep. Any exception thrown while setting up,
     * such as a null path, is reported as code 1041.
     */
    internal fun createSoundChekiVideo(targetVideoFile: File) {

        try {
            if (!isInsideDirectory(StorageManager.videoDirectory(builder.context), targetVideoFile)) {
                if (!stopFlag)
                    showMessageToUser(false, 1041, "VIDEO_CREATION_EXCEPTION")
                return
            }

            // Loads the downloaded image; a null result ends the run with code 1034.
            val bitmap = Helper.checkExifInterface(File(downloadedImagePath!!))

            if (bitmap == null) {
                if (!stopFlag)
                    showMessageToUser(false, 1034, "VIDEO_IMAGE_URL_NULL_ERROR")
                return
            }

            val duration = Helper.getAudioDuration(File(downloadedAudioPath!!).absolutePath, builder.context)
            val videoCreator = VideoCreator(builder.context)
            videoCreator.createSoundchekiVideo(
                bitmap,
                File(downloadedAudioPath!!),
                targetVideoFile,
                duration,
                object : VideoCreationCallback {
                    override fun onVideoCreationCompleted() {
                        if (!stopFlag)
                            saveToDatabase(targetVideoFile, ScanAndCountStep(this@SoundChekiDownloadHandler, targetVideoFile))
                    }

                    override fun onVideoCreationFailed(errorCode: Int?, errorMessage: String) {
                        if (!stopFlag)
                            showMessageToUser(false, errorCode!!, errorMessage)
                    }

                    // Swaps the percentage bar for an animated loader and replaces the title and
                    // content with the creation texts.
                    override fun onVideoCreationStarted() {
                        progressBarBinding.progressBar.visibility = View.GONE
                        progressBarBinding.progressText.visibility = View.GONE
                        progressBarBinding.progressBarGif.visibility = View.VISIBLE

                        Glide.with(builder.context).asGif().load(R.drawable.video_download_loader).into(progressBarBinding.progressBarGif)
                        progressBarBinding.titleText.text = builder.context.getString(R.string.video_creating_title)
                        progressBarBinding.contentText.text = builder.context.getString(R.string.video_creating_content)
                    }
                })

        } catch (e: Exception) {
            e.printStackTrace()
            if (!stopFlag)
                showMessageToUser(false, 1041, "VIDEO_CREATION_EXCEPTION")
        }

    }

    /**
     * Registers the video with the gallery first, then inserts a record keyed by dbUID holding the
     * downloaded image and audio paths and the stored password; completion runs only after a
     * successful insert.
     */
    fun saveToDatabase(videoFile: File, completion: () -> Unit) {
        if (!stopFlag) {
            if (StorageManager.addVideoToGallery(builder.context, videoFile) == null) {
                showMessageToUser(false, 1039, "MEDIA_STORE_URI_NULL")
                return
            }
            val model = SoundChekiDataModel(dbUID, downloadedImagePath, downloadedAudioPath, null,
                Helper.getCurrentDate(), 1, 1, 0, "0", "0", 0, 1, "0")
            model.password = Preferences(builder.context).password
            try {
                builder.dbContext!!.insertImageToTable(model)
                completion()
            } catch (e: IOException) {
                if (!stopFlag)
                    showMessageToUser(false, 1040, "DATABASE_UPDATE_EXCEPTION")
                e.printStackTrace()
            }
        }
    }

    /**
     * Ends a run: closes the progress dialog, fills and shows the completion dialog, and 3000 ms
     * later closes it and calls back, onCompleted only when isSuccess. When stopFlag is set, the
     * stop title with the code replaces the success or error text and analytics records a cancel.
     */
    internal fun showMessageToUser(isSuccess: Boolean, code: Int, message: String?) {

        dismissProgressDialog()
        completionDialog?.show()

        if (!stopFlag) {
            if (isSuccess) {
                completionDialogBinding.apply {

                    downloadComplete.visibility = View.VISIBLE
                    titleText.text = builder.context.getString(R.string.download_complete_title)
                    contentText.text = builder.context.getString(R.string.download_complete_content)
                        .replace("#{N}", message!!)
                }

                WeldevikAnalytics.getShared().soundDownloadSuccess(dbUID)

            } else {
                completionDialogBinding.apply {

                    downloadError.visibility = View.VISIBLE
                    titleText.text = builder.context.getString(R.string.download_error_title)
                    contentText.text =
                        builder.context.getString(R.string.download_error_content) + "($code)"
                }

                WeldevikAnalytics.getShared().downloadFailure(Function.SOUND, code.toString(), 0)
                // message must be non-null on this path; every shown caller passes a string.
                AppEventHandler.logNonFatalEvent(code, message!!)
            }
        } else {
            completionDialogBinding.apply {
                downloadError.visibility = View.VISIBLE
                titleText.text =
                    builder.context.getString(R.string.download_stop_title) + "($code)"
            }

            WeldevikAnalytics.getShared().downloadCancel(Function.SOUND)
        }

        Handler().postDelayed({
            if (completionDialog?.isShowing!!)
                completionDialog?.dismiss()

            if (isSuccess) {
                builder.callBack?.onCompleted()
            } else {
                builder.callBack?.onCancelledOrError()
            }
        }, 3000)
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing)
            progressDialog!!.dismiss()
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and appends a separator so a
     * sibling prefix does not match: base /a/img accepts /a/img/x.jpg but not /a/imgX/x.jpg. A
     * base ending in a separator is trimmed first to avoid doubling it; an IOException counts as
     * outside.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        return try {
            val basePath = directory.canonicalPath
            val filePath = file.canonicalPath
            filePath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reads uid, audioUrl and imageUrl from the deep link's query and decodes both URLs from
     * Base64 as UTF-8; returns true only when both were present and decoded.
     */
    private fun validateDeepLinkUrl(): Boolean {
        var isValidUrl = false
        try {
            val deepLinkUrl: String? = builder.deepLinkUrl
            val uri = Uri.parse(deepLinkUrl)

            Log.e("uri", uri.toString())
            uid = uri.getQueryParameter("uid")
            // orEmpty turns a missing parameter into "", so the blank checks below catch missing
            // and empty values alike; the image is checked first.
            audioUrl = uri.getQueryParameter("audioUrl").orEmpty()
            imageUrl = uri.getQueryParameter("imageUrl").orEmpty()

            when {
                imageUrl.isNullOrBlank() -> showMessageToUser(false, 1035, "VIDEO_IMAGE_URL_NULL_ERROR")
                audioUrl.isNullOrBlank() -> showMessageToUser(false, 1035, "VIDEO_AUDIO_URL_NULL_ERROR")
                else -> {
                    // A malformed Base64 value makes decode throw IllegalArgumentException, which
                    // the outer catch reports as code 1041.
                    try {
                        val imageUrlBytes = android.util.Base64.decode(audioUrl, Base64.DEFAULT)
                        audioUrl = String(imageUrlBytes, Charset.forName("UTF-8"))

                        val audioUrlBytes = android.util.Base64.decode(imageUrl, Base64.DEFAULT)
                        imageUrl = String(audioUrlBytes, Charset.forName("UTF-8"))

                        isValidUrl = true
                    }catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        if (!stopFlag)
                            showMessageToUser(false, 1041, "VIDEO_CREATION_EXCEPTION")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!stopFlag)
                showMessageToUser(false, 1041, "VIDEO_CREATION_EXCEPTION")
        }
        return isValidUrl
    }


    /**
     * Runs the whole chain; returns early on an invalid link, since validateDeepLinkUrl has
     * already shown the error.
     */
    fun start() {
        stopFlag = false
        createDialogs()

        if (!validateDeepLinkUrl())
            return

        checkAlreadyDownloaded {
            if (Helper.isNetworkAvailable(builder.context)) {
                progressDialog?.show()
                // Cancel sets stopFlag before reporting, so showMessageToUser takes its stop
                // branch and callbacks that check the flag skip their next step.
                progressBarBinding.btnCancel?.setOnClickListener {
                    stopFlag = true
                    showMessageToUser(false, 1036, "")
                }
                downloadSoundChekiImage(AudioDownloadStep(this))
            } else {
                DialogHelper.noInternetConnectionError(builder.context)
                builder.callBack?.onCancelledOrError()
            }
        }
    }

    /**
     * Cancels from outside: callbacks that check stopFlag skip their next step or message, and the
     * caller is told at once, with no completion dialog.
     */
    fun stop() {
        stopFlag = true
        dismissProgressDialog()
        builder.callBack?.onCancelledOrError()
    }

    /**
     * dbContext must be set before start(), since it is dereferenced with !!; callBack is optional
     * and every call to it is null-safe.
     */
    class Builder(internal var context: Context) {
        internal var dbContext: DatabaseHandler? = null
        internal var callBack: ISoundChekiCreatorCallBack? = null
        internal var deepLinkUrl: String? = null

        fun setDBContext(dbContext: DatabaseHandler): Builder {
            this.dbContext = dbContext
            return this
        }

        fun setCallBack(callBack: ISoundChekiCreatorCallBack): Builder {
            this.callBack = callBack
            return this
        }

        /**
         * Also clears WeldevikApplication.mReceivedDeepLink as a side effect.
         */
        fun setDeepLink(deepLinkUrl: String): Builder {
            this.deepLinkUrl = deepLinkUrl
            WeldevikApplication.mReceivedDeepLink = null
            return this
        }

        fun build(): SoundChekiDownloadHandler {
            return SoundChekiDownloadHandler(this)
        }
    }

}
