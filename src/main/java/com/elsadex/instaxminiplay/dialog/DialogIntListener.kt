package com.elsadex.instaxminiplay.dialog

import android.app.Dialog

/**
 * Implementers get an Int and the Dialog on button clicks, plus onCancel.
 */
interface DialogIntListener: BaseListener {
    fun onButtonClick(i: Int, dialog: Dialog)
}
