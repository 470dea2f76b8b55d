/*
 * Runs PrivacyWalkthroughActivity under Robolectric and checks what its one proceed button leaves
 * behind. The first test queues one analytics event in the log file before consent. It then taps
 * through terms and policy and checks the stored preferences, the started SetPasswordActivity and
 * that the log file is gone after delayed work runs. The second test starts from an earlier
 * consent, so a single tap finishes the activity. consentWithdrawn turns analytics off after each
 * test because WeldevikAnalytics.shared outlives it.
 */
package com.elsadex.instaxminiplay.ui

import android.os.Looper
import android.widget.Button
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.analytics.Download
import com.elsadex.instaxminiplay.analytics.GAEvents
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.util.JsonUtil
import com.elsadex.instaxminiplay.ui.config.PrivacyWalkthroughActivity
import com.elsadex.instaxminiplay.ui.config.SetPasswordActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppRegion
import com.elsadex.instaxminiplay.util.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The walkthrough (this build is the CN flavour): terms, then the privacy policy; the answers are
 * stored, and the events queued before consent in logDataFile.json are sent on and the file removed.
 */
// A sandbox of its own (graphics mode): the singletons it leaves behind hold the splash of OnboardingTest past its wait.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class WalkthroughJobTest {

    @Before
    fun host() = AppHost.start()

    /** The analytics objects are the app's singletons: switched off again for the tests that follow. */
    @After
    fun consentWithdrawn() {
        // Without this, analytics enabled by the first test would still be on when a later test in
        // the same process starts.
        WeldevikAnalytics.shared.enableAnalytics(false, RuntimeEnvironment.getApplication())
    }

    @Test
    fun agreeingToTermsAndPolicyStoresTheAnswersSendsTheQueuedEventsAndGoesOnToThePassword() {
        // Deletes the log file first, so the single() check below sees only the event logged here
        // and not entries left over from earlier runs.
        JsonUtil.deleteLogFile()
        WeldevikAnalytics.shared.logAppSettings(Download.ALLOW)
        // Before consent, the event is found in the saved log: exactly one entry, APP_SETTINGS.
        assertEquals(GAEvents.APP_SETTINGS.eventName, JsonUtil.getSavedLog().single().eventName)
        val walkthrough = Robolectric.buildActivity(PrivacyWalkthroughActivity::class.java).setup().get()
        val proceed = walkthrough.findViewById<Button>(R.id.proceedBtn)
        assertEquals(walkthrough.getString(R.string.wt_terms_of_service_allow), proceed.text.toString())
        // The same button serves both pages; the first tap accepts the terms and relabels it with
        // the policy's agree text.
        AppHost.tap(proceed)
        assertEquals(walkthrough.getString(R.string.wt_privacy_policy_agree), proceed.text.toString())
        AppHost.tap(proceed)
        // Runs the posted work, so the preferences and the next activity are in place before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = Preferences(walkthrough)
        assertFalse(prefs.showNewTermsOfUse)
        assertEquals(1, prefs.currentPrivacyPolicyVersion)
        assertTrue(prefs.isWalkThroughCompleted)
        assertEquals(AppRegion.CN, prefs.currentAppRegion)
        assertTrue(AppPreferences(walkthrough).isAnalyticsEnabled())
        assertEquals(SetPasswordActivity::class.java.name, shadowOf(walkthrough).nextStartedActivity.component!!.className)
        assertTrue(walkthrough.isFinishing)
        assertTrue(WeldevikAnalytics.shared.isFirebaseAnalyticsEnabled)
        // Six seconds of looper time let delayed sending run; only after that is the log file
        // expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(JsonUtil.getLogFile().exists())
    }

    @Test
    fun newTermsAfterAnEarlierConsentKeepTheStoredAnalyticsChoice() {
        val app = RuntimeEnvironment.getApplication()
        // A hidden privacy screen plus analytics already enabled stand for an earlier consent; one
        // tap must finish the activity and leave the stored choice at true.
        Preferences(app).showPrivacyScreen = false
        AppPreferences(app).setAnalyticsEnabled(true)
        val walkthrough = Robolectric.buildActivity(PrivacyWalkthroughActivity::class.java).setup().get()
        AppHost.tap(walkthrough.findViewById<Button>(R.id.proceedBtn))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(walkthrough.isFinishing)
        assertTrue(AppPreferences(walkthrough).isAnalyticsEnabled())
    }
}
