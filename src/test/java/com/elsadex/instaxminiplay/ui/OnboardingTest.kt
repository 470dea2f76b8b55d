/*
 * Walks the first-launch screens under Robolectric: SplashActivity, TermsAndConditionActivity,
 * SetPasswordActivity and ConnectionGuidanceActivity. Each test builds one screen directly, acts
 * on it, and checks the AppPreferences values it writes and the class name of the next activity it
 * starts, read from the Robolectric shadow. The splash tests poll the looper, as the splash
 * decides only after replies that arrive in real time.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ui.config.ConnectionGuidanceActivity
import com.elsadex.instaxminiplay.ui.config.SetPasswordActivity
import com.elsadex.instaxminiplay.ui.config.TermsAndConditionActivity
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothAdapter
import java.time.Duration

/** The first launch: splash, permissions, terms, play password, connection guidance. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() = AppHost.start()

    /** Runs the main looper until the app has started another screen (network replies come in real time). */
    private fun idleUntilStarted(from: Activity): String? =
        if (AppHost.idleUntil(10, 2000) { shadowOf(from).peekNextStartedActivity() != null }) nextStarted(from) else null

    /**
     * Advances the looper's clock by two seconds, running the work due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Takes the next started intent off the shadow, so a second call returns the one after it;
     * null when nothing was started.
     */
    private fun nextStarted(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /**
     * The three permissions the splash asks for, granted in the shadow application.
     */
    private fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION)

    @Test
    fun splashShowsItsAnimationThenExplainsAndAsksForPermissionsThenOpensTheTerms() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The animation is a drawable already set on the progress view.
        assertNotNull(splash.findViewById<ImageView>(R.id.progressView).drawable)

        // The explanation dialog shows before any system request is made.
        val explanation = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(splash.getString(R.string.guidance_permission), shadowOf(explanation).message.toString())
        AppHost.tap(explanation.getButton(DialogInterface.BUTTON_POSITIVE))
        // Idling runs the click's posted work, which makes the permission request.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.BLUETOOTH_ADMIN))

        // Granted in the shadow first, then reported back with the same request code; the zeros of
        // a fresh IntArray equal PackageManager.PERMISSION_GRANTED.
        grantAll()
        splash.onRequestPermissionsResult(100, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        assertEquals(TermsAndConditionActivity::class.java.name, idleUntilStarted(splash))
        // The Bluetooth warning stays hidden while Bluetooth is supported.
        assertEquals(View.INVISIBLE, splash.findViewById<TextView>(R.id.bluetooth).visibility)
    }

    @Test
    fun withoutBluetoothTheSplashStaysOnItsWarning() {
        // No Bluetooth, and first run done, so the splash takes the later-launch path and stops at
        // the warning.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        AppPreferences(app).setFirstRun(false)
        grantAll()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // the splash decides after the token reply, which comes in real time
        AppHost.idleUntil(10, 2000) { splash.findViewById<TextView>(R.id.bluetooth).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, splash.findViewById<TextView>(R.id.bluetooth).visibility)
        // The splash starts nothing while the warning shows.
        assertNull(nextStarted(splash))
    }

    @Test
    fun getStartedWaitsForTheTickThenGoesOnToThePassword() {
        TermsAndConditionActivity.start(app, false)
        val terms = Robolectric.buildActivity(TermsAndConditionActivity::class.java).setup().get()
        val getStarted = terms.findViewById<Button>(R.id.btnGetStart)
        // Get started stays disabled until the agree toggle is tapped.
        assertFalse(getStarted.isEnabled)
        AppHost.tap(terms.findViewById(R.id.agreeStatusToggle))
        assertTrue(getStarted.isEnabled)
        AppHost.tap(getStarted)
        assertEquals(SetPasswordActivity::class.java.name, nextStarted(terms))
        // Tapping get started clears the show-terms flag.
        assertFalse(AppPreferences(app).isShowTermsOfUse())
    }

    @Test
    fun aPasswordUnderFourCharactersIsRefusedAndAGoodOneIsKept() {
        val screen = Robolectric.buildActivity(SetPasswordActivity::class.java).setup().get()
        val password = screen.findViewById<EditText>(R.id.etxtPassword)
        val set = screen.findViewById<Button>(R.id.btnSetPassword)
        password.setText("123")
        // Three characters leave the button disabled and four enable it, so four is the shortest
        // password accepted.
        assertFalse(set.isEnabled)

        password.setText("1234")
        assertTrue(set.isEnabled)
        AppHost.tap(set)
        // Setting the password stores it and marks the first run as done.
        assertEquals("1234", AppPreferences(app).getPassword())
        assertFalse(AppPreferences(app).isFirstRun())
        assertEquals(ConnectionGuidanceActivity::class.java.name, nextStarted(screen))
    }

    @Test
    fun notNowOpensTheMainScreenWithoutTheDeviceList() {
        val guidance = Robolectric.buildActivity(ConnectionGuidanceActivity::class.java).setup().get()
        AppHost.tap(guidance.findViewById(R.id.btnNotConnect))
        val main = shadowOf(guidance).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // The default true means this passes only when the extra is present and false.
        assertFalse(main.getBooleanExtra("INTENT_SETTINGS_FLAG", true))
        // The guidance screen finishes itself, so Back from main does not return to it.
        assertTrue(guidance.isFinishing)
    }
}
