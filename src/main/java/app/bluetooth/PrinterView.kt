package app.bluetooth

import android.graphics.Bitmap
import app.camera.liveview.LiveViewController
import app.weldevik.device.PrinterStatus
import app.protocol.model.ExposureMode
import com.elsadex.bluetooth.util.ResultCode
import app.protocol.model.SleepTimer

/**
 * UI contract for the printer screen. Task results are typed on LiveViewController.
 */
interface PrinterView: app.bluetooth.TaskCallback<LiveViewController> {
    fun showBitmap(bitmap: Bitmap)

    fun setBusy(busy: Boolean)
    fun sendBytes(byteArray: ByteArray)
    fun showStatus(status: PrinterStatus)
    fun showNotice(notice: ResultCode?)
    fun showProgress(sleepTimer: SleepTimer, exposureMode: ExposureMode)
    fun onReady()
    fun onClosed()
}
