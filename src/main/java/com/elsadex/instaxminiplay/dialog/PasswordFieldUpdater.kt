/*
 * Passes a new password to the supplied handler first, then shows the same text in the dialog's
 * password TextView.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.TextView
import com.elsadex.instaxminiplay.R

class PasswordFieldUpdater(
    private val onPasswordUpdated: (String) -> Unit,
    private val dialog: Dialog
) {

    fun updatePassword(password: String) {
        onPasswordUpdated(password)
        dialog.findViewById<TextView>(R.id.textDialogpassword).text = password
    }

}
