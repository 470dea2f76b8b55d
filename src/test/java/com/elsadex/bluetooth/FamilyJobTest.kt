package com.elsadex.bluetooth

import android.graphics.Bitmap
import android.os.Looper
import app.bluetooth.BluetoothConnectionService
import app.bluetooth.ConnectionError
import app.bluetooth.DeviceListener
import app.bluetooth.SocketConnection
import app.bluetooth.WeldevikClient
import app.weldevik.device.ClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.models.WeldevikPrinterInfo
import com.elsadex.bluetooth.task.FirmwareUpdateCameraTask
import com.elsadex.bluetooth.task.LiveViewTask
import com.elsadex.bluetooth.task.PowerOnOffLedSettingsTask
import com.elsadex.bluetooth.task.PrintTask
import com.elsadex.bluetooth.task.SendPrintImageTask
import com.elsadex.bluetooth.task.WeldevikInfoTask
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.PrintOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.TimerOption
import com.elsadex.bluetooth.util.fw.FirmwareData
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.bluetooth.models.WeldevikClientInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
    private val device = CameraPrinterStandIn()

    private fun connect(service: WeldevikService) {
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
            override fun onError(error: ConnectionError) { connected.completeExceptionally(AssertionError(error.name)) }
            override fun onConnected(device: android.bluetooth.BluetoothDevice, connection: SocketConnection) {
                WeldevikClient.getInstance().initialize(connection, ClientInfo())
                service.setDataService(connection, WeldevikClient.getInstance(), WeldevikClientInfo())
                connected.complete(connection)
            }
        })
        bt.autoConnect(address)
        connected.get(5, TimeUnit.SECONDS)
        val done = CompletableFuture<ResultCode?>()
        service.initWeldevik(object : IWeldevikServiceObjectCallback<WeldevikInfo?, WeldevikInfoTask?> {
            override fun onTaskStarted(task: WeldevikInfoTask?) {}
            override fun onObjectReceived(model: WeldevikInfo?) {}
            override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) { done.complete(null); assertEquals(WeldevikServiceStatus.OK, status) }
        })
        done.get(5, TimeUnit.SECONDS)
        assertEquals("HM1", service.weldevikInfo!!.modelNumber)
    }

    private fun <T> progress(done: CompletableFuture<WeldevikServiceStatus>) = object : IWeldevikServiceProgressCallback<T> {
        override fun onTaskStarted(task: T) {}
        override fun onProgress(percent: Int) {}
        override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) { done.complete(status) }
    }

    @Test
    fun printSendsTheImageAndPrintsIt() {
        val dm1 = WeldevikDm1Service.instance
        connect(dm1)
        val image = ByteArray(2000) { (it % 251).toByte() }
        val sent = CompletableFuture<WeldevikServiceStatus>()
        dm1.sendPrintImage(image, PrintOption.NONE, progress<SendPrintImageTask>(sent))
        assertEquals(WeldevikServiceStatus.OK, sent.get(5, TimeUnit.SECONDS))
        assertArrayEquals(image, device.loadedImage)

        val printed = CompletableFuture<WeldevikServiceStatus>()
        dm1.startPrint(progress<PrintTask>(printed))
        assertEquals(WeldevikServiceStatus.OK, printed.get(10, TimeUnit.SECONDS))
        assertEquals(1, device.printed)
        assertEquals(9, device.filmCount)
    }

    @Test
    fun firmwareFromItsAssetIsUploaded() {
        val dm1 = WeldevikDm1Service.instance
        connect(dm1)
        val fw = FirmwareData("Firmware/FW_0307.DAT")
        val loaded = CompletableFuture<Boolean>()
        fw.prepareData(RuntimeEnvironment.getApplication()) { loaded.complete(it) }
        while (!loaded.isDone) shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        assertTrue(loaded.get())

        val done = CompletableFuture<WeldevikServiceStatus>()
        dm1.updateFirmware(fw.data, fw.writeAddress.toInt(), object : IWeldevikFwUpdateCallback<FirmwareUpdateCameraTask> {
            override fun onTaskStarted(task: FirmwareUpdateCameraTask) {}
            override fun onFirmwareUpdateStarted(endTime: Int, fwProgramNumber: Int) {}
            override fun onProgress(percent: Int, isDataBackup: Boolean) {}
            override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) { done.complete(status) }
        })
        assertEquals(WeldevikServiceStatus.OK, done.get(5, TimeUnit.SECONDS))
        assertArrayEquals(fw.data, device.firmware)
    }

    @Test
    fun liveViewDeliversTheCamerasFrames() {
        val dm1 = WeldevikDm1Service.instance
        connect(dm1)
        val frames = java.util.concurrent.LinkedBlockingQueue<ByteArray>()
        val done = CompletableFuture<WeldevikServiceStatus>()
        var task: LiveViewTask? = null
        dm1.startLiveView(object : IWeldevikLiveViewCallback {
            override fun onTaskStarted(task1: LiveViewTask) { task = task1 }
            override fun onProgress(percent: Int) {}
            override fun onCameraSettingsUpdated(timerOption: TimerOption, flashOption: FlashOption) {}
            override fun onCapturedImageReceivingStart() {}
            override fun onCapturedImageReceived(image: Bitmap?) {}
            override fun onLiveViewRunning(running: Boolean) {}
            override fun onInvalidResponseReceivedWhileRunning(weldevikError: ResultCode?) {}
            override fun onLiveViewDataReceived(mjpegData: ByteArray) { frames.add(mjpegData) }
            override fun onPrintCompleted() {}
            override fun onPrinterInfoReceived(printerInfo: WeldevikPrinterInfo) {}
            override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) { done.complete(status) }
        })
        assertArrayEquals(device.liveFrame, frames.poll(5, TimeUnit.SECONDS))
        assertArrayEquals(device.liveFrame, frames.poll(5, TimeUnit.SECONDS))
        task!!.cancel()
        assertEquals(WeldevikServiceStatus.CANCELLED, done.get(5, TimeUnit.SECONDS))
        assertEquals(false, device.liveView)
    }

    @Test
    fun powerLedSettingIsReadBackChanged() {
        val wide = WeldevikWideService.instance
        connect(wide)
        fun led(set: Int?): Byte? {
            val done = CompletableFuture<WeldevikServiceStatus>()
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
        assertEquals(0.toByte(), led(null))
        led(3)
        assertEquals(3.toByte(), led(null))
        assertEquals(3, device.powerLed)
    }
}
