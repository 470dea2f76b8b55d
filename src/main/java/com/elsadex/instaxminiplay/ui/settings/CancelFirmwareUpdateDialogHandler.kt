/*
 * Cancels a running firmware update from a dialog by stopping the shared task, closing the dialog
 * and letting the screen turn off again.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Dialog
import android.view.WindowManager
import com.elsadex.bluetooth.task.FirmwareUpdateCameraTask
import kotlin.jvm.internal.Ref

class CancelFirmwareUpdateDialogHandler(
    val task: Ref.ObjectRef<FirmwareUpdateCameraTask?>,
    val fragment: SettingsFragment
) : (Dialog) -> Unit {
    override fun invoke(cancelDialog: Dialog) {
        // The holder stays null until onTaskStarted fills it, so cancelling earlier only closes
        // the dialog.
        task.element?.cancel()
        cancelDialog.dismiss()
        fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
