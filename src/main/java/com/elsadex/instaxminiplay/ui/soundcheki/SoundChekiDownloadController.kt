/*
 * Runs a chain of dialogs that ends with a batched server exchange over uids waiting in the local
 * database. start loads the pending uids and either shows a one-time guideline and sound-setting
 * dialog or goes straight to the download prompt. The prompt and warning dialogs loop back to each
 * other until the user confirms or declines. A confirmed download clears the pending list ten uids
 * at a time, one request after another, marking locally every uid the server leaves out of its
 * reply. A completion dialog then reports the outcome to the hosting MainActivity.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.analytics.AnalyticsEvent
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.api.CodeMessageListener
import com.elsadex.instaxminiplay.api.WeldevikApi
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.network.model.UidModel
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SoundChekiDownloadController(appContext: Context) {
    /**
     * Counts every item the server lists in its replies across all batches; any nonzero total at
     * the end turns the result into error 1043.
     */
    private var downloadedCount = 0
    private var hasUids = false
    /**
     * Holds the uid of the most recent item from a server reply, sent with the 1043 error log.
     */
    private var lastUid = ""
    private var soundOn = false
    /**
     * For example, 23 pending uids produce three requests carrying 10, 10 and 3 uids.
     */
    private val batchSize = 10
    private var context: Context = appContext
    private var progressDialog: Dialog? = null
    private var preferences: AppPreferences? = null
    private var dbContext: DatabaseHelper? = null
    /**
     * Drained by uploadBatch, which removes each batch before sending it; an empty list ends the
     * exchange.
     */
    private var uidList: MutableList<UidModel> = mutableListOf()

    /**
     * The context given to the constructor must be a MainActivity, because several paths cast it
     * to clear the backup-pending flag or refresh images.
     */
    fun start(preferences: AppPreferences, dbContext: DatabaseHelper) {
        lastUid = ""
        this.dbContext = dbContext
        downloadedCount = 0
        this.preferences = preferences

        uidList = dbContext.pendingDownloadUids
        // hasUids decides in showDownloadConfirm whether any prompt appears; without it the
        // backup-pending flag is simply cleared.
        if (uidList.size > 0) hasUids = true
        //show first run dialog
        if (preferences.isSoundChekiDownloadFirstRun()) {
            // The first-run flag is cleared only when OK is tapped, and that tap leads on to the
            // sound setting before the download prompt.
            val dialog: Dialog = DialogFactory.createSoundChekiGuidelineDialog(context)
            val btnOk: Button = dialog.findViewById<Button>(ViewIds.btnOk)
            btnOk.setOnClickListener {
                this.preferences!!.setSoundChekiDownloadFirstRun(false)
                dialog.dismiss()
                showSoundSettingsDialog()
            }
            dialog.show()
        } else {
            showDownloadConfirm()
        }
    }

    private fun showSoundSettingsDialog() {
        val soundChekiSettingsDialog: Dialog =
            DialogFactory.createEnableOrDisableDialog(context)
        val btnOk: Button = soundChekiSettingsDialog.findViewById(ViewIds.btnOk)
        // Giving OK a weight of 2 and hiding Cancel leaves saving as the only action, so the
        // dialog always proceeds to the download prompt.
        val paramsOk = btnOk.layoutParams as LinearLayout.LayoutParams
        paramsOk.weight = 2f
        soundChekiSettingsDialog.findViewById<Button>(ViewIds.btnOk).setLayoutParams(paramsOk)
        val btnCancel: Button = soundChekiSettingsDialog.findViewById(ViewIds.btnCancel)
        btnCancel.setVisibility(View.GONE)
        val settingSaveButton: Button = soundChekiSettingsDialog.findViewById(ViewIds.btnOk)
        settingSaveButton.setOnClickListener { v ->
            val isSelectedOn: Boolean =
                soundChekiSettingsDialog.findViewById<RadioGroup>(ViewIds.optionsRadioGroup)
                    .findViewById<RadioButton>(ViewIds.onRadio).isChecked()
            soundOn = isSelectedOn
            // The radio choice is stored as status 1 for on and 0 for off.
            if (soundChekiSettingsDialog.findViewById<RadioGroup>(ViewIds.optionsRadioGroup)
                    .findViewById<RadioButton>(ViewIds.onRadio).isChecked()
            ) preferences!!.setSoundChekiDownloadStatus(1) else preferences!!.setSoundChekiDownloadStatus(
                0
            )

            soundChekiSettingsDialog.dismiss()
            showDownloadConfirm()
        }
        // The radio group is preselected from the stored status, so an unset value other than 1
        // shows Off.
        if (preferences!!.getSoundChekiDownloadStatus() == 1) soundChekiSettingsDialog.findViewById<RadioGroup>(
            ViewIds.optionsRadioGroup).findViewById<RadioButton?>(ViewIds.onRadio).isChecked =
            true else soundChekiSettingsDialog.findViewById<RadioGroup>(ViewIds.optionsRadioGroup)
            .findViewById<RadioButton?>(ViewIds.offRadio).isChecked = true
        soundChekiSettingsDialog.show()
    }

    /**
     * Reuses the generic download dialog but hides its bar, percentage, body text and cancel
     * button, leaving an animated image and a title.
     */
    private fun showProgressDialog() {
        progressDialog = DialogFactory.createDownloadProgressDialog(context)
        progressDialog!!.findViewById<ProgressBar>(ViewIds.progressBar).setVisibility(View.GONE)
        progressDialog!!.findViewById<TextView>(ViewIds.progressText).setVisibility(View.GONE)

        progressDialog!!.findViewById<ImageView>(ViewIds.progressBarGif).visibility = View.VISIBLE
        Glide.with(context).asGif().load(R.drawable.video_download_loader)
            .into(progressDialog!!.findViewById<ImageView?>(ViewIds.progressBarGif))

        progressDialog!!.findViewById<TextView>(ViewIds.titleText).text =
            context.getString(R.string.progress_setting)
        progressDialog!!.findViewById<TextView>(ViewIds.contentText).setVisibility(View.GONE)
        progressDialog!!.findViewById<Button?>(ViewIds.btnCancel).setVisibility(View.GONE)

        progressDialog?.show()
    }

    /**
     * Reached from start, from the sound setting and from the warning dialog's Cancel, so the user
     * can go back and forth between prompt and warning.
     */
    private fun showDownloadConfirm() {
        //if no uids stored, there is nothing to download
        if (!hasUids) context.let {
            (context as MainActivity).setBackupPending(false)
            return
        }

        // With downloads disabled in preferences no prompt is shown and the activity is told the
        // backup step is finished.
        if (preferences!!.isSoundChekiDownloadEnabled()) {
            val dialog: Dialog = DialogFactory.createSoundChekiDownloadPermissionDialog(context)
            val btnCancel = dialog.findViewById<Button>(ViewIds.btnCancel)
            // Cancel does not end the flow; it opens a warning whose OK disables downloads.
            btnCancel.setOnClickListener {
                dialog.dismiss()
                val title = context.getString(R.string.do_not_allow_download_title)
                val content = context.getString(R.string.do_not_allow_download_description)
                showWarningDialog(title, content, false, context)
            }
            val btnOk = dialog.findViewById<Button>(ViewIds.btnOk)
            btnOk.setOnClickListener {
                dialog.dismiss()
                val title = context.getString(R.string.confirmed_download_title)
                val content = context.getString(R.string.confirmed_download_description)
                showWarningDialog(title, content, true, context)
            }
            dialog.show()
        } else {
            (context as MainActivity).setBackupPending(false)
        }
    }

    /**
     * Cancel returns to the download prompt; OK applies the choice that isDownload carries,
     * enabling and starting the batches or disabling and finishing.
     */
    private fun showWarningDialog(
        title: String?,
        content: String?,
        isDownload: Boolean,
        dialogContext: Context
    ) {
        val soundChekiWarningDialog: Dialog =
            DialogFactory.createDownloadEnableAlertDialog(dialogContext)

        val textWarningTitle = soundChekiWarningDialog.findViewById<TextView>(ViewIds.textWarningTitle)
        textWarningTitle.text = title

        val textWarningContent = soundChekiWarningDialog.findViewById<TextView>(ViewIds.textWarningContent)
        textWarningContent.text = content

        val btnOk = soundChekiWarningDialog.findViewById<Button>(ViewIds.btnOk)
        btnOk.text = dialogContext.getString(R.string.confirm_ok)
        val btnCancel = soundChekiWarningDialog.findViewById<Button>(ViewIds.btnCancel)
        btnCancel.text = dialogContext.getString(R.string.confirm_cancel)

        soundChekiWarningDialog.findViewById<Button>(ViewIds.btnCancel)
            .setOnClickListener {
                soundChekiWarningDialog.dismiss()
                showDownloadConfirm()
            }
        soundChekiWarningDialog.findViewById<Button>(ViewIds.btnOk)
            .setOnClickListener {
                if (isDownload) {
                    // When offline the warning stays open and only a no-internet alert is shown,
                    // so the user can retry OK.
                    if (AppUtils.isNetworkConnected(dialogContext)) {
                        soundChekiWarningDialog.dismiss()

                        preferences?.setSoundChekiDownloadEnabled(true)
                        EventReporter.reportSoundChekiDownload(true, AnalyticsEvent.V2_SOUND_CHEKI_DOWNLOAD_STATUS_UPDATE)
                        showProgressDialog()
                        // Starts the first batch; each later batch is started from the previous
                        // reply.
                        uploadBatch({})
                    } else DialogFactory.showNoInternetAlert(dialogContext)
                } else {
                    preferences?.setSoundChekiDownloadEnabled(false)
                    EventReporter.reportSoundChekiDownload(false, AnalyticsEvent.V2_SOUND_CHEKI_DOWNLOAD_STATUS_UPDATE)
                    (context as MainActivity).setBackupPending(false)
                    soundChekiWarningDialog.dismiss()
                }
            }
        soundChekiWarningDialog.show()
    }

    private fun showCompletionDialog(success: Boolean, errorCode: Int) {
        // The progress dialog from showProgressDialog must already exist here.
        if (progressDialog?.isShowing!!) progressDialog?.dismiss()

        val completionDialog = DialogFactory.createDownloadCompleteDialog(context)
        completionDialog.show()

        if (success) {
            val downloadComplete = completionDialog.findViewById<ImageView>(R.id.downloadComplete)
            downloadComplete.visibility = View.VISIBLE
            completionDialog.findViewById<TextView>(ViewIds.titleText).text = context.getString(R.string.has_passed)
            completionDialog.findViewById<TextView>(ViewIds.contentText).visibility = View.GONE
        } else {
            val downloadError = completionDialog.findViewById<ImageView>(R.id.downloadError)
            downloadError.visibility = View.VISIBLE
            // The error code is appended to the title in brackets, for example the failure title
            // followed by (1043).
            completionDialog.findViewById<TextView>(ViewIds.titleText).text =
                context.getString(R.string.setting_failed_error_title) + "(" + errorCode + ")"
            completionDialog.findViewById<TextView>(ViewIds.contentText).visibility = View.GONE

            // Only code 1043, the end-of-queue case, is logged with the last uid and the count of
            // items the server returned.
            if (errorCode == 1043) {
                AnalyticsTracker.logUploadError(
                    1043,
                    "V2_SOUNDCHEKI_DOWNLOAD_STATUS_UPDATE_FAILED",
                    lastUid,
                    downloadedCount.toString(), preferences?.getUserId()
                )
            }
        }
        // The no-argument Handler uses the calling thread's Looper; after 3000 ms it clears the
        // backup flag and closes the dialog.
        val mainHandler = Handler()
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                (context as MainActivity).setBackupPending(false)
                completionDialog.dismiss()
            }
        }, 3000)
        (context as MainActivity).refreshSoundCheckiImages()
    }

    /**
     * Recursive: each OK reply marks its batch and calls uploadBatch again until uidList is empty,
     * so only one request is ever in flight.
     */
    private fun uploadBatch(onFinished: () -> Unit) {
        if (uidList.size > 0) {
            // take the next batch off the pending list
            val batch = ArrayList<UidModel>()
            // Copies at most the first batchSize entries; with 7 left, all 7 form the batch.
            for ((i, item) in uidList.withIndex()) {
                if (i < batchSize) batch.add(item)
            }
            // Removing the batch before the request means a failed request drops those uids from
            // this run without marking them.
            for (item in batch) {
                uidList.remove(item)
            }

            WeldevikApi.getInstance()
                .fetchDownloadStatus(Gson().toJson(batch), object : CodeMessageListener {
                    override fun onResult(result: ApiResult, status: Int?, message: String) {
                        when (result) {
                            ApiResult.OK -> {
                                // A parse failure makes responseItems equal to the whole batch, so
                                // the loop below removes all of them and nothing gets marked.
                                val responseItems: MutableList<UidModel> = try {
                                    val listType = object : TypeToken<ArrayList<UidModel>>() {}.type
                                    Gson().fromJson<ArrayList<UidModel>>(message, listType)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // A reply that cannot be parsed counts as the whole batch
                                    // being returned, so no uid in the batch is marked.
                                    ArrayList(batch)
                                }

                                // Each item the server returns is counted and taken out of the
                                // batch; only what is left afterwards gets marked.
                                if (responseItems.size > 0) {
                                    for (responseItem in responseItems) {
                                        downloadedCount++
                                        batch.remove(responseItem)
                                        lastUid = responseItem.uid.toString()
                                    }
                                }

                                // items not returned by the server are marked in the database
                                for (item in batch) {
                                    // Sets the _downloadStatus field to 1 for each uid the server
                                    // did not return.
                                    dbContext?.setIntField(item.uid, 1, "_downloadStatus")
                                }

                                uploadBatch({})

                            }

                            else -> {
                                // Any non-OK result stops the chain at once; status is required to
                                // be non-null, and the uids still in uidList are neither sent nor
                                // marked.
                                showCompletionDialog(false, status!!)
                                onFinished()
                            }
                        }
                    }
                })
        } else {
            // For example, with 23 uids where the second reply lists 2 of them, downloadedCount
            // ends at 2, 21 uids are marked and error 1043 is shown; a run where no reply lists
            // any item reports success with code 0.
            if (downloadedCount > 0) {
                showCompletionDialog(false, 1043)
            } else {
                showCompletionDialog(true, 0)
            }

            onFinished()
        }
    }
}
