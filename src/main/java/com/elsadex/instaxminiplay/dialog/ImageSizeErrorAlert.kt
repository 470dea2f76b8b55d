/*
 * Fills an AlertDialog builder with an empty title and the camera image error message; the caller
 * creates and shows the dialog.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.content.Context
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.util.AppErrorCodes

class ImageSizeErrorAlert(private val context: Context) {

    fun configureAlert(builder: AlertDialog.Builder) {
        builder.setTitle("")
        // The message is the resource text followed by the unsupported-size error code in
        // parentheses.
        builder.setMessage(context.getString(R.string.camera_image_error) + "(" + AppErrorCodes.UNSUPPORTED_PRINT_IMAGE_SIZE.value + ")")
    }

}
