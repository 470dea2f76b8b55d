package com.elsadex.instaxminiplay.dialog

import android.app.Dialog

/**
 * Register passes the list index and the dialog to act on.
 */
interface FrameSetDialogCallback : BaseDialogCallback {
    /**
     * Register action of the dialog.<br></br>
     */
    fun onDialogRegisterAction(arrayIndex: Int, dialog: Dialog)
}
