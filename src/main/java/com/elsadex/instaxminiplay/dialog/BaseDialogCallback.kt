package com.elsadex.instaxminiplay.dialog

/**
 * Shared cancel hook that every dialog callback interface here extends.
 */
interface BaseDialogCallback {
    /**
     * User canceled the dialog.
     */
    fun onDialogCancelAction()
}
