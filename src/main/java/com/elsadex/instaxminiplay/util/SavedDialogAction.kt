/*
 * Fills in the saved-success dialog with a single OK button, the only place ImageSaver's caller
 * receives true.
 */
package com.elsadex.instaxminiplay.util

import android.app.AlertDialog
import android.content.DialogInterface
import com.elsadex.instaxminiplay.R

internal class SavedDialogAction(private val onCompletion: (isSavedSuccess: Boolean) -> Unit) :
    (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        configureDialog(builder)
    }

    private fun configureDialog(alertBuilder: AlertDialog.Builder) {
        alertBuilder.apply {
            setTitle("")
            setMessage(R.string.print_gallery_image_saved_success)
            setPositiveButton(R.string.ok) { d, w -> onOkClicked(onCompletion, d, w) }
        }
    }

    private fun onOkClicked(
        onCompletion: (isSavedSuccess: Boolean) -> Unit, d: DialogInterface, w: Int
    ) {
        // Reports success first, then closes the dialog; with no negative button there is no false
        // path here.
        onCompletion(true)
        d.dismiss()
    }
}
