/*
 * Runs app startup behind an animated splash screen: it records deep-link data, honors a
 * version-up request, gets runtime permissions, prepares storage and logs, then moves on. Control
 * goes from onCreate to checkPermissions, either directly or through a first-run guidance dialog,
 * then to startApp once permissions are present or answered. startApp may wait for a bearer token
 * before calling navigateAfterSplash, which resolves the dynamic link and, if Bluetooth exists,
 * opens the next screen after one second. Without a Bluetooth adapter the animation stops, a
 * warning is shown and the activity stays put.
 */
package com.elsadex.instaxminiplay.ui

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.dialog.SimpleListener
import com.elsadex.instaxminiplay.event.EventBus
import com.elsadex.instaxminiplay.event.EventDynamicLink
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.ui.config.TermsAndConditionActivity
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.Region
import com.elsadex.instaxminiLiPlayChina.R
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import app.protocol.log.Log2
import java.io.File
import java.util.ArrayList
import java.util.Arrays

class SplashActivity : BaseActivity(), SimpleListener {
    private val logTag = "SplashActivity,"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Glide loads the splash drawable as a GIF into the progress view; it is cleared again
        // when no Bluetooth adapter exists.
        val requestBuilder = Glide.with(this).asGif()
        val progressImage = requestBuilder.load(R.drawable.icon_splash_animation)
        progressImage.into(findViewById<ImageView>(ViewIds.progressView))
        setAnalyticsEnabled(preferences.isAnalyticsEnabled())
        SessionManager.instance.init(this)
        // Cleared on each launch so a value from an earlier launch does not linger; it may then be
        // set from the intent data or later by DynamicLinkSuccessListener.
        WeldevikApplication.title = null
        if ("china" == Region.CHINA.value) {
            try {
                if (intent?.data != null) {
                    WeldevikApplication.title = intent?.data.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            val type = bundle.getString("type")
            // the version up check
            if (type != null) {
                // A version_up type opens the Play Store intent, but startup below still
                // continues.
                if (type == "version_up") {
                    startActivity(AppUtils.instance.getPlayStoreIntent(this))
                }
            }
        }


        // Runtime permissions exist only from API 23, so older devices go straight to startApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On first run the guidance dialog comes first, and its OK button calls
            // checkPermissions.
            if (preferences.isFirstRun()) {
                val message = getString(R.string.guidance_permission)
                showMessageDialog(this, message)
            } else {
                checkPermissions()
            }
        } else {
            startApp()
        }
    }


    /**
     * Only request code 100, the one checkPermissions uses, is handled; an empty result array,
     * which Android delivers when a request is interrupted, leaves the splash waiting.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> if (grantResults.isNotEmpty()) {
                startApp()
            }
        }
    }

    private fun showMessageDialog(context: Context, message: String) {
        val builder = AlertDialog.Builder(context)
        // Not cancelable, so OK, which starts the permission check, is the only way on.
        builder.setMessage(message)
                .setCancelable(false)
        builder.setPositiveButton(R.string.dialog_ok) { dialog, _ ->
            dialog.dismiss()
            checkPermissions()
        }
        builder.show()
    }

    override fun onCancel() {}

    // check permissions
    private fun checkPermissions() {
        // Guards requestPermissions, which exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val permissions = getMissingPermissions()
        // All missing permissions are requested together under code 100; with none missing,
        // startup continues at once.
        if (permissions.size > 0) {
            requestPermissions(permissions.toTypedArray<String>(), 100)
        } else {
            startApp()
        }
    }

    // prepare directory
    private fun prepareStorage() {
        // The returned values are discarded; only evaluating these getters matters here.
        AppUtils.instance.audiosDirectory
        AppUtils.instance.imagesDirectory
        AppUtils.instance.logDirectory
    }

    private fun startApp() {
        // prepare directory
        prepareStorage()
        // output device log
        Log2.instance.info(AppUtils.instance.deviceDetails)
        // delete old logs
        cleanupOldLogs()
        // Without a network connection the token is skipped and navigation happens at once;
        // otherwise navigation waits for the obtainBearerToken callback.
        if (AppUtils.instance.isNetworkConnected(this)) {
            SessionManager.instance.obtainBearerToken(this) {
                navigateAfterSplash()
            }
        } else {
            navigateAfterSplash()
        }
    }

    private fun handleDynamicLink() {
        // Listeners are bound to this activity, so the Task removes them when it stops; a failure
        // is only logged as a warning.
        val result = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)

        result.addOnSuccessListener(this, DynamicLinkSuccessListener)
        result.addOnFailureListener(this, object : OnFailureListener {
            override fun onFailure(e: Exception) {
                Log2.instance.warn(logTag, "getDynamicLink:onFailure", e)
            }
        })


    }

    private fun navigateAfterSplash() {
        handleDynamicLink()
        Log2.instance.info("Splash navigation started. App Ver: 3.0.0China")
        // A null adapter means the device has no Bluetooth, which ends startup on this screen.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null) {
            // A first run opens TermsAndConditionActivity with false after a one-second delay;
            // later runs call routeToNextScreen after the same delay.
            if (preferences.isFirstRun()) {
                Log2.instance.info("Navigate to Tutorial screen after 1000 seconds")
                Handler().postDelayed({
                    Log2.instance.info("Navigate to tutorial screen")
                    TermsAndConditionActivity.start(this, false)
                    finish()
                }, 1000L)
            } else {
                Log2.instance.info("Navigate to Main screen after 1000 seconds")
                Handler().postDelayed({
                    routeToNextScreen()
                }, 1000L)
            }
            // hide bluetooth warning text
            val textView: TextView = findViewById(ViewIds.bluetooth)
            textView.visibility = View.INVISIBLE
        } else {
            // remove progress animation
            val imageView: ImageView = findViewById(ViewIds.progressView)
            imageView.setImageDrawable(null)
            // show bluetooth warning text
            val textView: TextView = findViewById(ViewIds.bluetooth)
            // No navigation is scheduled on this path, so the user remains on the splash.
            textView.visibility = View.VISIBLE
        }
    }

    private fun routeToNextScreen() {
        // If another activity sits below this one in the task, an empty EventDynamicLink is posted
        // and the splash just finishes, returning to that activity.
        if (isTaskRoot) {
            // runOnUiThread keeps the screen start on the main thread, whichever thread ran the
            // delayed callback.
            runOnUiThread {
                // The terms-of-use flag chooses between TermsAndConditionActivity with true and
                // MainActivity.
                if (preferences.isShowTermsOfUse()) {
                    TermsAndConditionActivity.start(this@SplashActivity, true) // "terms and condition"
                    finish()
                } else {
                    MainActivity.start(this@SplashActivity, false)
                    finish()
                }
            }
        } else {
            EventBus.instance.post(EventDynamicLink(""))
            finish()
        }
    }

    /**
     * Keeps the two log entries that sort last by name and deletes the contents and folder of each
     * earlier entry that is a directory; plain files are left alone.
     */
    private fun cleanupOldLogs() {

        try {

            val logDir = AppUtils.instance.logDirectory

            if (!logDir.isDirectory) {
                return
            }
            val files = logDir.list()

            // A null list from an unreadable directory throws here and is caught below.
            Arrays.sort(files!!)

            if (files.size <= 2) {
                // No need to delete.
                return
            }
            val fileList = ArrayList<String>()
            for (fileName in files) {
                fileList.add(fileName)
            }

            // Excludes the last two names: with five sorted entries, indices 0 to 2 are removed.
            for (fileName in fileList.subList(0, fileList.size - 2)) {
                val sdcard = Environment.getExternalStorageDirectory()
                val logDirPath = sdcard.getAbsolutePath() + "/WeldevikMini/Log/" + fileName

                val dir = File(logDirPath)
                if (dir.isDirectory()) {
                    val children = dir.list()
                    for (child in children) {
                        File(dir, child).delete()
                    }
                    dir.delete()
                }
            }

        } catch (e: Exception) {
            // Any failure is only logged, and startup continues.
            Log.e("exception", "${e.message}")
        }

    }

    companion object {
        /**
         * Assigned in navigateAfterSplash and checked for null there.
         */
        private var bluetoothAdapter: BluetoothAdapter? = null
    }
}
