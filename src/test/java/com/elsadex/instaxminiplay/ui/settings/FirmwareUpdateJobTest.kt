package com.elsadex.instaxminiplay.ui.settings

import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.util.fw.FirmwareData
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.elsadex.instaxminiplay.util.AppPreferences
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The settings tab's firmware update of the connected camera (stand-in), with the bundled Firmware/FW_0307.DAT. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateJobTest {
    private val device = CameraPrinterStandIn()
    private val dm1 = WeldevikDm1Service.instance
    private lateinit var main: MainActivity

    private fun idleUntil(seconds: Int = 10, condition: () -> Boolean) = assertTrue("timed out", AppHost.idleUntil(seconds, 100, condition))

    private fun tap(view: View) { AppHost.tap(view); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
    private fun latestText(id: Int) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(id)?.text?.toString()
    private fun keepsScreenOn() = main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /** The main screen on the settings tab, connected to the camera from the device list (the connection guidance's Connect). */
    private fun settingsConnectedTo(fwRevision: String) {
        AppHost.start()
        AppPreferences(RuntimeEnvironment.getApplication()).setSoundChekiDownloadFirstRun(false)
        device.fwRevision = fwRevision
        val name = device.attach().name
        val before = dm1.weldevikInfo
        main = AppHost.mainAfterDeviceList { AppHost.tapRow(it, R.string.connect, R.string.disconnect) }
        idleUntil(30) { main.findViewById<TextView>(R.id.txtDeviceName).text == name && dm1.weldevikInfo !== before && !dm1.isLoading }
        // the button takes no tap within a second of the last one (the clock starts at 0 here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Firmware update's confirmation, then OK. */
    private fun startTheUpdate() {
        tap(AppHost.scrolledTo(main.findViewById(R.id.btnFirmwareUpdate)))
        assertTrue(latestText(R.id.txtTitle)!!.endsWith("0105 >>> 0307"))
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDelete))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun anOlderCameraIsUpdatedFromTheBundledFirmware() {
        settingsConnectedTo("0105")
        startTheUpdate()
        idleUntil(30) { device.firmware != null }
        val expected = FirmwareData("Firmware/FW_0307.DAT").also { fw -> var ok = false; fw.prepareData(main) { ok = it }; idleUntil { ok } }
        assertArrayEquals(expected.data, device.firmware)
        // after the camera's install time (30 s) the app waits for it to come back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(main.getString(R.string.reconnect), latestText(R.id.txtTitle))
        // the camera restarts on the new firmware; the main screen finds the link gone and connects
        // again by itself, reads the new version, and the update is completed
        device.restart("0307")
        idleUntil(40) { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.txtContent)?.text?.toString() == main.getString(R.string.firmware_completed) } }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<TextView>(R.id.txtTitle)?.text?.toString() == main.getString(R.string.reconnect) })
        assertFalse(keepsScreenOn())
    }

    @Test
    fun cancelDuringTheTransferStopsItClosesTheDialogAndLetsTheScreenSleep() {
        device.writeInterval = 400      // a camera slow enough to tap Cancel while the chunks go
        settingsConnectedTo("0105")
        startTheUpdate()
        val progress = ShadowDialog.getLatestDialog()
        val cancel = progress.findViewById<Button>(R.id.btnCancelFirmwareUpdate)
        idleUntil { cancel.visibility == View.VISIBLE }
        assertTrue(keepsScreenOn())
        tap(cancel)
        assertFalse(progress.isShowing)
        assertFalse(keepsScreenOn())
        // the camera is told to stop, and keeps no firmware
        idleUntil { synchronized(device.received) { device.received.any { ResponseType.fromCodes(it[4].toInt() and 0xFF, it[5].toInt() and 0xFF) == ResponseType.SHUT_DOWN } } }
        assertNull(device.firmware)
    }

    @Test
    fun aCameraAlreadyAtThatVersionIsToldSo() {
        settingsConnectedTo("0307")
        tap(AppHost.scrolledTo(main.findViewById(R.id.btnFirmwareUpdate)))
        assertEquals(main.getString(R.string.firmware_is_up_to_date_content), latestText(R.id.txtContent))
    }

    @Test
    fun aCameraNewerThanTheBundledFirmwareAsksForANewerApp() {
        settingsConnectedTo("0310")
        tap(AppHost.scrolledTo(main.findViewById(R.id.btnFirmwareUpdate)))
        assertTrue(latestText(R.id.txtContent)!!.endsWith("Firmware: 0310"))
    }
}
