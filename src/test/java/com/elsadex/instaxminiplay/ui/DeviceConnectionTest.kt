/*
 * Drives the device settings and main screens against a CameraPrinterStandIn attached before each
 * screen opens. Before each test the host is reset and the Bluetooth, storage and location
 * permissions are granted. Device replies and broadcasts arrive from other threads, so the tests
 * poll the main looper through idleUntil. Rows are tapped through AppHost.tapRow, which waits for
 * the button label to change. The tests then check what the screens, AppPreferences and
 * WeldevikApplication report.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import app.bluetooth.WeldevikClient
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Device settings (scan, pair, connect, disconnect), the main screen's reconnect and status bar. */
@RunWith(RobolectricTestRunner::class)
class DeviceConnectionTest {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One device per test instance; tests set its fields before attach so that the device reports
     * them.
     */
    private val device = CameraPrinterStandIn()

    /**
     * Runs before each test, so the shared connection state and the permissions are in place
     * before any screen is built.
     */
    @Before
    fun host() {
        AppHost.start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** Runs the main looper (device replies and the OS's broadcasts come from other threads) until done() holds. */
    private fun idleUntil(done: () -> Boolean) = AppHost.idleUntil(20, 100, done)

    /**
     * The list's first row, or null until the RecyclerView has laid it out.
     */
    private fun row(list: RecyclerView) = list.findViewHolderForAdapterPosition(0)?.itemView

    @Test
    fun scanListsTheDeviceThenConnectPairsAndConnectsAndDisconnectCloses() {
        // Not bonded, so Connect must pair before it can connect.
        device.attach(bonded = false)
        val screen = Robolectric.buildActivity(DeviceSettingsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.deviceList)
        // Waits both for one item and for its view holder, because the holder only exists after
        // layout.
        assertTrue(idleUntil { list.adapter!!.itemCount == 1 && row(list) != null })
        assertEquals("Weldevik-Android-CN-0001", row(list)!!.findViewById<TextView>(R.id.txtTitle).text)
        // The Cancel and Search buttons must stay whole on screen with a device listed.
        assertTrue(AppHost.onScreen(screen.findViewById(R.id.btnCancel)) && AppHost.onScreen(screen.findViewById(R.id.btnSearch)))

        // Connect flips the row's label to Disconnect once the connection is made.
        AppHost.tapRow(screen, R.string.connect, R.string.disconnect)
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.txtConnectedDevice).text == "Weldevik-Android-CN-0001" })
        // The last device is saved as a name and address pair; the address is the one the device
        // reports.
        assertEquals("Weldevik-Android-CN-0001" to "00:11:22:33:44:55", AppPreferences(app).getLastDevice())
        // The camera id is built as serial number, dash, manufacturer. It is polled because it
        // arrives only after the device answers.
        assertTrue(idleUntil { AppPreferences(app).getCameraId() == "${device.serialNumber}-${device.manufacturer}" })

        AppHost.tapRow(screen, R.string.disconnect, R.string.connect)
        // Disconnecting shows the placeholder name and clears the application's enabled flag.
        assertEquals("- - -", screen.findViewById<TextView>(R.id.txtConnectedDevice).text)
        assertFalse(WeldevikApplication.enabled)
    }

    @Test
    fun withBluetoothOffTheScreenOffersToTurnItOn() {
        device.attach()
        // The adapter is turned off before the screen is built, so the screen opens in its
        // Bluetooth-off state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val screen = Robolectric.buildActivity(DeviceSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = screen.findViewById<TextView>(R.id.txtContent)
        assertEquals(screen.getString(R.string.click_here_to_turn_on_bluetooth), prompt.text.toString())
        assertFalse(screen.findViewById<Button>(R.id.btnSearch).isEnabled)
        // The adapter is checked straight after the tap, with no idling in between.
        AppHost.tap(prompt)
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
    }

    /** A second start: the device connected before is saved, the first-run sound photo guide was seen. */
    private fun startMainWithSavedDevice(): MainActivity {
        // Saves the attached device's address, and turns off the first-run sound photo guide so no
        // dialog covers the main screen.
        AppPreferences(app).setLastDevice("Weldevik-Android-CN-0001" to device.attach().address)
        AppPreferences(app).setSoundChekiDownloadFirstRun(false)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun aSecondStartReconnectsToTheSavedDevice() {
        val main = startMainWithSavedDevice()
        // No tap is made: the main screen reconnects to the saved device on its own.
        assertTrue(idleUntil { WeldevikApplication.enabled })
        assertEquals("00:11:22:33:44:55", WeldevikApplication.connectedDevice?.second)
        assertTrue(idleUntil { main.findViewById<TextView>(R.id.txtDeviceName).text == "Weldevik-Android-CN-0001" })
    }

    /** Connect, disconnect and connect again in the device list, then Back to the main screen. */
    @Test
    fun aSecondConnectFromTheDeviceListWorksAndTheStatusBarShowsTheDevicesNameBatteryAndFilm() {
        // Film count 2 and charge state 2 are set before attach. The status bar is expected to
        // show "2/10" in red with the low-film icon and the half-battery icon.
        device.filmCount = 2
        device.chargeState = 2
        device.attach()
        AppPreferences(app).setSoundChekiDownloadFirstRun(false)
        // Connect, disconnect and connect again. The main screen then gets the list's result and
        // comes back to the front.
        val main = AppHost.mainAfterDeviceList {
            AppHost.tapRow(it, R.string.connect, R.string.disconnect)
            AppHost.tapRow(it, R.string.disconnect, R.string.connect)
            AppHost.tapRow(it, R.string.connect, R.string.disconnect)
        }
        val film = main.findViewById<TextView>(R.id.deviceFilmStatus)
        // Polled because the film status arrives from the device after the main screen resumes.
        assertTrue(idleUntil { film.text == "2/10" })
        assertEquals(ContextCompat.getColor(app, R.color.statusBarRedColor), film.currentTextColor)
        assertEquals(R.drawable.icon_status_film_low, shadowOf(main.findViewById<ImageView>(R.id.deviceFilmStatusIcon).drawable).createdFromResId)
        assertEquals(R.drawable.icon_status_battery_half, shadowOf(main.findViewById<ImageView>(R.id.deviceBatteryStatusIcon).drawable).createdFromResId)
        assertEquals("Weldevik-Android-CN-0001", main.findViewById<TextView>(R.id.txtDeviceName).text)
    }
}
