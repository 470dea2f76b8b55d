/*
 * Runs a dialog flow in which the user enables or declines downloading of V2 soundcheki items, and
 * then sends the enabled status for every stored UID to a REST service in batches of ten.
 * createSoundchekiDownloadSettingsDialog loads the UID list from the database and resets the
 * failure counters. It then shows a first-run guideline or the confirmation dialog, and the
 * confirmation leads to a warning dialog whose OK either saves a refusal or starts the upload. The
 * upload takes batches off the shared master list, marks the UIDs the server accepted in the
 * database, and calls itself again from each response until the list is empty. A completion dialog
 * reports the result, and the context is cast to MainActivity to clear its backup-pending flag and
 * refresh images.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.database.DatabaseHandler
import com.elsadex.instaxminiplay.databinding.DialogDownloadEnableAlertBinding
import com.elsadex.instaxminiplay.databinding.LayoutDownloadCompleteBinding
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import com.elsadex.instaxminiplay.network.IWeldevikRestServiceCallback
import com.elsadex.instaxminiplay.network.WeldevikRestService
import com.elsadex.instaxminiplay.network.model.UidModel
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import com.elsadex.instaxminiplay.util.Preferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The given context must be a MainActivity, because several paths cast it to one.
 */
class V2SoundChekiDownloadEnableHandler(appContext : Context) {

    private var isDownloadEnabledFlag = false
    private var dbContext:DatabaseHandler? = null
    private var context: Context = appContext
    private var preferences: Preferences? = null
    private var progressDialog: Dialog? = null
    /**
     * Counts the UIDs the server reported as not updated, summed over all batches of one run; any
     * value above zero makes the run end with error 1043.
     */
    private var failedUidCount = 0
    /**
     * Uploading consumes this list: each batch is removed before it is sent, and the upload stops
     * when the list is empty.
     */
    private var v2MasterSoundChekiUidList:ArrayList<UidModel> = ArrayList()
    /**
     * Set when the database holds at least one V2 UID; the confirmation dialog is only offered
     * while this is true.
     */
    private var isV2SoundchekiAvailable = false
    private val DEFAULT_BATCH_SIZE = 10
    /**
     * Keeps only the last UID the server rejected; it is logged with error 1043.
     */
    private var singleFailedUid = ""

    fun createSoundchekiDownloadSettingsDialog(preferences: Preferences, dbContext: DatabaseHandler) {
        singleFailedUid = ""
        this.dbContext = dbContext
        failedUidCount = 0
        this.preferences = preferences
        // Loaded again on every call, so one run starts from the database state at that moment.
        this.v2MasterSoundChekiUidList = dbContext.getV2SoundchekiUidList()
        if (v2MasterSoundChekiUidList.size > 0) {
            isV2SoundchekiAvailable = true
        }
        // On first run the guideline is shown first, and its OK clears the flag, so later calls go
        // straight to the confirmation dialog.
        if (this.preferences!!.isSoundChekiDownloadFirstRun()) {
            val dialog = DialogHelper.createSoundChekiDownloadGuideline(context)
            dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
                this.preferences!!.setSoundChekiDownloadFirstRun(false)
                dialog.dismiss()
                showSoundChekiDownloadSettingsDialog()
            }
            dialog.show()
        } else {
            showDownloadConfirmationDialog()
        }
    }

    private fun showDownloadConfirmationDialog(){
        // With no UIDs, or with download status off, there is nothing to send, so only the host's
        // backup-pending flag is cleared.
        if(!isV2SoundchekiAvailable || !preferences!!.getV2SoundChekiDownloadEnableStatus()){
            (context as MainActivity).setBackupPending(false)
        }else {
            val dialog = DialogHelper.showDownloadConfirmationDialog(context)
            // Cancel opens the decline warning (isProceed false) and OK opens the proceed warning
            // (isProceed true).
            dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                dialog.dismiss()
                showDownloadWarningDialog(
                    context.getString(R.string.do_not_allow_download_title),
                    context.getString(R.string.do_not_allow_download_description),
                    false,
                    context
                )
            }
            dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
                dialog.dismiss()
                showDownloadWarningDialog(
                    context.getString(R.string.confirmed_download_title),
                    context.getString(R.string.confirmed_download_description),
                    true,
                    context
                )
            }
            dialog.show()
        }
    }

    private fun showDownloadWarningDialog(title: String, description: String, isProceed:Boolean, context: Context) {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        // The dialog cannot be cancelled, so the user must choose one of its buttons; Cancel goes
        // back to the confirmation dialog.
        dialog.setCancelable(false)
        lateinit var binding: DialogDownloadEnableAlertBinding
        binding = DialogDownloadEnableAlertBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        binding.textWarningTitle.setText(title)
        binding.textWarningContent.setText(description)
        binding.btnOk.setText(context.getString(R.string.confirm_ok))
        binding.btnCancel.setText(context.getString(R.string.confirm_cancel))
        binding.btnCancel.setOnClickListener {
            dialog.dismiss()
            showDownloadConfirmationDialog()
        }
        binding.btnOk.setOnClickListener {
            if (isProceed) {
                // Without a network the warning stays open and an error dialog appears, so the
                // user can retry.
                if (Helper.isNetworkAvailable(context)) {
                    dialog.dismiss()
                    // The preference is saved before any upload, so it stays enabled even if the
                    // batches fail later.
                    preferences?.setV2SoundChekiDownloadEnableStatus(true)//Enable download V2 soundcheki
                    showSoundchekiStatusUpdateProgressDialog()
                    updateV2SoundchekiDownloadStatus {

                    }
                } else {
                    DialogHelper.noInternetConnectionError(context)
                }
            } else {
                // Declining saves the disabled status and ends the pending state without any
                // server call.
                preferences?.setV2SoundChekiDownloadEnableStatus(false)//Disable download V2 soundcheki
                (this.context as MainActivity).setBackupPending(false)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun showSoundChekiDownloadSettingsDialog(){
        DialogHelper.createSoundChekiDownloadSettingsDialogOnStart(context) {
            this.isDownloadEnabledFlag = it
            showDownloadConfirmationDialog()

        }.show()
    }

    private fun showSoundchekiStatusUpdateProgressDialog() {
        val dialog = DialogHelper.createSoundChekiDownloadProgressDialog(context)
        progressDialog = dialog
        progressDialog?.show()
    }

    private fun showUpdateCompletionDialog(isSuccess: Boolean, errorCode: Int) {
        // Closes the progress dialog opened when the upload started before the result is shown.
        if (progressDialog?.isShowing!!) progressDialog?.dismiss()
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)

        val binding = LayoutDownloadCompleteBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        dialog.show()
        if (isSuccess) {
            dialog.findViewById<ImageView>(R.id.downloadComplete).visibility = View.VISIBLE
            binding.titleText.setText(context.getString(R.string.has_passed))
            binding.contentText.visibility = View.GONE
        } else {
            dialog.findViewById<ImageView>(R.id.downloadError).visibility = View.VISIBLE
            // The code is appended in parentheses, e.g. error code 1043 gives the failed title
            // followed by "(1043)".
            binding.titleText.setText(context.getString(R.string.setting_failed_error_title) + "($errorCode)")
            binding.contentText.visibility = View.GONE
            // Only the partial-failure code 1043 logs a non-fatal event, with the last failed UID
            // and the failure count.
            if(errorCode == 1043)
            AppEventHandler.logNonFatalEventV2DownloadStatusUpdate(1043,"V2_SOUNDCHEKI_DOWNLOAD_STATUS_UPDATE_FAILED",singleFailedUid,failedUidCount.toString(),preferences?.userId)
        }

        // The result stays visible for 3000 ms before the pending flag is cleared, while the image
        // refresh below runs at once.
        Handler().postDelayed({
            (context as MainActivity).setBackupPending(false)//Not in progress as of now
            dialog.dismiss()
        }, 3000)
        (context as MainActivity).refreshSoundCheckiImages()
    }

    /**
     * Each call sends one batch, and the next call is made from inside the response callback, so
     * batches go one after another. A final call that finds the list empty shows the result.
     */
    private fun updateV2SoundchekiDownloadStatus(completion: () -> Unit) {
        if (v2MasterSoundChekiUidList.size > 0) {
            var batchCount = 0
            var uidListToUpload = ArrayList<UidModel>()
            for (item in v2MasterSoundChekiUidList) {
                // Only the first DEFAULT_BATCH_SIZE items are taken, while the counter keeps
                // going; e.g. 23 UIDs give batches of 10, 10 and 3, then a fourth call with an
                // empty list.
                if(batchCount < DEFAULT_BATCH_SIZE){
                    uidListToUpload.add(item)
                }
                batchCount++
            }
            //Now remove the UID from the master list that is to be uploaded
            for(item in uidListToUpload){
                // Removing the batch before the request means rejected UIDs are not sent again in
                // this run; remove matches items by UidModel's equals.
                v2MasterSoundChekiUidList.remove(item)
            }
            //Upload the current batch of UID list
            WeldevikRestService.getInstance().updateSoundChekiDownloadStatus(Gson().toJson(uidListToUpload),object : IWeldevikRestServiceCallback
            {
                override fun onCompleted(status: WeldevikRestResponseCode, statusCode: Int?, data: String) {
                    when (status) {
                        WeldevikRestResponseCode.OK -> {
                                // On OK the body is read as the list of UIDs the server failed to
                                // update.
                                var responseArray : ArrayList<UidModel>
                            try {
                                val myType = object : TypeToken<ArrayList<UidModel>>() {}.type
                                responseArray = Gson().fromJson(data, myType)
                            }catch (e:Exception){
                                e.printStackTrace()
                                // If the body cannot be parsed, the whole batch is treated as
                                // failed.
                                responseArray = ArrayList<UidModel>(uidListToUpload)
                            }

                            //Iterate and calculate Fail count based on the response set
                            if(responseArray.size > 0) {
                                for (item in responseArray) {
                                    // Each rejected item is counted and taken out of the batch, so
                                    // it is not marked in the database.
                                    failedUidCount++
                                    uidListToUpload.remove(item)
                                    singleFailedUid = item.uid
                                }
                            }
                            //Update the DB status for the currently sent batch of UID
                            for(item in uidListToUpload){
                                // Status 1 is written only for the UIDs of this batch that the
                                // server did not reject.
                                dbContext?.updateDownloadStatus(item.uid,1)
                            }

                            //Continue with the next batch until no UID is left
                            updateV2SoundchekiDownloadStatus {

                            }
                        }
                        else -> {
                            //When the batch call to update enabled status fails for any reason.we stop the loop and handle below code.
                            showUpdateCompletionDialog(false, statusCode!!)
                            // Any non-OK response ends the loop with the server's status code, and
                            // the UIDs still in the master list are never sent.
                            completion()
                        }
                    }
                }
            })
        } else {
                //using failcount to notify the UI about success/fail
            if(failedUidCount>0) {
                // 1043 stands for some UIDs failing even though every batch call succeeded.
                showUpdateCompletionDialog(false, 1043)
            }else{
                showUpdateCompletionDialog(true, 0)//Server Call success
            }
            completion()
            }

    }
}
