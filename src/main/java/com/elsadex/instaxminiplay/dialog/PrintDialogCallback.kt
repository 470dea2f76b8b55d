package com.elsadex.instaxminiplay.dialog

/**
 * Adds an OK action to the shared cancel hook.
 */
interface PrintDialogCallback : BaseDialogCallback {
    /**
     * User pressed on the Ok button.
     */
    fun onDialogOkAction()
}
