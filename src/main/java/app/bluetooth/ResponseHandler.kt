package app.bluetooth

import com.elsadex.bluetooth.util.ResultCode

/**
 * Receives the end of a task: its status and, for a device error, the device's result code.
 */
interface ResponseHandler {
    fun onCompleted(status: app.bluetooth.ResultCode, weldevikError: ResultCode?)
}
