package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.Button

/**
 * Implementers receive the Button and the Dialog through separate callbacks, plus onCancel.
 */
interface ButtonDialogListener: BaseListener {
    fun onButtonReady(btn: Button)
    fun onDialogReady(dialog: Dialog)
}
