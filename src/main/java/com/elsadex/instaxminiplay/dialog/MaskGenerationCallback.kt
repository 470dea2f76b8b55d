package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.ImageView

/**
 * Asks the owner to redraw the given image view inside the dialog.
 */
interface MaskGenerationCallback : BaseDialogCallback {
    /**
     * Refresh the view.<br></br>
     *
     * @param dialog    Dialog view.
     * @param saveImageView ImageView to refresh.
     */
    fun refreshView(dialog: Dialog, saveImageView: ImageView)
}
