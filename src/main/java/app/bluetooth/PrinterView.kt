/*
 * Declares the printer screen's callbacks for live-view state and data, the start and arrival of
 * captured images, printer status, camera timer and exposure settings, invalid responses and print
 * completion, on top of the inherited task callbacks.
 */
package app.bluetooth

import android.graphics.Bitmap
import app.camera.liveview.LiveViewController
import app.weldevik.device.PrinterStatus
import app.protocol.model.ExposureMode
import com.elsadex.bluetooth.util.ResultCode
import app.protocol.model.SleepTimer

/**
 * Live-view callback of the printer screen. The task handed to onTaskStarted is the
 * LiveViewController.
 */
interface PrinterView: app.bluetooth.TaskCallback<LiveViewController> {
    fun onCapturedImageReceived(bitmap: Bitmap)

    fun onLiveViewRunning(busy: Boolean)
    fun onLiveViewDataReceived(byteArray: ByteArray)
    fun onPrinterInfoReceived(status: PrinterStatus)
    fun onInvalidResponseReceivedWhileRunning(notice: ResultCode?)
    fun onCameraSettingsUpdated(timerOption: SleepTimer, flashOption: ExposureMode)
    fun onPrintCompleted()
    fun onCapturedImageReceivingStart()
}
