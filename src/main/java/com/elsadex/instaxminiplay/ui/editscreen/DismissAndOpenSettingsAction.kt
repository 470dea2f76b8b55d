/*
 * Handles the settings button of the not-connected alert. It starts the settings flow at once and
 * dismisses the given dialog, if any, 500 ms later on the main looper.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.app.Dialog
import android.os.Handler
import android.os.Looper

class DismissAndOpenSettingsAction(private val activity: EditScreenActivity,private val dialog: Dialog?):
    (Int) -> Unit {
    private fun onSettingsResult(which: Int) {
        Handler(Looper.getMainLooper()).postDelayed({ dismissDialog(dialog) }, 500)
        activity.gotoSettingsPage()
    }

    private fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }

    override operator fun invoke(which: Int) {
        onSettingsResult(which)
    }
}
