/*
 * Retry handler for a send processing error. On the UI thread it starts the activity's stored send
 * task again, if one exists, and shows the progress dialog.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.instaxminiplay.dialog.ProgressDialog

class RetrySendAction(private val activity: EditScreenActivity,private val dialog: ProgressDialog): () -> Unit {
    private fun runRestartOnUi() {
        activity.runOnUiThread { restartSendTask(activity, dialog) }
    }

    private fun restartSendTask(activity: EditScreenActivity, dialog: ProgressDialog) {
        activity.sendImageTask?.start()
        dialog.show()
    }

    override fun invoke() {
        runRestartOnUi()
    }
}
