package com.elsadex.instaxminiplay.ui

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.ui.config.ConnectionGuidanceActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J27: the update prompts, from Remote Config's versions and from a version_up push. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateJobTest {

    @Before
    fun host() = AppHost.start()

    @Test
    fun aRemoteConfigMinimumAboveTheBuildsVersionAsksForARequiredUpdate() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("android_app_minimum_version_code" to "17", "android_app_latest_version_code" to "17"))
        val screen = Robolectric.buildActivity(ConnectionGuidanceActivity::class.java).setup().get()
        screen.checkForAppUpdate()
        val end = System.currentTimeMillis() + 15_000
        while ((ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        assertEquals(null, prompt.getButton(AlertDialog.BUTTON_NEGATIVE)?.takeIf { it.visibility == android.view.View.VISIBLE })
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=${screen.packageName}", shadowOf(screen).nextStartedActivity.data.toString())
    }

    @Test
    fun aVersionUpPushOpenedFromTheTrayOpensTheStore() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("type", "version_up")).setup().get()
        assertTrue(shadowOf(splash).nextStartedActivity.data.toString().startsWith("market://details"))
    }
}
