/*
 * Retry handler for a print processing error. On the UI thread it restarts the activity's recorded
 * print task, if one exists, and shows the progress dialog again.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.instaxminiplay.dialog.ProgressDialog

class RetryPrintAction(private val activity: EditScreenActivity,private val dialog: ProgressDialog): () -> Unit {
    private fun runRestartOnUi() {
        activity.runOnUiThread { restartPrintTask(activity, dialog) }
    }

    private fun restartPrintTask(activity: EditScreenActivity, dialog: ProgressDialog) {
        activity.printTask?.restartTask()
        dialog.show()
    }

    override fun invoke() {
        runRestartOnUi()
    }
}
