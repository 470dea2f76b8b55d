/*
 * Receives firmware update callbacks from the Bluetooth layer and reflects them in the settings
 * dialog, posting UI work to the activity's UI thread. onTaskStarted stores the task in the shared
 * holder read by the cancel handlers. onFirmwareUpdateStarted records the end time that
 * onCompleted later turns into the countdown length. onProgress writes backup or transfer
 * percentages into the title. On success, onCompleted subscribes for the completion event, starts
 * a progress timer and swaps the progress dialog for the waiting dialog after the end time; on
 * failure it closes the dialog and reports the error.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.elsadex.bluetooth.IWeldevikFwUpdateCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.task.FirmwareUpdateCameraTask
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.event.EventBus
import com.elsadex.instaxminiplay.event.Events
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref

class FirmwareUpdateCallback(
    val fragment: SettingsFragment,
    val cancelButton: Button?,
    val txtTitle: TextView,
    val upgradingMessage: String,
    val lastDataTransferProgress: Ref.IntRef,
    val upgradeEndTime: Ref.IntRef,
    val dialog: Dialog,
    val appContext: Context,
    val waitingDialog: Dialog,
    val currentVersion: String,
    val newVersion: String,
    val firmwareUpdateCameraTask: Ref.ObjectRef<FirmwareUpdateCameraTask?>
) : IWeldevikFwUpdateCallback<FirmwareUpdateCameraTask> {


    override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {
        BTLog.i("ContentValuesrun status: $status")
        fragment.activity?.runOnUiThread {
            if (status == WeldevikServiceStatus.OK) {
                cancelButton?.let { with(ViewExtensions) { it.gone() } }
                fragment.fwUpdateDisposable?.dispose()
                // Any earlier subscription is disposed first so that only one completion handler
                // listens; only FwUpdateCompleteEvent passes the filter, and it is delivered on
                // the main thread.
                fragment.fwUpdateDisposable = EventBus.eventsOfType(Any::class.java)
                    .filter {
                        it is Events.FwUpdateCompleteEvent
                    }
                    .map {
                        it as Events.FwUpdateCompleteEvent
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        FwUpdateCompleteHandler(
                            fragment,
                            waitingDialog,
                            appContext,
                            currentVersion,
                            newVersion
                        )
                    )

                // endTime is in seconds, so for example 30 gives 30000 ms, which serves as both
                // the timer length and the dialog-swap delay.
                val delay = (upgradeEndTime.element * 1000F).toLong()
                UpgradeProgressTimer(
                    (delay).toFloat(),
                    txtTitle,
                    upgradingMessage,
                    fragment,
                    delay
                ).start()
                // The dialog swap waits until the countdown ends; the check skips it if the
                // fragment was detached or the activity began finishing during the delay.
                Handler(Looper.getMainLooper()).postDelayed({
                    val activity = fragment.activity
                    if (fragment.isAdded && activity != null && !activity.isFinishing) {
                        dialog.dismiss()
                        waitingDialog.show()
                    }
                },
                    delay)
            } else {
                // On the failure path, the printer status is reset, the progress dialog is closed
                // and keep-screen-on is released before any error is shown.
                fragment.listener?.onPrinterStatusUpdated(null)
                dialog.dismiss()
                fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                // A low battery gets its own message with the result code appended in parentheses;
                // every other error goes to handleError.
                if (weldevikError == ResultCode.LOW_POWER_ERROR) {
                    DialogHelper.createDialogAlert(
                        appContext, fragment.context?.getString(
                            R.string.firmware_low_battery_error
                        ) + "(" + ResultCode.LOW_POWER_ERROR.value + ")", null
                    )
                        .show()
                } else {
                    fragment.handleError(status, weldevikError)
                }
            }
        }
    }

    override fun onFirmwareUpdateStarted(endTime: Int, fwProgramNumber: Int) {
        fragment.activity?.runOnUiThread {
            BTLog.i("onFirmwareUpdateStarted")
            // Stored here for onCompleted, which converts it into the countdown delay.
            upgradeEndTime.element = endTime
            // Persisted so FwUpdateCompleteHandler can log it next to the event's program number
            // before resetting it to -1.
            fragment.preferences?.fwUpdatedProgramNumber = fwProgramNumber
        }
    }

    override fun onProgress(percent: Int, isDataBackup: Boolean) {
        fragment.activity?.runOnUiThread {
            if (isDataBackup) {
                // Cancel is hidden during the backup and shown again only when a non-decreasing
                // transfer percentage arrives.
                cancelButton?.let { with(ViewExtensions) { it.gone() } }
                txtTitle.text = upgradingMessage + "\n\n " + fragment.getString(R.string.backup_in_progress) + " " + percent + fragment.getString(
                    R.string.percentage
                )
            } else {
                // the text is not updated when the transfer progress goes backwards
                if (percent >= lastDataTransferProgress.element) {
                    txtTitle.text = upgradingMessage + "\n\n " + fragment.getString(R.string.transferring) + " " + percent + fragment.getString(
                        R.string.percentage
                    )
                    cancelButton?.let { with(ViewExtensions) { it.show() } }
                }
                // Saved even when lower, so after a drop from 60 to 20 a later 25 is displayed
                // again.
                lastDataTransferProgress.element = percent
            }
        }
    }

    override fun onTaskStarted(task: FirmwareUpdateCameraTask) {
        BTLog.i("FirmwareUpdateCameraTask started")
        // Runs on the calling thread, not posted to the UI thread; filling the holder is what lets
        // the cancel handlers stop this task.
        firmwareUpdateCameraTask.element = task
    }

}
