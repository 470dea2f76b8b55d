/*
 * Dims the dialog's OK button before each edit and restores full opacity once the text has four or
 * more characters.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.elsadex.instaxminiplay.R

class PasswordChangeTextWatcher(private val dialog: Dialog) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s!!.length >= 4)
            dialog.findViewById<TextView>(R.id.btnOk).alpha = 1.0f
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Every edit dims the button first, so deleting below four characters leaves it at 0.3.
        dialog.findViewById<TextView>(R.id.btnOk).alpha = 0.3f
    }

    override fun afterTextChanged(s: Editable?) {
    }

}
