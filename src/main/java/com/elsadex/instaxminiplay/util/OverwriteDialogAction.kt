/*
 * Fills in the overwrite-warning dialog for ImageSaver: OK reports true, while Cancel dismisses
 * the dialog and reports false, both through the completion passed in.
 */
package com.elsadex.instaxminiplay.util

import android.app.AlertDialog
import android.content.DialogInterface
import com.elsadex.instaxminiplay.R

internal class OverwriteDialogAction(
    private val completion: (Boolean) -> Unit
) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        configureDialog(builder)
    }

    private fun configureDialog(alertBuilder: AlertDialog.Builder) {
        alertBuilder.apply {
            setTitle("")
            setMessage(R.string.print_gallery_already_exist_warning)
            // Both buttons call the same completion, so each tap produces one answer for the
            // caller.
            setPositiveButton(R.string.ok) { d, w -> onOkClicked(completion, d, w) }
            setNegativeButton(R.string.cancel) { d, w -> onCancelClicked(completion, d, w) }
        }
    }

    private fun onOkClicked(
        completion: (isOverwriteConformed: Boolean) -> Unit, dialog: DialogInterface, i: Int
    ) {
        // OK does not call dismiss here, unlike the Cancel handler.
        completion(true)
    }

    private fun onCancelClicked(
        completion: (isOverwriteConformed: Boolean) -> Unit, dialog: DialogInterface, i: Int
    ) {
        dialog.dismiss()
        completion(false)
    }
}
