/*
 * Follows the print step of a direct print and updates the shared progress dialog from service
 * callbacks, switching to the UI thread for each. A success shows the printed alert, which ends
 * the screen through PrintCompletedDialogCallback. A failure shows the error handler after the
 * delayed dismissal. Processing errors offer a retry of the recorded print task, and every
 * completion is logged, with extra success analytics only on OK.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.os.Handler
import android.os.Looper

import com.elsadex.bluetooth.IWeldevikServiceProgressCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.task.BaseTask
import com.elsadex.bluetooth.task.PrintTask
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics.PrintFunction
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.googleanalytics.GAEventHandler
import com.elsadex.instaxminiplay.util.Helper

import java.util.UUID

import kotlin.jvm.internal.Ref

class PrintProgressCallback(private val activity: EditScreenActivity, private val dialog: ProgressDialog, private val currentTask: Ref.ObjectRef<BaseTask?>): IWeldevikServiceProgressCallback<PrintTask> {

    /**
     * Set in onTaskStarted and read in onCompleted to log how long the print took.
     */
    var taskStart: Long = 0

    override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {
        BTLog.e("Print Task completed status ,$status")
        val totalTime = (System.currentTimeMillis() - taskStart)
        BTLog.i("#TIME : Total time taken for print image from device is " + totalTime / 1000.0 + " sec")
        activity.runOnUiThread {
            // Releases the screen-on flag for both outcomes; sendImage and onTaskStarted turned it
            // on.
            activity.binding.root.keepScreenOn = false
            if (status != WeldevikServiceStatus.OK) {
                // The dismiss is posted 0.5 s after the failure and the error dialog 0.5 s after
                // that, so it appears about 1 s after the failure without holding the UI thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    dialog.dismiss()
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.handleError(status, weldevikError, NoOpPrintAction)
                    }, 500)
                }, 500)
            } else {
                // On success the alert gets the preview dialog and a callback that returns the
                // crop path and finishes.
                dialog.dismiss()
                DialogHelper.createDialogAlert(
                        activity, activity.getString(R.string.printed),
                        activity.printPreviewDialog,
                        PrintCompletedDialogCallback(activity)
                ).show()
            }
            activity.binding.let {
                // The GA event is logged for every outcome, with the current bar values and
                // filter.
                GAEventHandler.logDrirectPrintGAControl(
                        status, weldevikError, it.brightnessSeekBar.progress,it.contrastSeekBar.progress,it.saturationSeekBar.progress,
                        it.expansionSeekBar.progress,it.rotationSeekBar.progress,activity.currentFilter
                )
                if(status == WeldevikServiceStatus.OK){
                    // One session id ties the success event to the image log.
                    val sessionId = UUID.randomUUID().toString()
                    WeldevikAnalytics.shared.directPrintSuccess(
                        Helper.getCurrentDateTime(),
                        it.expansionSeekBar.progress,
                        it.rotationSeekBar.progress,
                        activity.getCurrentFilter(),
                        it.brightnessSeekBar.progress,
                        it.contrastSeekBar.progress,
                        it.saturationSeekBar.progress,
                        sessionId
                    )
                    // The image log is skipped when no original URI is set.
                    activity.originalImageUri?.let {
                        Helper.logPrintImage(
                            it,
                            PrintFunction.DIRECT_PRINT,activity,sessionId
                        )
                    }
                }
            }
        }
    }

    override fun onProcessingErrorOccured() {
        activity.runOnUiThread {
            dialog.dismiss()
            // Dismisses first; the retry restarts activity.printTask and shows this same dialog
            // again.
            activity.handleProcessingError(RetryPrintAction(activity, dialog))
        }
    }

    override fun onProgress(percent: Int) {
        activity.runOnUiThread {
            val dialogProgress = percent
            dialog.progressBar.progress = dialogProgress
            dialog.progressText.text = "$percent %"
        }
    }

    override fun onTaskStarted(task: PrintTask) {
        activity.runOnUiThread {
            taskStart = System.currentTimeMillis()
            activity.binding.root.keepScreenOn = true
            BTLog.i("Printing task started ")
            dialog.messageText.text = activity.getString(R.string.printing_started)
            // Publishing the print task makes the cancel action and RetryPrintAction target the
            // print instead of the finished send.
            currentTask.element = task
            activity.printTask = task
        }
    }
}
