package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.ImageView

/**
 * Hands the Dialog and its ImageView to the implementer, plus run2.
 */
interface ImageDialogListener: BaseListener {
    fun onImageReady(dialog: Dialog, imageView: ImageView)
}
