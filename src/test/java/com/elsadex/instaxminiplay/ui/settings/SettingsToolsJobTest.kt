/*
 * Exercises the settings tab's tool entries under Robolectric; each test opens MainActivity on the
 * settings tab through settings(). The analytics test launches SplashActivity first so that an
 * account exists on RestServerStandIn. It then switches analytics off in the dialog and checks the
 * server's account, the saved preferences, the Firebase flag and PostHog's opt-out field, and
 * reads the choice back in a fresh activity. The log test answers the folder picker's request with
 * a tree from DocumentTreeStandIn. The password test walks the show and change dialogs and the
 * version long press, and the help test checks loaded assets and started view intents.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics.GAEvents
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.posthog.android.BooleanPreference
import com.posthog.android.PostHog
import com.elsadex.bluetooth.util.logger.FileLogger
import com.elsadex.instaxminiplay.standin.DocumentTreeStandIn
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.SplashActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppRegion
import com.elsadex.instaxminiplay.util.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The settings tab's tools: the analytics choice, the log export, the play password, the user id and the help entries, as a user uses them from the settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsToolsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * With the download first-run flag cleared, MainActivity does not open the download-permission
     * dialogs at start, which would otherwise become the latest dialog.
     */
    @Before
    fun host() { AppHost.start(); AppPreferences(app).setSoundChekiDownloadFirstRun(false) }

    /**
     * Wraps AppHost.idleUntil in an assertion, so a condition that never holds fails the test with
     * "timed out" instead of going on.
     */
    private fun idleUntil(condition: () -> Boolean) = assertTrue("timed out", AppHost.idleUntil(10, 200, condition))

    /**
     * Builds MainActivity, idles, switches to the settings tab through menuItem5 and idles again,
     * so the tab's buttons are laid out before the caller looks them up.
     */
    private fun settings() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        shadowOf(Looper.getMainLooper()).idle()
        AppHost.tap(it.findViewById(R.id.menuItem5))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** PostHog's own opt-out flag, as the app's PostHog client keeps it (PostHog 1.1.2 sets it and gives no getter). */
    private fun postHogOptedOut() = (PostHog::class.java.getDeclaredField("optOut").apply { isAccessible = true }.get(PostHog.with(app)) as BooleanPreference).get()

    @Test
    fun analyticsOptOutIsSentUnderTheStartsAccountSavedAndSwitchesTheTrackersAndAStartReadsItBack() {
        // a later launch: the splash registers the app's one anonymous account
        AppPreferences(app).setFirstRun(false)
        // The splash is started with these permissions already granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_ADMIN,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits until the splash has started its next activity. The user id is read only after
        // that, and the !! fails the test if none was saved.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val userId = Preferences(app).userId!!
        // Analytics is switched on, in the EU region, and enabled on the facade first, so the
        // opt-out has a live state to turn off; the assertFalse confirms PostHog starts opted in.
        Preferences(app).isAnalyticsEnabled = true
        Preferences(app).currentAppRegion = AppRegion.EU     // PostHog takes part in the EU
        WeldevikAnalytics.shared.enableAnalytics(true, app)
        assertFalse(postHogOptedOut())
        // A thread-safe list, since the listener's calls and the test's polling reads need not run
        // on the same thread.
        val logged = CopyOnWriteArrayList<String>()
        // Records the name of each event the measurement SDK logs, for the privacy-choice check
        // below.
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { _, name, _, _ -> logged.add(name) }
        val main = settings()
        // scrolledTo brings the button within the scrolling settings screen before the tap.
        AppHost.tap(AppHost.scrolledTo(main.findViewById(R.id.btnAnalyticsSettings)))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        AppHost.tap(dialog.findViewById(R.id.offRadio))
        AppHost.tap(dialog.findViewById(R.id.btnOk))
        // the choice itself is logged while analytics is still on (the facade is set up at start)
        idleUntil { !WeldevikAnalytics.shared.isFirebaseAnalyticsEnabled && GAEvents.SETTINGS_PRIVACY.eventName in logged }
        // Exactly one account exists on the server, the one from the splash, and its analytics
        // status is now false, so the opt-out went out under that account without creating
        // another.
        assertEquals(setOf(userId), RestServerStandIn.shared.accounts.keys)
        assertEquals(false, RestServerStandIn.shared.accounts[userId]!!.analyticsStatus)
        assertEquals(userId, Preferences(app).userId)
        assertFalse(Preferences(app).isAnalyticsEnabled)
        assertTrue(postHogOptedOut())

        // a new start of the app reads the choice back
        AppHost.tap(AppHost.scrolledTo(settings().findViewById(R.id.btnAnalyticsSettings)))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.offRadio).isChecked)
    }

    @Test
    fun theLogIsExportedIntoTheFolderThePickerGives() {
        // Registers a picker folder whose treeUri is handed back to the app and whose root is a
        // real directory to inspect afterwards.
        val picked = DocumentTreeStandIn.register()
        // Writes one log line into the app's log directory, so the export has known content.
        FileLogger(FileLogger.getLogDir(app), null).info("camera connected")
        val main = settings()
        AppHost.tap(AppHost.scrolledTo(main.findViewById(R.id.btnExportDeviceLog)))
        // Captures the request the export button started, without answering it yet.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // the user picks a folder; the OS hands its tree back to the activity
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked.treeUri))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Log exported: true", ShadowToast.getTextOfLatestToast())
        // single() fails unless exactly one file was written into the picked folder.
        assertTrue(picked.root.listFiles()!!.single().readText().contains("camera connected"))
    }

    @Test
    fun thePlayPasswordIsShownAndChangedAndALongPressCopiesTheUserId() {
        val main = settings()
        AppHost.tap(AppHost.scrolledTo(main.findViewById(R.id.btnChinaPassword)))
        shadowOf(Looper.getMainLooper()).idle()
        val shown = ShadowDialog.getLatestDialog()
        // With no password set, the dialog shows "0000".
        assertEquals("0000", shown.findViewById<TextView>(R.id.textDialogpassword).text.toString())
        AppHost.tap(shown.findViewById(R.id.btnmodify))
        shadowOf(Looper.getMainLooper()).idle()
        val change = ShadowDialog.getLatestDialog()
        // fewer than four characters are not taken
        change.findViewById<TextView>(R.id.textDialogpassword).text = "123"
        AppHost.tap(change.findViewById(R.id.btnOk))
        assertTrue(change.isShowing)
        change.findViewById<TextView>(R.id.textDialogpassword).text = "4321"
        AppHost.tap(change.findViewById(R.id.btnOk))
        // Four characters are accepted: the change dialog closes, the preference holds the new
        // value and the first dialog already shows it.
        assertFalse(change.isShowing)
        assertEquals("4321", Preferences(app).password)
        assertEquals("4321", shown.findViewById<TextView>(R.id.textDialogpassword).text.toString())

        // The version number must be fully on screen after scrolling; its long press copies the
        // id.
        AppHost.scrolledTo(main.findViewById(R.id.versionNumber)).also { assertTrue(AppHost.onScreen(it)) }.performLongClick()
        val clip = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString()
        // The copied text ends with an underscore and the analytics user id; what comes before is
        // not checked.
        assertTrue(clip.endsWith("_" + Preferences(app).userIdForGA))
        assertEquals(main.getString(R.string.user_id_copied_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theHelpEntriesShowTheirAssetsAndOpenTheLinks() {
        val main = settings()
        // each dialog loads a bundled asset into its web view
        fun shownAsset(button: Int): String {
            AppHost.tap(AppHost.scrolledTo(main.findViewById(button)))
            shadowOf(Looper.getMainLooper()).idle()
            val url = shadowOf(ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.webView)).lastLoadedUrl
            return app.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
        }
        assertTrue(shownAsset(R.id.privacyPolicyButton).contains("Terms of use"))
        assertTrue(shownAsset(R.id.licenceButton).contains("Open source licences"))
        // Checked right after the licence entry, so this is that dialog's title.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtDialogTitle).text.isNotBlank())
        // The analytics settings entry's dialog also loads a bundled asset into its web view.
        assertTrue(shownAsset(R.id.btnAnalyticsSettings).contains("Privacy policy"))
        // Each link entry must start an ACTION_VIEW intent whose data equals the URL in its string
        // resource; nextStartedActivity takes each intent in turn.
        for ((button, url) in listOf(R.id.faqButton to R.string.FAQ_URL, R.id.usermanualButton to R.string.USER_MANUAL)) {
            AppHost.tap(AppHost.scrolledTo(main.findViewById(button)))
            val view = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(main.getString(url), view.dataString)
        }
    }
}
