/*
 * Builds an MP4 from an image and an audio clip named in a deep link, saves it to the gallery and
 * records it in the local database, with progress and result dialogs along the way. Builder
 * supplies the context, link, database helper and callback. start runs prepare, which parses and
 * Base64-decodes the URLs, then chains downloadImage, downloadAudio, createVideo and saveVideo
 * through completion lambdas. Each step reads names and paths left in fields by earlier steps, and
 * the shared cancelled flag is checked between hops. Success and errors end in showResult;
 * cancel(), the network check and declining the duplicate prompt call onFailure directly.
 */
package com.elsadex.instaxminiplay.video

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.os.Handler
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.analytics.AnalyticsEvent
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.api.CodeDetailListener
import com.elsadex.instaxminiplay.api.CodeMessageListener
import com.elsadex.instaxminiplay.api.WeldevikApi
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.device.ChekiDevice
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class VideoCreator(val builder: Builder) {
    /**
     * Filled in by prepare from the deep link, then used to build every file name below, so no
     * other method may run before prepare has set it.
     */
    private var uid: String? = null
    private var imageUrl: String? = null
    private var audioUrl: String? = null
    private var baseFileName: String? = null
    /**
     * Local paths returned by the download callbacks, later read by createVideo and stored in the
     * database record by saveVideo.
     */
    private var imageFilePath: String? = null
    private var audioFilePath: String? = null
    private var audioFileName: String? = null
    private var imageFileName: String? = null
    private var videoFileName: String? = null
    /**
     * Both dialogs are recreated on each prepare call, so showResult relies on prepare having run
     * first.
     */
    private var progressDialog: Dialog? = null
    private var resultDialog: Dialog? = null
    /**
     * Shared stop flag, reset by prepare and read by every async callback so late results after a
     * cancel produce no further work.
     */
    private var cancelled = false

    class Builder(val context: Context) {
        var deepLinkUrl: String? = null
            private set
        var callback: Callback? = null
            private set
        var dbContext: DatabaseHelper? = null
            private set

        /**
         * Besides storing the link, this clears WeldevikApplication.title as a side effect.
         */
        fun setDeepLinkUrl(deepLinkUrl: String) = apply {
            this.deepLinkUrl = deepLinkUrl
            WeldevikApplication.title = null
        }

        fun setDbContext(dbContext: DatabaseHelper) = apply { this.dbContext = dbContext }

        fun setCallback(callBack: Callback) = apply { this.callback = callBack }

        fun build() = VideoCreator(this)
    }

    interface Callback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * The lambda handed to prepare runs either at once or later from the duplicate-file dialog's
     * OK button, so the network check happens only after the link is parsed.
     */
    fun start() {
        prepare {
            if (!AppUtils.isNetworkConnected(builder.context)) {
                DialogFactory.showNoInternetAlert(builder.context)
                builder.callback?.onFailure()
                return@prepare
            }

            progressDialog?.show()

            // Pressing Cancel sets the flag before showResult, so showResult takes its stopped
            // branch and shows the stop title with code 1036; the empty string is never read
            // there.
            progressDialog?.findViewById<Button>(ViewIds.btnCancel)?.setOnClickListener {
                cancelled = true
                showResult(false, 1036, "")
            }

            if (cancelled) return@prepare
            downloadImage {
                if (cancelled) return@downloadImage
                downloadAudio {
                    // On Android Q and later the whole external cache directory is cleared first
                    // and the MP4 is written there, to be copied into MediaStore by saveVideo;
                    // older versions write straight into the app's video directory.
                    val targetVideoFile: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        builder.context.externalCacheDir?.deleteRecursively()
                        File(builder.context.externalCacheDir?.absolutePath + "/" + videoFileName)
                    } else {
                        File(AppUtils.videoDirectory.absolutePath + "/" + videoFileName)
                    }
                    if (cancelled) return@downloadAudio
                    createVideo(targetVideoFile)
                }
            }
        }
    }

    /**
     * Ends the run without a result dialog: the progress dialog is dismissed and onFailure is
     * reported at once, while any pending callbacks see the flag and stop.
     */
    fun cancel() {
        cancelled = true
        progressDialog?.dismiss()
        builder.callback?.onFailure()
    }

    /**
     * Parses the deep link into names and URLs and decides whether to run onReady now, after user
     * confirmation, or not at all.
     */
    private fun prepare(onReady: () -> Unit) {
        progressDialog = DialogFactory.createDownloadProgressDialog(builder.context)
        resultDialog = DialogFactory.createDownloadCompleteDialog(builder.context)
        cancelled = false

        try {
            val uri = Uri.parse(builder.deepLinkUrl)
            Log.e("uri", uri.toString())
            uid = uri.getQueryParameter("uid")
            // With no uid parameter the template yields the text null, so names become null_dl.wav
            // and similar.
            baseFileName = "${uid}_dl"
            audioUrl = uri.getQueryParameter("audioUrl")
            imageUrl = uri.getQueryParameter("imageUrl")
            val timeStamp = (System.currentTimeMillis() / 1000).toString()

            audioFileName = "${uid}_dl.wav"
            imageFileName = "${uid}_dl.jpg"
            // The video name always carries the seconds timestamp, e.g. uid u1 at 1234 s gives
            // u11234.mp4, so repeated runs do not overwrite each other.
            videoFileName = "${uid}${timeStamp}.mp4"

            if (imageUrl.isNullOrBlank()) {
                showResult(false, 1035, "VIDEO_IMAGE_URL_NULL_ERROR")
                return
            }
            if (audioUrl.isNullOrBlank()) {
                showResult(false, 1035, "VIDEO_AUDIO_URL_NULL_ERROR")
                return
            }
            val fileNamePrefix = uid
            // A uid containing a path separator is rejected because it would place the downloaded
            // files outside the intended directory.
            if (fileNamePrefix != null && (fileNamePrefix.contains('/') || fileNamePrefix.contains(File.separatorChar))) {
                showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
                return
            }

            try {
                // The query values are Base64-encoded UTF-8 strings; malformed Base64 throws out
                // of this block into the outer catch and reports 1041.
                audioUrl = String(Base64.decode(audioUrl, Base64.DEFAULT), Charset.forName("UTF-8"))
                imageUrl = String(Base64.decode(imageUrl, Base64.DEFAULT), Charset.forName("UTF-8"))

                // Requires setDbContext before start. If a record already exists under the plain
                // base name, the timestamp is folded into every name, e.g. u1 becomes
                // u11234_dl.wav, and the user must confirm before onReady runs.
                if (builder.dbContext!!.hasImageById(baseFileName!!)) {
                    audioFileName = "${uid}${timeStamp}_dl.wav"
                    imageFileName = "${uid}${timeStamp}_dl.jpg"
                    baseFileName = "${uid}${timeStamp}_dl"
                    DialogFactory.showCustomAlertDialog(builder.context) { val alert: AlertDialog.Builder = this
                        alert.setMessage(com.elsadex.instaxminiLiPlayChina.R.string.add_new_file)
                        alert.setPositiveButton(
                            com.elsadex.instaxminiLiPlayChina.R.string.dialog_ok,
                            DialogInterface.OnClickListener { _, _ ->
                                onReady()
                            })
                        alert.setNegativeButton(
                            com.elsadex.instaxminiLiPlayChina.R.string.dialog_cancel,
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                                // Declining ends the run here with onFailure and no result dialog.
                                builder.callback?.onFailure()
                            })
                    }
                    return
                } else {
                    onReady()
                }
            } catch (e: UnsupportedEncodingException) {
                if (!cancelled)
                    showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!cancelled)
                showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
        }
    }

    /**
     * Downloads the decoded image URL under imageFileName; onCode is treated as a 0–100 percentage
     * for the shared progress bar and label.
     */
    private fun downloadImage(onDone: () -> Unit) {
        WeldevikApi.instance.downloadFile(imageUrl!!, imageFileName!!, true, object : CodeDetailListener {
            override fun onCode(code: Int) {
                progressDialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.progress = code
                progressDialog?.findViewById<TextView>(ViewIds.progressText)?.text = "$code%"
            }

            override fun onResult(status: ApiResult, code: Int, data: String?) {
                if (status == ApiResult.OK) {
                    // On success the listener's data is the local file path, which createVideo
                    // later opens.
                    imageFilePath = data
                    onDone()
                } else {
                    if (!cancelled)
                        showResult(false, 1037, "VIDEO_IMAGE_DOWNLOAD_ERROR")
                }
            }
        })
    }

    /**
     * Same progress handling as downloadImage, but the result is the audio path and failures
     * report 1038.
     */
    private fun downloadAudio(onDone: () -> Unit) {
        WeldevikApi.instance.downloadFile(audioUrl!!, audioFileName!!, false, object : CodeDetailListener {
            override fun onCode(code: Int) {
                progressDialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.progress = code
                progressDialog?.findViewById<TextView>(ViewIds.progressText)?.text = "$code%"
            }

            override fun onResult(status: ApiResult, code: Int, data: String?) {
                if (status == ApiResult.OK) {
                    audioFilePath = data
                    // The Handler is bound to the calling thread's looper and continues half a
                    // second after the audio arrives.
                    Handler().postDelayed({ onDone() }, 500)
                } else {
                    if (!cancelled)
                        showResult(false, 1038, "VIDEO_AUDIO_DOWNLOAD_ERROR")
                }
            }
        })
    }

    /**
     * Loads the image with its orientation applied, measures the audio length and passes both to
     * VideoCreator2, whose callback drives the dialog and the save step.
     */
    private fun createVideo(targetVideoFile: File) {
        try {
            val imgF = File(imageFilePath!!)
            val bitmap = AppUtils.loadOrientedBitmap(imgF)

            // An image that cannot be decoded stops the run with 1034 before any audio work.
            if (bitmap == null) {
                if (!cancelled)
                    showResult(false, 1034, "VIDEO_IMAGE_URL_NULL_ERROR")
                return
            }
            val audioF = File(audioFilePath!!)
            val audioDuration = AppUtils.getAudioDuration(audioF.absolutePath, builder.context)

            val videoCreator = VideoCreator2(builder.context)
            videoCreator.createVideo(bitmap, audioF, targetVideoFile, audioDuration, object : VideoCallback {
                override fun onStart() {
                    // Once encoding starts there is no percentage to show, so the bar and label
                    // are hidden and an animated GIF and new texts replace them.
                    progressDialog?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
                    progressDialog?.findViewById<TextView>(ViewIds.progressText)?.visibility = View.GONE
                    progressDialog?.findViewById<ImageView>(ViewIds.progressBarGif)?.visibility = View.VISIBLE
                    Glide.with(builder.context).asGif().load(R.drawable.video_download_loader).into(progressDialog!!.findViewById<ImageView>(ViewIds.progressBarGif)!!)
                    progressDialog?.findViewById<TextView>(ViewIds.titleText)?.text = builder.context.getString(R.string.video_creating_title)
                    progressDialog?.findViewById<TextView>(ViewIds.contentText)?.text = builder.context.getString(R.string.video_creating_content)
                }

                override fun onSuccess() {
                    if (cancelled) return
                    saveVideo(targetVideoFile) {
                        // After the file is saved, the media scanner is told about it and the
                        // server download count is fetched for the success message.
                        MediaScannerConnection.scanFile(builder.context, arrayOf(targetVideoFile.absolutePath), null, null)
                        val bearer = SessionManager.getBearerToken()
                        WeldevikApi.instance.fetchDownloadCount(uid, bearer, object : CodeMessageListener {
                            override fun onResult(status: ApiResult, code: Int?, data: String) {
                                var newData = data
                                // An empty count is shown as 1, so the #{N} placeholder is never
                                // left blank.
                                if (newData.isBlank() || newData.isEmpty() || newData == "") {
                                    newData = "1"
                                }
                                if (!cancelled)
                                    showResult(true, 1032, newData)
                            }
                        })
                    }
                }

                override fun onError(code: Int?, errorMessage: String) {
                    if (!cancelled)
                        // code is forced non-null here, so VideoCreator2 must always supply one on
                        // error.
                        showResult(false, code!!, errorMessage)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            if (!cancelled)
                showResult(false, 1041, "VIDEO_CREATION_EXCEPTION")
        }
    }

    /**
     * The parameter is the finished video file, not a directory. On Q and later it is copied into
     * a pending MediaStore row that is published afterwards; older versions already wrote it to
     * its final place, so only the database record is added.
     */
    fun saveVideo(videoDirectory: File, completion: () -> Unit) {
        if (cancelled) return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                val relativePath = "${Environment.DIRECTORY_MOVIES}/miniLiPlay/"
                values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
                values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, relativePath)
                values.put(MediaStore.MediaColumns.TITLE, videoFileName)
                // Bucket ID and display name are both derived from the video file name, so each
                // video gets its own bucket.
                values.put(MediaStore.Video.VideoColumns.BUCKET_ID, videoFileName.hashCode())
                values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, videoFileName)
                // Marking the row pending keeps it hidden from other apps until the copy below
                // finishes and the flag is cleared.
                values.put(MediaStore.Video.VideoColumns.IS_PENDING, true)

                val uri = builder.context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                if (uri != null) {
                    try {
                        copyStream(FileInputStream(videoDirectory), builder.context.contentResolver.openOutputStream(uri))
                    } catch (e: IOException) {
                        // A failed copy removes the half-written row before rethrowing, so the
                        // outer catch reports 1040 and no empty entry is left in the gallery.
                        builder.context.contentResolver.delete(uri, null, null)
                        throw e
                    }
                    values.put(MediaStore.Video.VideoColumns.IS_PENDING, false)
                    builder.context.contentResolver.update(uri, values, null, null)

                    // The row stored for this video uses baseFileName as its ID, the same key
                    // prepare checks with hasImageById on the next download.
                    val img = ChekiDevice(
                        baseFileName, imageFilePath, audioFilePath,
                        null, AppUtils.currentTimestamp(), 1, 1, 0,
                        "0", "0", 0, 1, "0"
                    )
                    img.lastUpdated = AppPreferences(builder.context).getPassword()
                    if (!cancelled)
                        builder.dbContext!!.insertImageInformation(img)
                    completion.invoke()
                } else {
                    if (!cancelled)
                        showResult(false, 1039, "MEDIA_STORE_URI_NULL")
                }
            } else {
                val img = ChekiDevice(
                    baseFileName, imageFilePath, audioFilePath,
                    null, AppUtils.currentTimestamp(), 1, 1, 0,
                    "0", "0", 0, 1, "0"
                )
                img.lastUpdated = AppPreferences(builder.context).getPassword()
                builder.dbContext!!.insertImageInformation(img)
                completion.invoke()
            }
        } catch (e: IOException) {
            if (!cancelled)
                showResult(false, 1040, "DATABASE_UPDATE_EXCEPTION")
            e.printStackTrace()
        }
    }

    @SuppressLint("NewApi")
    private fun copyStream(input: FileInputStream?, output: OutputStream?) {
        input.use {
            output.use {
                if (cancelled || input == null || output == null) return
                try {
                    FileUtils.copy(input, output)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw IOException(e)
                }
            }
        }
    }

    /**
     * Closes the progress dialog, fills the result dialog for one of three cases (success,
     * failure, or stopped when cancelled is set), then after 3000 ms hides it and tells the
     * callback.
     */
    private fun showResult(success: Boolean, code: Int, s: String?) {
        if (progressDialog!!.isShowing)
            progressDialog?.dismiss()
        resultDialog?.show()
        if (!cancelled) {
            if (success) {
                resultDialog?.findViewById<ImageView>(ViewIds.downloadComplete)?.visibility = View.VISIBLE
                resultDialog?.findViewById<TextView>(ViewIds.titleText)?.text = builder.context.getString(R.string.download_complete_title)
                // s carries the download count here and replaces the #{N} placeholder in the
                // message.
                resultDialog?.findViewById<TextView>(ViewIds.contentText)?.text = builder.context.getString(R.string.download_complete_content).replace("#{N}", s!!, false)
                EventReporter.reportVideoDownload(1, AnalyticsEvent.SOUND_CHEKI_VIDEO_DOWNLOAD_START)
            } else {
                resultDialog?.findViewById<ImageView>(ViewIds.downloadError)?.visibility = View.VISIBLE
                resultDialog?.findViewById<TextView>(ViewIds.titleText)?.text = builder.context.getString(R.string.download_error_title)
                // Failures append the code to the message, e.g. a failed image download shows the
                // error text followed by (1037).
                resultDialog?.findViewById<TextView>(ViewIds.contentText)?.text = builder.context.getString(R.string.download_error_content) + "(" + code + ")"
                EventReporter.reportVideoDownload(2, AnalyticsEvent.SOUND_CHEKI_VIDEO_DOWNLOAD_START)
                // s is forced non-null, so every failure caller passes a string, possibly empty.
                AnalyticsTracker.logNsErrorMessage(code, s!!)
            }
        } else {
            // The stopped case reuses the error icon and only sets the title, with the code
            // appended.
            resultDialog?.findViewById<ImageView>(ViewIds.downloadError)?.visibility = View.VISIBLE
            resultDialog?.findViewById<TextView>(ViewIds.titleText)?.text = builder.context.getString(R.string.download_stop_title) + "(" + code + ")"
            EventReporter.reportVideoDownload(0, AnalyticsEvent.SOUND_CHEKI_VIDEO_DOWNLOAD_START)
        }
        // The callback fires only after the dialog delay, so callers learn the outcome three
        // seconds after it is shown.
        Handler().postDelayed({
            if (resultDialog!!.isShowing)
                resultDialog?.dismiss()
            if (success)
                builder.callback?.onSuccess()
            else
                builder.callback?.onFailure()
        }, 3000L)
    }
}
