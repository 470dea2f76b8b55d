/*
 * Tests the Weldevik service layer against a CameraPrinterStandIn over a Robolectric Bluetooth
 * connection. connect() attaches the device and auto-connects through BluetoothConnectionService.
 * In onConnected it initializes the WeldevikClient singleton and hands the connection to the given
 * service. Only after that future completes does it run initWeldevik and check the model number.
 * The test then reads, writes and reads back the power LED setting, waiting on each service call
 * through a CompletableFuture that the callback completes.
 */
package com.elsadex.bluetooth

import app.bluetooth.BluetoothConnectionService
import app.bluetooth.ConnectionError
import app.bluetooth.DeviceListener
import app.bluetooth.SocketConnection
import app.bluetooth.WeldevikClient
import app.weldevik.device.ClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.task.PowerOnOffLedSettingsTask
import com.elsadex.bluetooth.task.WeldevikInfoTask
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.bluetooth.models.WeldevikClientInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The second stack's jobs against the device stand-in, joined as BaseActivity.onConnected joins
 * them (client info as Helper.getWeldevikClientInfo gives it: all versions 0): WeldevikClient initialized on the connection, the service sharing it, then initWeldevik.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FamilyJobTest {
    /**
     * JUnit 4 builds a new test instance per test method, so each test gets its own device with
     * default settings.
     */
    private val device = CameraPrinterStandIn()

    private fun connect(service: WeldevikService) {
        // The address the device reports on attach is the one autoConnect dials.
        val address = device.attach().address
        val connected = CompletableFuture<SocketConnection>()
        val bt = BluetoothConnectionService(RuntimeEnvironment.getApplication(), true)
        bt.setListener(object : DeviceListener {
            override fun onBluetoothDisabled() {}
            override fun onBluetoothEnabled() {}
            override fun onScanFinished() {}
            override fun onDiscoveryStarted() {}
            override fun onDiscoveryUpdated() {}
            override fun onConnectRequested() {}
            override fun onDisconnected() {}
            // Any connection error fails the future with the error's name, so connected.get throws
            // at once instead of waiting out its 5 seconds.
            override fun onError(error: ConnectionError) { connected.completeExceptionally(AssertionError(error.name)) }
            override fun onConnected(device: android.bluetooth.BluetoothDevice, connection: SocketConnection) {
                // The client is initialized on the connection before the service receives it,
                // because setDataService is given this same singleton.
                WeldevikClient.getInstance().initialize(connection, ClientInfo())
                service.setDataService(connection, WeldevikClient.getInstance(), WeldevikClientInfo())
                connected.complete(connection)
            }
        })
        bt.autoConnect(address)
        // Blocks for up to 5 seconds and throws TimeoutException if onConnected never arrives;
        // initWeldevik must not run before the service has its connection.
        connected.get(5, TimeUnit.SECONDS)
        val done = CompletableFuture<ResultCode?>()
        service.initWeldevik(object : IWeldevikServiceObjectCallback<WeldevikInfo?, WeldevikInfoTask?> {
            override fun onTaskStarted(task: WeldevikInfoTask?) {}
            override fun onObjectReceived(model: WeldevikInfo?) {}
            // The future is completed with null before the status is checked, so get() below
            // returns whenever onCompleted runs, whatever the status.
            override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) { done.complete(null); assertEquals(WeldevikServiceStatus.OK, status) }
        })
        done.get(5, TimeUnit.SECONDS)
        // weldevikInfo is filled in by initWeldevik, and "HM1" is the model number the device
        // reports; the !! throws if it was never set.
        assertEquals("HM1", service.weldevikInfo!!.modelNumber)
    }

    @Test
    fun powerLedSettingIsReadBackChanged() {
        // The same singleton is connected and then exercised, so the LED calls go over the
        // connection set up in connect().
        val wide = WeldevikWideService.instance
        connect(wide)
        // led(null) reads the setting and led(n) writes n; it returns the last value passed to
        // onObjectReceived, or null if none arrived.
        fun led(set: Int?): Byte? {
            val done = CompletableFuture<WeldevikServiceStatus>()
            // The callback writes value before it completes the future, and completion
            // happens-before get() returns, so the read below sees it.
            var value: Byte? = null
            val callback = object : IWeldevikServiceObjectCallback<Byte, PowerOnOffLedSettingsTask> {
                override fun onTaskStarted(task: PowerOnOffLedSettingsTask) {}
                override fun onObjectReceived(model: Byte) { value = model }
                override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) { done.complete(status) }
            }
            if (set == null) wide.getPowerOnOffLedSetting(callback) else wide.setPowerOnOffLedSetting(set, callback)
            assertEquals(WeldevikServiceStatus.OK, done.get(5, TimeUnit.SECONDS))
            return value
        }
        // Trace: the setting starts at 0, is set to 3 and reads back as 3.
        assertEquals(0.toByte(), led(null))
        led(3)
        assertEquals(3.toByte(), led(null))
        // Checks the device's own field too, so the write must have reached the device and not
        // only a value held in the app.
        assertEquals(3, device.powerLed)
    }
}
