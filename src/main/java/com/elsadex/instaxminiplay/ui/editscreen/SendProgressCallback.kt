/*
 * Follows the image transfer step of a direct print. On OK it hands over to printImage. A
 * CONCURRENT_REQUEST status is resent after taskRetryDelay while the shared counter allows, and
 * other failures end in the delayed error dialog plus failure analytics. taskStart, currentTask
 * and retryCount are Ref holders shared with EditScreenActivity, so every resend draws on the same
 * counter.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.os.Handler
import android.os.Looper

import com.elsadex.bluetooth.IWeldevikServiceProgressCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.task.BaseTask
import com.elsadex.bluetooth.task.SendPrintImageTask
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.Function
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.googleanalytics.GAEventHandler
import com.elsadex.instaxminiplay.util.InAppReviewUtil

import kotlin.jvm.internal.Ref

class SendProgressCallback(private val taskStart: Ref.LongRef, private val dialog: ProgressDialog, private val activity: EditScreenActivity, private val currentTask: Ref.ObjectRef<BaseTask?>, private val retryCount: Ref.IntRef, private val taskRetryDelay: Long, private val byteArray: ByteArray): IWeldevikServiceProgressCallback<SendPrintImageTask> {
    override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {
        // Elapsed time since onTaskStarted stored the start in the shared holder.
        val totalTime = (System.currentTimeMillis() - taskStart.element)
        BTLog.i("Total time taken for send image to device is " + totalTime / 1000.0 + " sec")
        if (status == WeldevikServiceStatus.OK) {
            // Counts the successful transfer toward the review check that
            // PrintCompletedDialogCallback runs.
            InAppReviewUtil.updateCountForReview("direct_print_count", activity)
            BTLog.i("Send print image task completed ," + status)
            // Starts print polling from the callback's thread; the status text is changed on the
            // UI thread.
            EditScreenActivity.printImage(taskRetryDelay, activity, dialog, currentTask)
            activity.runOnUiThread{ dialog.messageText.text = activity.getString(R.string.printing) }
        } else {
            // With retryCount starting at 10, the check passes for 10 down to 0, allowing up to 11
            // resends. The counter is then -1, and the next conflict falls through to the error
            // path.
            if (status == WeldevikServiceStatus.CONCURRENT_REQUEST && retryCount.element >=0) {
                retryCount.element--
                Handler(Looper.getMainLooper()).postDelayed({ EditScreenActivity.sendImage(activity, dialog, currentTask, retryCount, taskRetryDelay, byteArray) }, taskRetryDelay)
                // Returning skips the error path and keeps the progress dialog open for the next
                // attempt.
                return
            }
            activity.runOnUiThread {
                // Screen-on is released only on a final failure; sendImage turned it on.
                activity.binding.root.keepScreenOn = false
                BTLog.i("Error in send print image task ," + status)
                // As in the print callback, the dismissal and then the error dialog are posted
                // 500 ms apart on the main looper, delaying the error dialog by about 1 s.
                Handler(Looper.getMainLooper()).postDelayed({
                    dialog.dismiss()
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity.handleError(status, weldevikError, NoOpSendAction)
                    }, 500)
                }, 500)
                // Failure analytics records the status code as a string.
                WeldevikAnalytics.shared.logPrintFailure(
                        Function.DIRECT_PRINT,
                        status.code.toString())
                activity.binding.let {
                    GAEventHandler.logDrirectPrintGAControl(
                        status,
                        weldevikError,
                        it.brightnessSeekBar.progress,
                        it.contrastSeekBar.progress,
                        it.saturationSeekBar.progress,
                        it.expansionSeekBar.progress,
                        it.rotationSeekBar.progress,
                        activity.currentFilter
                    )
                }

            }
        }
    }

    override fun onProcessingErrorOccured() {
        activity.runOnUiThread {
            dialog.dismiss()
            // RetrySendAction restarts the stored send task and shows this dialog again.
            activity.handleProcessingError(RetrySendAction(activity, dialog))
        }
    }

    override fun onProgress(percent: Int) {
        activity.runOnUiThread {
            BTLog.i("Called print image send task progress event")
            dialog.progressBar.progress = percent
            dialog.progressText.text = "$percent %"
        }
    }

    override fun onTaskStarted(task: SendPrintImageTask) {
        BTLog.i("#TIME : Transfering image task started")
        // The start time goes into the shared holder that onCompleted reads for the duration log.
        taskStart.element = System.currentTimeMillis()
        dialog.messageText.text = activity.getString(R.string.transfering_image)
        activity.sendImageTask = task
        // From here on, the cancel action reaches the send task, until the print's onTaskStarted
        // replaces it.
        currentTask.element = task
    }
}
