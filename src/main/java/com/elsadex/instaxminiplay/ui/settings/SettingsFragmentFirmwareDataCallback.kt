/*
 * Continues the firmware update once the firmware data has been prepared. On success it hands the
 * prepared bytes and write address, together with all dialog and task state, to
 * SettingsFragment.updateFw; otherwise it logs the data's error and closes the progress dialog.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.elsadex.bluetooth.task.FirmwareUpdateCameraTask
import com.elsadex.bluetooth.util.fw.FirmwareData
import com.elsadex.bluetooth.util.logger.BTLog
import kotlin.jvm.internal.Ref

class SettingsFragmentFirmwareDataCallback(
    val data: FirmwareData,
    val fragment: SettingsFragment,
    val dialog: Dialog,
    val button: Button?,
    val txtTitle: TextView,
    val upgradingMessage: String,
    val appContext: Context,
    val waitingDialog: Dialog,
    val currentVersion: String,
    val newVersion: String,
    val firmwareUpdateCameraTask: Ref.ObjectRef<FirmwareUpdateCameraTask?>
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            SettingsFragment.updateFw(
                fragment, dialog, button, txtTitle, upgradingMessage, appContext, waitingDialog, currentVersion,
                newVersion, firmwareUpdateCameraTask, data.data, data.writeAddress.toInt()
            )
        } else {
            BTLog.e("ContentValuesCreateTxFirmwareData error: ${data.error}")
            // The dismissal is posted to the main looper so that it runs on the UI thread,
            // whichever thread invoked this callback.
            Handler(Looper.getMainLooper()).post {
                dialog.dismiss()
            }
        }
    }
}
