/*
 * Runs the first-connection choice. The connect button opens the main screen in connect mode once
 * no permissions are missing; otherwise it shows a settings dialog tagged with requestCode.
 * Results carrying that code come back through onActivityResult, which re-runs the same check. The
 * skip button opens the main screen without connecting and clears the first-run flag.
 */
package com.elsadex.instaxminiplay.ui.config

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.analytics.SettingsEvent
import com.elsadex.instaxminiplay.ui.BaseActivity
import com.elsadex.instaxminiplay.ui.MainActivity
import android.widget.Button

class ConnectionGuidanceActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ConnectionGuidanceActivity::class.java))
        }
    }

    /**
     * Passed to showSettingsDialog and matched in onActivityResult; it must stay different from
     * 1002, whose branch is tested first.
     */
    private var requestCode: Int = 100

    private fun checkPermissions() {
        val missing = getMissingPermissions()
        if (missing.isNotEmpty()) {
            val message = getString(R.string.guidance_permission)
            showSettingsDialog(this, message, requestCode)
        } else {
            proceedToMain()
        }
    }

    private fun proceedToMain() {
        // The flag is true here and false in skipConnection; unlike skipping, this path leaves the
        // first-run flag untouched.
        MainActivity.start(this, true)
        finish()
    }

    private fun skipConnection() {
        MainActivity.start(this, false)
        preferences.setFirstRun(false)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result for 1002 closes this screen one second later, but only if
        // WeldevikApplication.enabled is true.
        if (requestCode == 1002) {
            if (WeldevikApplication.enabled) {
                val handler = Handler()
                // The delayed call goes through skipConnection, so the main screen opens without
                // connecting and the first-run flag is cleared.
                handler.postDelayed({ skipConnection() }, 1000)
            }
        } else if (requestCode == this.requestCode) {
            checkPermissions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection_guidance)
        val btnConnect = findViewById<Button>(R.id.btnConnect)
        val btnNotConnect = findViewById<Button>(R.id.btnNotConnect)
        // Any non-null title disables the connect button and dims it to 30% opacity, leaving only
        // skip usable; the settings event is reported on every creation in that state.
        if (WeldevikApplication.title != null) {
            btnConnect.isEnabled = false
            btnConnect.alpha = 0.3f
            EventReporter.reportSettingsOpen(SettingsEvent.SETTINGS_SOUND_CHEKI_DOWNLOAD_INSTALL_USER)
        }

        btnNotConnect.setOnClickListener { skipConnection() }
        btnConnect.setOnClickListener { checkPermissions() }
    }
}
