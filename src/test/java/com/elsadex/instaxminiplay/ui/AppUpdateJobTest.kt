/*
 * Tests the app's update prompts. openMainWith sets Remote Config's defaults and then opens
 * MainActivity. It polls the dialogs shown until an AlertDialog is showing, and the tests check
 * its buttons and the link its positive button starts. The push tests start SplashActivity with
 * the version_up type and check the store link it opens, with and without an app that handles
 * market: links.
 */
package com.elsadex.instaxminiplay.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elsadex.instaxminiplay.AppHost
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The update prompts, from Remote Config's versions as the main screen opens and from a version_up push. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateJobTest {

    /**
     * Resets the application's shared state before each test, so every test opens the main screen
     * from a new start.
     */
    @Before
    fun host() = AppHost.start()

    /**
     * Opens the main screen with Remote Config's minimum and latest version codes (the build's is 83) and returns the update
     * prompt that shows within [seconds] (Remote Config's fetch fails on this machine, and its defaults are read), or null.
     */
    private fun openMainWith(minimum: String, latest: String, seconds: Int = 15): Pair<MainActivity, AlertDialog?> {
        // The defaults are set before the activity is built, because the version check runs as the
        // main screen opens.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("android_app_minimum_version_code" to minimum, "android_app_latest_version_code" to latest))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var prompt: AlertDialog? = null
        // The result of idleUntil is ignored: on timeout prompt just stays null.
        AppHost.idleUntil(seconds, 200) {
            // Takes the last AlertDialog still showing among every dialog shown so far.
            prompt = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
            prompt != null
        }
        return main to prompt
    }

    @Test
    fun aRemoteConfigMinimumAboveTheBuildsVersionAsksForARequiredUpdateWhenTheMainScreenOpens() {
        // The minimum 84 is above the build's 83, so the update is required. No visible negative
        // button is expected, and getButton's null also passes.
        val (main, prompt) = openMainWith("84", "90")
        assertEquals(null, prompt!!.getButton(AlertDialog.BUTTON_NEGATIVE)?.takeIf { it.visibility == View.VISIBLE })
        AppHost.tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE))
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button must open the store's details link for this app's own package.
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.data.toString())
    }

    @Test
    fun atTheMinimumOnlyANewerLatestVersionOffersAnUpdateThatCanBeDeclined() {
        // At the minimum 83 the update is optional, since the latest 90 is newer, so the prompt
        // can be dismissed with its negative button.
        val (_, prompt) = openMainWith("83", "90")
        AppHost.tap(prompt!!.getButton(AlertDialog.BUTTON_NEGATIVE))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prompt.isShowing)
    }

    @Test
    fun atTheLatestVersionNoUpdateIsOffered() {
        // Only 5 seconds, since no prompt is expected and the whole wait is spent before the
        // assertion.
        assertEquals(null, openMainWith("83", "83", 5).second)
    }

    @Test
    fun aVersionUpPushOpenedFromTheTrayOpensTheStore() {
        // Registers a handler for market: links, so the splash resolves the store link to an app.
        AppHost.installAppStore()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("type", "version_up")).setup().get()
        assertTrue(shadowOf(splash).nextStartedActivity.data.toString().startsWith("market://details"))
    }

    @Test
    fun onAPhoneWithoutAnAppStoreAVersionUpPushOpensTheStorePageOnTheWeb() {
        // Without that handler, the splash falls back to the web address of the store page.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("type", "version_up")).setup().get()
        assertTrue(shadowOf(splash).nextStartedActivity.data.toString().startsWith("https://play.google.com/store/apps/details"))
    }
}
