/*
 * Prints one image file on a connected printer through WeldevikDm1Service in two stages:
 * startPrinting prepares the bytes, sendImage transfers them, and on a successful transfer
 * printImage starts the print. One ProgressDialog is shared by both stages; its cancel listener
 * cancels whichever task last reported onTaskStarted. Failed results go to handleError, which logs
 * the failure and shows an alert. Processing errors show a timed notice and then restart the
 * stored task. onComplete receives false when preparing the image fails, and true once the user
 * closes the printed alert.
 */
package com.elsadex.instaxminiplay.util

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.elsadex.bluetooth.IWeldevikServiceProgressCallback
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.task.BaseTask
import com.elsadex.bluetooth.task.PrintTask
import com.elsadex.bluetooth.task.SendPrintImageTask
import com.elsadex.bluetooth.util.Compressor
import com.elsadex.bluetooth.util.PrintOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.Cause
import com.elsadex.instaxminiplay.analytics.Function
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.dialog.BaseDialogCallback
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

/**
 * The context must be an Activity because the helper shows dialogs, calls runOnUiThread and
 * toggles keepScreenOn on its window; printPreviewDialog is only passed on to the printed alert.
 */
class PrintingHelper(val context: Activity, private val imagePath: String, val printPreviewDialog: Dialog?, val onComplete: (Boolean) -> Unit) {

    /**
     * Set in onTaskStarted so that processing-error recovery can call restartTask on the same
     * print task instead of requesting a new one.
     */
    private var printTask : PrintTask? = null
    /**
     * Set in onTaskStarted so that processing-error recovery can call start on the same transfer
     * task again.
     */
    private var sendImageTask : SendPrintImageTask? = null

    /**
     * The builder block runs after setCancelable(false), so a block may override it, as
     * handleProcessingError does by setting it again.
     */
    private fun createAlertDialog(dialogBuilder: AlertDialog.Builder.() -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.SystemDialogCustomizedTheme)
        builder.setCancelable(false)
        dialogBuilder(builder)
        return builder.create()
    }

    /**
     * OK and CANCELLED return with no logging and no dialog. WELDEVIK_ERROR is logged as a
     * non-fatal event with the result code's value, or 0 when the code is null, except
     * NOW_PRINTING_ERROR, which is not logged. Any other status is logged with its own code. After
     * logging, APP_UPDATE_REQUIRED gets the update dialog and every other status gets a generic
     * error alert.
     */
    private fun handleError(status: WeldevikServiceStatus, weldevikError: ResultCode?, completion: () -> Unit) {
        if (status == WeldevikServiceStatus.OK || status == WeldevikServiceStatus.CANCELLED) return
        if(status == WeldevikServiceStatus.WELDEVIK_ERROR)
        {
            if(weldevikError != ResultCode.NOW_PRINTING_ERROR)
            {
                AppEventHandler.logNonFatalEvent(weldevikError?.value ?: 0
                    , weldevikError.toString())
            }
        }
        else
        {
            AppEventHandler.logNonFatalEvent(status.code,
                status.toString());
        }
        if(status == WeldevikServiceStatus.APP_UPDATE_REQUIRED){// compare application version between device vendor and client
            // version
            BTLog.e("App update required compare with client device information and device information $status")
            showAlertDialogUpdation {
                setTitle(context.getString(R.string.app_update_notice))
                // Each double-quote character in the message resource is replaced by the app name.
                setMessage(context.getString(R.string.new_upadate_message).replace("\"", context.getString(R.string.app_name)))
                updateButton {
                    completion.invoke()
                }
            }.show()
        }else {
            BTLog.e("Connection error $status")
            val dialog = createAlertDialog {
                setTitle(R.string.app_name)
                setMessage(StringConstants.getErrorString(context, status, weldevikError))
                positiveButton {
                    completion.invoke()
                }
            }
            dialog.show()

            // handle connection lost state
            if (status == WeldevikServiceStatus.CONNECTION_LOSE) {
                BTLog.e("Connection error $status")
                WeldevikApplication.enabled = false
                WeldevikApplication.connectedDevice = null
                WeldevikAnalytics.shared.logBtDisconnect(Cause.CONNECTION_LOST)
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                        completion.invoke()
                    }
                }, 5000)
            }
        }
    }

    /**
     * The alert is only built while the Activity is neither finishing nor destroyed. The timer
     * still fires either way, so completion runs even when nothing was shown.
     */
    private fun handleProcessingError(completion: () -> Unit) {
        var dialog: AlertDialog? = null
        if (!context.isFinishing && !context.isDestroyed) {
            dialog = createAlertDialog {
                setMessage(StringConstants.getErrorString(context, WeldevikServiceStatus.WELDEVIK_ERROR, ResultCode.NOW_PRINTING_ERROR))
                setCancelable(false)
            }
            dialog.show()
        }

        // The wait is frameCount seconds plus 3 s, so a frameCount of 5 gives 8000 ms. completion
        // runs on the Timer thread, which is why callers wrap their restart in runOnUiThread.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                dialog?.dismiss()
                completion.invoke()
            }
        }, (WeldevikApplication.frameCount * 1000).toLong() + 3000)
    }


    /**
     * Defaults the label to the OK string and passes the clicked button index to handleClick.
     */
    private fun AlertDialog.Builder.positiveButton(
        text: String = context.getString(R.string.ok),
        handleClick: (which: Int) -> Unit = {}) {
            setPositiveButton(text) { _, which -> handleClick(which) }
    }

    /**
     * Unlike createAlertDialog, this leaves the builder's default cancelable setting in place.
     */
    private fun showAlertDialogUpdation(dialogBuilder: AlertDialog.Builder.() -> Unit): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.SystemDialogCustomizedTheme)
        dialogBuilder(builder)
        return builder.create()
    }

    /**
     * The button label gets the same double-quote to app-name substitution. A click opens the
     * market details URI for this app's package name through ACTION_VIEW.
     */
    private fun AlertDialog.Builder.updateButton(text: String = context.getString(R.string.update_button)
        .replace("\"", context.getString(R.string.app_name))
        , handleClick: (which: Int) -> Unit = {}) {
        setPositiveButton(text) { _, _ ->
            val appPackageName = context.packageName
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * enableCompression defaults to false, which sends the saved temporary file without
     * compressing it.
     */
    fun startPrinting(enableCompression: Boolean = false) {

        // Captured by the nested functions and callbacks, so the cancel listener always sees the
        // most recently started task. Before any task starts it is null and cancelling does
        // nothing.
        var currentTask : BaseTask? = null
        val dialog = ProgressDialog(context)
        dialog.setCancelListner {
            currentTask?.let { task ->
                task.cancel()
            }
        }
        context.runOnUiThread {
            dialog.show()
        }
        // Shared by every recursive sendImage call. The check is >= 0 before decrementing, so a
        // starting value of 10 allows 11 resends before the error path is taken.
        var retryCount = 10
        // While the service reports isLoading, this re-posts itself on the main looper every delay
        // ms. sendImage passes its own delay, which is 300 from startPrinting, so the check
        // repeats every 300 ms.
        fun printImage(delay: Long) {
            if (WeldevikDm1Service.instance.isLoading) {
                Handler(Looper.getMainLooper()).postDelayed({
                    printImage(delay)
                }, delay)
                return
            }
            WeldevikDm1Service.instance.startPrint(object : IWeldevikServiceProgressCallback<PrintTask> {
                var taskStart : Long = 0
                override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {
                    BTLog.e("Print Task completed status ," + status)
                    BTLog.i("#TIME : Total time taken for print image from device is " + ((System.currentTimeMillis()-taskStart)/1000.0) + " sec");
                    context.runOnUiThread {
                        // Screen-on was enabled in onTaskStarted; it is cleared here for every
                        // outcome.
                        context.window?.decorView?.keepScreenOn = false
                        if (status != WeldevikServiceStatus.OK) {
                           // Handle with alert
                           Handler(Looper.getMainLooper()).postDelayed({
                               dialog.dismiss()
                               Handler(Looper.getMainLooper()).postDelayed({
                                   handleError(status, weldevikError) {
                                   }
                               }, 500)
                           }, 500)

                        } else {
                            dialog.dismiss()
                            // On success, onComplete(true) is only called when the printed alert's
                            // cancel action fires.
                            DialogHelper.createDialogAlert(
                                context,
                                context.getString(R.string.printed),
                                printPreviewDialog,
                                object : BaseDialogCallback {
                                    override fun onDialogCancelAction() {
                                        onComplete.invoke(true)
                                    }
                                }
                            ).show()
                        }
                    }
                }

                override fun onProcessingErrorOccured() {
                    context.runOnUiThread {
                        dialog.dismiss()
                        // After the timed notice, the same print task is restarted and the
                        // progress dialog is shown again.
                        handleProcessingError {
                            context.runOnUiThread {
                                printTask?.restartTask()
                                dialog.show()
                            }
                        }
                    }

                }

                override fun onProgress(percent: Int) {
                    context.runOnUiThread {
                        dialog.progressBar.progress = percent
                        dialog.progressText.text = "$percent %"
                    }
                }

                override fun onTaskStarted(task: PrintTask) {
                    context.runOnUiThread {
                        // The start time is kept in the callback object so that onCompleted can
                        // log the total print duration.
                        taskStart = System.currentTimeMillis()
                        context.window?.decorView?.keepScreenOn = true
                        BTLog.i("Printing task started ")
                        dialog.messageText.text = context.getString(R.string.printing_started)
                        currentTask = task
                        printTask = task
                    }
                }

            })
        }

        // taskStart is local to each call, so a resend after CONCURRENT_REQUEST times its transfer
        // from its own task start.
        fun sendImage(imageBytes: ByteArray, delay: Long) {
            context.window?.decorView?.keepScreenOn = true
            var taskStart : Long = 0
            WeldevikDm1Service.instance.sendPrintImage(imageBytes, PrintOption.NONE, object : IWeldevikServiceProgressCallback<SendPrintImageTask> {
                override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {

                    val totalTime = (System.currentTimeMillis()-taskStart)/1000.0
                    BTLog.i("Total time taken for send image to device is $totalTime sec")
                    if (status == WeldevikServiceStatus.OK) {
                        BTLog.i("Send print image task completed ," + status)
                        // The print only starts after the transfer reports OK, and it reuses the
                        // same polling delay.
                        printImage(delay)
                        context.runOnUiThread {
                            dialog.messageText.text = context.getString(R.string.printing)
                        }
                    } else {
                    // A concurrent request is retried with the same bytes after delay ms.
                    // Returning here skips both the alert and the failure analytics.
                    if (status == WeldevikServiceStatus.CONCURRENT_REQUEST && retryCount >= 0) {
                            retryCount--
                            Handler(Looper.getMainLooper()).postDelayed({
                                sendImage(imageBytes, delay)
                            }, delay)
                            return
                        }
                        context.runOnUiThread {
                            context.window?.decorView?.keepScreenOn = false
                            BTLog.i("Error in send print image task ," + status)
                            // Handle with alert
                            Handler(Looper.getMainLooper()).postDelayed({
                                dialog.dismiss()
                                Handler(Looper.getMainLooper()).postDelayed({
                                    handleError(status, weldevikError) {
                                    }
                                }, 500)
                            }, 500)
                            // Transfer failures are recorded under IMAGE_TRANSFER with the status
                            // code as text.
                            WeldevikAnalytics.shared.logPrintFailure(Function.IMAGE_TRANSFER, status.code.toString())

                        }
                    }

                }

                override fun onProcessingErrorOccured() {
                    context.runOnUiThread{
                        dialog.dismiss()
                        handleProcessingError{
                            context.runOnUiThread {
                                // Recovery starts the stored transfer task again rather than
                                // calling sendImage, so the retry counter is not touched.
                                sendImageTask?.start()
                                dialog.show()
                            }
                        }
                    }

                }

                override fun onProgress(percent: Int) {

                    context.runOnUiThread {
                        BTLog.i("Called print image send task progress event")
                        dialog.progressBar.progress = percent
                        dialog.progressText.text = "$percent %"
                    }

                }

                // Records the start time and stores the task both for recovery and for the
                // progress dialog's cancel listener.
                override fun onTaskStarted(task: SendPrintImageTask) {
                    BTLog.i("#TIME : Transfering image task started")
                    taskStart = System.currentTimeMillis()
                    dialog.messageText.text = context.getString(R.string.transfering_image)
                    sendImageTask = task
                    currentTask = task
                }
            })
        }


        // The bitmap is loaded with its EXIF orientation applied. A null result reports false and
        // closes the dialog before any transfer starts.
        val bitMap = ImageUtil.getBitmapApplyingExifOrientation(File(imagePath))
        if (bitMap == null) {
            onComplete.invoke(false)
            dialog.dismiss()
            return
        }
        bitMap?.let {
            // The oriented bitmap is saved as temp_image_print in the temporary directory, so the
            // bytes that are sent reflect the corrected orientation. A null path is treated as a
            // failure.
            val tempImagePath = FileSaveUtil.saveImageToStorage(it, StorageManager.tempDirectory(context), "temp_image_print")?.path
            if (tempImagePath == null) {
                onComplete.invoke(false)
                dialog.dismiss()
                return
            }
            val printImagePath = if(enableCompression){
                // The compressor is given ImageUtil's size, width and height limits and writes
                // into the same temporary directory. A null result takes the failure path below.
                Compressor.compressImage(
                    tempImagePath,
                    ImageUtil.MAX_SIZE_PRINT_IMAGE_IN_KB,
                    StorageManager.tempDirectory(context),
                    ImageUtil.MAX_WIDTH_PRINT_IMAGE, ImageUtil.MAX_HEIGHT_PRINT_IMAGE
                )}
                else{
                tempImagePath
            }
            if (printImagePath == null) {
                onComplete.invoke(false)
                dialog.dismiss()
                return
            }
            val file = File(printImagePath)
            // The file length, converted to Int, sizes the buffer that holds the bytes sent to the
            // printer.
            val size = file.length().toInt()
            val bytes = ByteArray(size)
            BTLog.i("PrintImage Width: " + bitMap.width)
            BTLog.i("PrintImage Height: " + bitMap.height)
            BTLog.i("PrintImage Size: " + file.length())
            BTLog.i("size :" + size)
            BTLog.i("bytes :" + bytes)
            // The whole file is read into the buffer before sendImage starts the transfer with a
            // 300 ms retry and polling delay. Both a missing file and a read error report false
            // and close the dialog.
            try {
                val buf = BufferedInputStream(FileInputStream(file))
                buf.read(bytes, 0, bytes.size)
                buf.close()
                sendImage(bytes, 300)
            } catch (e: FileNotFoundException) {
                e.printStackTrace();
                onComplete.invoke(false)
                dialog.dismiss()
            } catch (e: IOException) {
                e.printStackTrace();
                onComplete.invoke(false)
                dialog.dismiss()
            }
        }
    }
}
