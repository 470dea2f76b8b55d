/*
 * Runs MainActivity under Robolectric against a CameraPrinterStandIn device and checks the dialog
 * text shown when the device is refused or lost. Each test first changes the device object, then
 * startMain saves it as the last device and builds the screen, so the reconnect meets the changed
 * device. Each test then polls until the latest showing dialog's message equals text the app
 * itself builds for that case, so a wording change in resources does not break the tests.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.os.Looper
import android.widget.TextView
import app.bluetooth.ResultCode
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.WeldevikErrorMessages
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

/**
 * What the main screen shows when its first device task (the sound photo check that follows the
 * model read) is refused by the compatibility check, or when the device goes away.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceRefusalTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test rather
     * than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance per test, so changes such as manufacturer never carry over
     * to the next test.
     */
    private val device = CameraPrinterStandIn()

    /**
     * Runs before every test, so each screen is built with Bluetooth admin, storage and coarse
     * location already granted.
     */
    @Before
    fun host() {
        AppHost.start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** A second start with the device saved: the main screen reconnects by itself. */
    private fun startMain(): MainActivity {
        // attach() is called only here, after the test has changed the device, and its address is
        // saved with the fixed name the lost-connection test later expects in txtDeviceName.
        AppPreferences(app).setLastDevice("Weldevik-Android-CN-0001" to device.attach().address)
        // With this flag off, the download first-run dialog is not among the dialogs the test
        // waits through; shownMessage only ever reads the latest one.
        AppPreferences(app).setSoundChekiDownloadFirstRun(false)
        // setup() drives the activity through create, start and resume, so the reconnect starts
        // here and finishes during later looper idles.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Null when no dialog was shown, when the latest one is dismissed, or when it has no message
     * view, so the wait keeps going instead of matching an old message.
     */
    private fun shownMessage() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Returns whether done became true in time; every test asserts on it, so a timeout fails the
     * test.
     */
    private fun idleUntil(done: () -> Boolean) = AppHost.idleUntil(20, 100, done)

    @Test
    fun aDeviceOfAnotherMakerIsRefusedWithTheCodesMessage() {
        // Set before startMain, so the device reports the other maker from its first answer.
        device.manufacturer = "OTHER"
        val main = startMain()
        // NOT_SUPPORTED is the code the compatibility check is expected to raise for a foreign
        // maker.
        val expected = WeldevikErrorMessages.getErrorMessage(main, ResultCode.NOT_SUPPORTED, null)
        assertTrue(idleUntil { shownMessage() == expected })
    }

    @Test
    fun aDeviceThatNeedsANewerAppShowsTheUpdateNotice() {
        // Raising the first entry of infoVersions before the start is what makes the device ask
        // for a newer app.
        device.infoVersions[0] = 1
        val main = startMain()
        // Each double quote in the resource text is replaced by the app name, giving the notice as
        // the screen shows it.
        val expected = main.getString(R.string.new_upadate_message).replace("\"", main.getString(R.string.app_name))
        assertTrue(idleUntil { shownMessage() == expected })
    }

    @Test
    fun aLostConnectionShowsItsDialogAndClearsTheDevice() {
        val main = startMain()
        // Waits for the reconnect to show the saved name, so the drop below hits a live
        // connection, not one still being made.
        assertTrue(idleUntil { main.findViewById<TextView>(R.id.txtDeviceName).text == "Weldevik-Android-CN-0001" })
        device.drop()
        val expected = WeldevikErrorMessages.getErrorMessage(main, ResultCode.CONNECTION_LOSE, null)
        assertTrue(idleUntil { shownMessage() == expected })
        // enabled ends false once the lost device has been cleared.
        assertFalse(WeldevikApplication.enabled)
    }
}
