package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.ImageView

/**
 * Hands the Dialog and its ImageView to the implementer, plus onCancel.
 */
interface ImageDialogListener: BaseListener {
    fun onImageReady(dialog: Dialog, imageView: ImageView)
}
