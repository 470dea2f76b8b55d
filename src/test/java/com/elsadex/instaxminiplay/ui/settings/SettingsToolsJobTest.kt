package com.elsadex.instaxminiplay.ui.settings

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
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
import java.time.Duration

/** Tab 5's tools (J22): the analytics choice, as a user sets it from the settings screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsToolsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() { AppHost.start(); AppPreferences(app).setSoundChekiDownloadFirstRun(false) }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    private fun settings() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        shadowOf(Looper.getMainLooper()).idle()
        it.findViewById<View>(R.id.menuItem5).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun analyticsOptOutIsSentSavedAndSwitchesTheTrackersAndAStartReadsItBack() {
        Preferences(app).isAnalyticsEnabled = true
        WeldevikAnalytics.shared.enableAnalytics(true, app)
        val main = settings()
        main.findViewById<View>(R.id.btnAnalyticsSettings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.offRadio).isChecked = true
        dialog.findViewById<Button>(R.id.btnOk).performClick()
        idleUntil { !WeldevikAnalytics.shared.isFirebaseAnalyticsEnabled }
        assertEquals(false, RestServerStandIn.shared.accounts.values.single().analyticsStatus)
        assertFalse(Preferences(app).isAnalyticsEnabled)

        // a new start of the app reads the choice back
        settings().findViewById<View>(R.id.btnAnalyticsSettings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<RadioButton>(R.id.offRadio).isChecked)
    }
}
