/*
 * Enables the take-over button only while the email and password fields meet the rule for the
 * transfer type. Each edit first disables and dims the button in beforeTextChanged. onTextChanged
 * then re-enables it if the check passes, reading both fields rather than just the edited text.
 */
package com.elsadex.instaxminiplay.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

class TransferTextWatcherFirst(
        private val btnTakeOver: Button,
        private val transferType: String,
        private val email: EditText,
        private val password: EditText
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        btnTakeOver.alpha = 0.3f
        btnTakeOver.isEnabled = false
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // For "backup", the email must be valid and the password field must equal the email text
        // exactly. For "restore", the email must be valid and the password must have at least four
        // characters. Any other type leaves the button disabled after an edit.
        when (transferType) {
            "backup" -> {
                if (DialogHelper.isEmailValid(email.text.toString()) && (email.text.toString() == password.text.toString())) {
                    btnTakeOver.alpha = 1.0f
                    btnTakeOver.isEnabled = true
                }
            }
            "restore" -> {
                if (DialogHelper.isEmailValid(email.text.toString()) && password.text.toString().length > 3) {
                    btnTakeOver.alpha = 1.0f
                    btnTakeOver.isEnabled = true
                }
            }
        }
    }

}
