/*
 * Resumes the fragment's current task, if any, then shows the dialog on the UI thread when an
 * activity is attached.
 */
package com.elsadex.instaxminiplay.ui.customize

import com.elsadex.instaxminiplay.dialog.ProgressDialog

class RestartFrameSetTaskAction(private val fragment: CustomizeFragment, private val dialog: ProgressDialog) : () -> Unit {
    override fun invoke() {
        fragment.currentTask?.resume()
        val activity = fragment.activity
        activity?.runOnUiThread { dialog.show() }
    }
}
