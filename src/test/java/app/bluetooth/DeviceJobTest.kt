package app.bluetooth

import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import app.camera.liveview.ImageTransferTask
import app.camera.liveview.InfoSession
import app.camera.liveview.PrinterInfoTask
import app.weldevik.device.ClientInfo
import app.weldevik.device.PrinterStatus
import app.weldevik.device.WeldevikInfo
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Jobs through the app's own connection path and WeldevikClient, against the device stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceJobTest {
    private val device = CameraPrinterStandIn()
    private val client = WeldevikClient.getInstance()

    /** Connects as the app does: the service finds the bonded device, the listener initializes the client. */
    @Before
    fun connect() {
        val address = device.attach().address
        val connected = CompletableFuture<SocketConnection>()
        val service = BluetoothConnectionService(RuntimeEnvironment.getApplication(), true)
        service.setListener(object : DeviceListener {
            override fun onBluetoothDisabled() {}
            override fun onBluetoothEnabled() {}
            override fun onScanFinished() {}
            override fun onDiscoveryStarted() {}
            override fun onDiscoveryUpdated() {}
            override fun onConnectRequested() {}
            override fun onDisconnected() {}
            override fun onError(error: ConnectionError) { connected.completeExceptionally(AssertionError(error.name)) }
            override fun onConnected(device: android.bluetooth.BluetoothDevice, connection: SocketConnection) {
                client.initialize(connection, ClientInfo())
                connected.complete(connection)
            }
        })
        service.autoConnect(address)
        connected.get(5, TimeUnit.SECONDS)
    }

    private fun readInfo(): Pair<ResultCode, WeldevikInfo?> {
        val done = CompletableFuture<ResultCode>()
        var info: WeldevikInfo? = null
        client.runModelTask(object : DualCallback<WeldevikInfo, InfoSession> {
            override fun onStart() {}
            override fun onUpdate(update: WeldevikInfo) { info = update }
            override fun onResult(result: InfoSession) {}
            override fun onMessage(message: ResultCode, result: com.elsadex.bluetooth.util.ResultCode?) { done.complete(message) }
        })
        return done.get(5, TimeUnit.SECONDS) to info
    }

    private fun readStatus(): PrinterStatus? {
        val done = CompletableFuture<ResultCode>()
        var status: PrinterStatus? = null
        client.runStatusTask(object : DualCallback<PrinterStatus, PrinterInfoTask> {
            override fun onStart() {}
            override fun onUpdate(update: PrinterStatus) { status = update }
            override fun onResult(result: PrinterInfoTask) {}
            override fun onMessage(message: ResultCode, result: com.elsadex.bluetooth.util.ResultCode?) { done.complete(message) }
        })
        assertEquals(ResultCode.OK, done.get(5, TimeUnit.SECONDS))
        return status
    }

    private fun sendImage(image: ByteArray): ResultCode {
        val done = CompletableFuture<ResultCode>()
        client.sendImage(image, object : TaskCallback<ImageTransferTask> {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onResult(result: ImageTransferTask) {}
            override fun onMessage(message: ResultCode, result: com.elsadex.bluetooth.util.ResultCode?) { done.complete(message) }
        })
        return done.get(5, TimeUnit.SECONDS)
    }

    @Test
    fun deviceInfoAndPrinterStatusComeFromTheDevice() {
        val (code, info) = readInfo()
        assertEquals(ResultCode.OK, code)
        assertEquals(device.manufacturer, info!!.manufacturer)
        assertEquals("HM1", info.model)
        assertEquals(device.serialNumber, info.serialNumber)
        assertEquals(info, client.model)

        var status = readStatus()!!
        assertEquals(10, status.filmCount)
        assertEquals(12, status.batteryLevel)

        device.filmCount = 3
        device.batteryLevel = 5
        status = readStatus()!!
        assertEquals(3, status.filmCount)
        assertEquals(5, status.batteryLevel)
    }

    @Test
    fun compatibleDeviceTakesAnImage() {
        assertEquals(ResultCode.OK, readInfo().first)
        val image = ByteArray(2000) { it.toByte() }
        assertEquals(ResultCode.OK, sendImage(image))
        assertArrayEquals(image, device.loadedImage)
    }

    @Test
    fun deviceOfAnotherMakerIsRefused() {
        device.manufacturer = "OTHER"
        assertEquals(ResultCode.OK, readInfo().first)
        assertEquals(ResultCode.NOT_SUPPORTED, sendImage(ByteArray(10)))
        assertEquals(null, device.loadedImage)
    }

    @Test
    fun deviceThatNeedsANewerAppIsRefused() {
        device.minimums[0] = 1
        assertEquals(ResultCode.OK, readInfo().first)
        assertEquals(ResultCode.APP_UPDATE_REQUIRED, sendImage(ByteArray(10)))
    }
}
