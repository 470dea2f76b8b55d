package app.bluetooth

import app.printer.bluetooth.protocol.ResultCode

/**
 * Receives each PrinterMessage together with its ResultCode.
 */
interface ResponseHandler {
    fun onMessage(message: PrinterMessage, result: ResultCode)
}
