package com.elsadex.instaxminiplay.ui.settings

import android.bluetooth.BluetoothDevice
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsadex.bluetooth.FamilyJobTest
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.util.fw.FirmwareData
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.elsadex.instaxminiplay.util.AppPreferences
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** J21: the settings tab's firmware update of the connected camera (stand-in), with the bundled Firmware/FW_0307.DAT. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateJobTest {
    private val device = CameraPrinterStandIn().apply { manufacturer = FamilyJobTest.MAKER }
    private val dm1 = WeldevikDm1Service.instance
    private lateinit var main: MainActivity
    private lateinit var bt: BluetoothDevice

    private fun idleUntil(seconds: Int = 10, condition: () -> Boolean) = assertTrue("timed out", AppHost.idleUntil(seconds, 100, condition))

    private fun tap(view: View) { view.performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
    private fun latestText(id: Int) = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(id)?.text?.toString()

    /** The main screen connected to the camera as the device settings connect it, on the settings tab. */
    private fun settingsConnectedTo(fwRevision: String) {
        AppHost.start()
        AppPreferences(RuntimeEnvironment.getApplication()).setSoundChekiDownloadFirstRun(false)
        device.fwRevision = fwRevision
        bt = device.attach()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        WeldevikApplication.state.btcService.connect(bt)
        idleUntil(30) { main.findViewById<TextView>(R.id.txtDeviceName).text == bt.name && dm1.weldevikInfo != null && !dm1.isLoading }
        tap(main.findViewById(R.id.menuItem5))
        // the button takes no tap within a second of the last one (the clock starts at 0 here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun anOlderCameraIsUpdatedFromTheBundledFirmware() {
        settingsConnectedTo("0105")
        tap(main.findViewById(R.id.btnFirmwareUpdate))
        assertTrue(latestText(R.id.txtTitle)!!.endsWith("0105 >>> 0307"))
        tap(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDelete))
        idleUntil(30) { device.firmware != null }
        val expected = FirmwareData("Firmware/FW_0307.DAT").also { fw -> var ok = false; fw.prepareData(main) { ok = it }; idleUntil { ok } }
        assertArrayEquals(expected.data, device.firmware)
        // after the camera's install time (30 s) the app waits for it to come back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(main.getString(R.string.reconnect), latestText(R.id.txtTitle))
        // the camera restarts on the new firmware; connected again (as the dialog asks), the app reads
        // the new version and the update is completed
        device.restart(bt, "0307")
        Thread.sleep(4000)      // the app's reader finds the old link broken (the pipe's check takes up to 3 s)
        WeldevikApplication.state.btcService.connect(bt)
        idleUntil(30) { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.txtContent)?.text?.toString() == main.getString(R.string.firmware_completed) } }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<TextView>(R.id.txtTitle)?.text?.toString() == main.getString(R.string.reconnect) })
    }

    @Test
    fun aCameraAlreadyAtThatVersionIsToldSo() {
        settingsConnectedTo("0307")
        tap(main.findViewById(R.id.btnFirmwareUpdate))
        assertEquals(main.getString(R.string.firmware_is_up_to_date_content), latestText(R.id.txtContent))
    }

    @Test
    fun aCameraNewerThanTheBundledFirmwareAsksForANewerApp() {
        settingsConnectedTo("0310")
        tap(main.findViewById(R.id.btnFirmwareUpdate))
        assertTrue(latestText(R.id.txtContent)!!.endsWith("Firmware: 0310"))
    }
}
