/*
 * Collects a password of at least four characters, stores it and clears the first-run flag, then
 * opens the connection guidance screen and closes. A text watcher keeps the button enabled only
 * while the text has 4 or more characters, and the click handler checks the same length again
 * before saving.
 */
package com.elsadex.instaxminiplay.ui.config

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ui.BaseActivity
import android.widget.Button
import android.widget.EditText

class SetPasswordActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SetPasswordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        val etxtPassword = findViewById<EditText>(R.id.etxtPassword)
        val btnSetPassword = findViewById<Button>(R.id.btnSetPassword)

        etxtPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: "abc" has length 3, so the button is disabled and drawn at 0.3; a
                // fourth character enables it at full opacity. Until the first edit, the button
                // keeps its layout state.
                btnSetPassword.isEnabled = s != null && s.length >= 4
                btnSetPassword.alpha = if (btnSetPassword.isEnabled) 1.0f else 0.3f
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        btnSetPassword.setOnClickListener {
            // Guards the save on its own, independent of whether the button is currently enabled.
            if (etxtPassword.text.length >= 4) {
                preferences.setPassword(etxtPassword.text.toString())
                preferences.setFirstRun(false)
                ConnectionGuidanceActivity.start(this)
                finish()
            }
        }
    }
}
