/*
 * Receives live view events. It extends the progress callback typed on LiveViewTask, so it also
 * gets the task start, percent progress and the final onCompleted through the inherited methods.
 * The methods below add camera settings, the captured picture, the running state, frames, the
 * print and the printer info.
 */
package com.elsadex.bluetooth

import android.graphics.Bitmap
import com.elsadex.bluetooth.models.WeldevikPrinterInfo
import com.elsadex.bluetooth.task.LiveViewTask
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.TimerOption

/** Live view: frames, the camera's settings, the captured picture and its print. */
interface IWeldevikLiveViewCallback : IWeldevikServiceProgressCallback<LiveViewTask> {
    fun onCameraSettingsUpdated(timerOption: TimerOption, flashOption: FlashOption)
    fun onCapturedImageReceivingStart()
    /**
     * The image is nullable, so a receiver must handle a capture that arrives without a bitmap.
     */
    fun onCapturedImageReceived(image: Bitmap?)
    fun onLiveViewRunning(running: Boolean)
    /**
     * The result code may be null.
     */
    fun onInvalidResponseReceivedWhileRunning(weldevikError: ResultCode?)
    fun onLiveViewDataReceived(mjpegData: ByteArray)
    fun onPrintCompleted()
    fun onPrinterInfoReceived(printerInfo: WeldevikPrinterInfo)
}
