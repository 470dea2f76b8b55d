/*
 * Handles the event-bus completion event after a firmware update. It logs the program numbers
 * before and after, clears the stored one and ends the subscription. Then, on the UI thread, it
 * closes the waiting dialog and releases keep-screen-on. A success alert appears only when the
 * event reports success, and closing it logs the update through UpgradeCompleteDialogCallback.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.event.Events

class FwUpdateCompleteHandler(
    val fragment: SettingsFragment,
    val waitingDialog: Dialog,
    val appContext: Context,
    val currentVersion: String,
    val newVersion: String
) : (Events.FwUpdateCompleteEvent) -> Unit {
    override fun invoke(event: Events.FwUpdateCompleteEvent) {
        BTLog.i("Firmware update completed")
        BTLog.i("Firmware program number before update : ${fragment.preferences?.fwUpdatedProgramNumber} ")
        BTLog.i("Firmware program number after update : ${event.fwProgramNumber} ")
        // Reset to -1 so that the number stored by onFirmwareUpdateStarted is not reused on a
        // later completion.
        fragment.preferences?.fwUpdatedProgramNumber = -1
        // Disposing of the subscription here means later completion events no longer reach this
        // handler.
        fragment.fwUpdateDisposable?.dispose()
        fragment.activity?.runOnUiThread {
            showUpdateCompleteDialog(waitingDialog, fragment, event, appContext, currentVersion, newVersion)
        }
    }

    private fun showUpdateCompleteDialog(
        waitingDialog: Dialog,
        fragment: SettingsFragment,
        event: Events.FwUpdateCompleteEvent,
        appContext: Context,
        currentVersion: String,
        newVersion: String
    ) {
        waitingDialog.dismiss()
        fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // A failed event only closes the waiting dialog and clears the flag, and it shows no
        // message.
        if (event.isSuccess) {
            DialogHelper.createDialogAlert(
                appContext, fragment.getString(
                    R.string.firmware_completed
                ), null,
                UpgradeCompleteDialogCallback(currentVersion, newVersion)
            )
                .show()
        }
    }
}
