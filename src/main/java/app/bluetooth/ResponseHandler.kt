package app.bluetooth

import com.elsadex.bluetooth.util.ResultCode

/**
 * Receives each PrinterMessage together with its ResultCode.
 */
interface ResponseHandler {
    fun onMessage(message: app.bluetooth.ResultCode, result: ResultCode?)
}
