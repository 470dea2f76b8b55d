/*
 * When the print-completed alert is cancelled, it runs the in-app review check for direct prints,
 * returns the cropped image path as an OK result and finishes the edit screen.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.app.Activity

import com.elsadex.instaxminiplay.dialog.BaseDialogCallback
import com.elsadex.instaxminiplay.util.InAppReviewUtil

class PrintCompletedDialogCallback(private val activity: EditScreenActivity): BaseDialogCallback {
    override fun onDialogCancelAction() {
        InAppReviewUtil.inAppReviewCheck(
            "direct_print_count",
            activity
        )
        activity.intent.putExtra(EditScreenActivity.EDITED_IMAGE_PATH, activity.cropImagePath)
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }
}
