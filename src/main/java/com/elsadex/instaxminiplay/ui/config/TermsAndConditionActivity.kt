/*
 * Shows the terms of use and continues only after the agreement checkbox is ticked, which enables
 * and brightens the start button. Pressing start records that the terms need not be shown again.
 * It then returns to the main screen when opened with accepted = true, or else starts first-run
 * setup through the connection guidance or password screen, depending on the region value.
 */
package com.elsadex.instaxminiplay.ui.config

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ui.BaseActivity
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.Region
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

class TermsAndConditionActivity : BaseActivity() {

    companion object {
        /**
         * Kept in the companion, so every instance shares it and onAccepted sees the value from
         * the latest start call.
         */
        private var accepted = false

        fun start(context: Context, accepted: Boolean) {
            context.startActivity(Intent(context, TermsAndConditionActivity::class.java))
            this.accepted = accepted
        }
    }

    private lateinit var btnGetStart: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)
        btnGetStart = findViewById(R.id.btnGetStart)
        val text_termsof_service = findViewById<TextView>(R.id.text_termsof_service)
        val agreeStatusToggle = findViewById<CheckBox>(R.id.agreeStatusToggle)

        btnGetStart.setOnClickListener { onAccepted() }

        text_termsof_service.setOnClickListener {
            // Tapping the label toggles the checkbox, which fires the checked-change listener
            // below, so both routes update the button the same way.
            agreeStatusToggle.performClick()
        }

        agreeStatusToggle.setOnCheckedChangeListener { _, isChecked ->
            updateButtonState(isChecked)
        }
    }

    private fun updateButtonState(enabled: Boolean) {
        btnGetStart.isEnabled = enabled
        if (!enabled) {
            btnGetStart.alpha = 0.3f
            btnGetStart.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.termsAndConditionFontDim
                )
            )
        } else {
            btnGetStart.alpha = 1.0f
            btnGetStart.setTextColor(ContextCompat.getColor(this, R.color.termsAndConditionFont))
        }
    }

    private fun onAccepted() {
        preferences.setShowTermsOfUse(false)
        if (accepted) {
            MainActivity.start(this, false)
            finish()
        } else {
            // Only the region value "china" bypasses the password screen, so the first-run flag is
            // cleared here instead of by that screen's save.
            if ("china" == Region.GLOBAL.value) {
                preferences.setFirstRun(false)
                ConnectionGuidanceActivity.start(this)
            } else {
                SetPasswordActivity.start(this)
            }
            finish()
        }
    }
}
