package com.elsadex.instaxminiplay.dialog

import android.app.Dialog

/**
 * Delete receives the dialog, and save receives the path of the image.
 */
interface PrintGalleryDialogCallback : BaseDialogCallback {
    /**
     * User pressed on the delete button.
     */
    fun onDeleteAction(dialog: Dialog)

    /**
     * User pressed on the re-print button.
     */
    fun onReprintAction()

    /**
     * User pressed on the save button.
     */
    fun onSaveAction(imagePath: String)
}
