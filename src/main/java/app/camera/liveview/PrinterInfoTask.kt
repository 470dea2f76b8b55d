/*
 * Fills one PrinterStatus from three replies requested in turn: printer function info, print
 * history and battery info. Each reply arrives in onDataReceived, whose branch is chosen by the
 * reply's info type rather than the current state. That branch stores its data and sets the next
 * state, and advance() then sends the matching request. A non-OK reply ends the run through
 * fail(), except NOW_PRINTING_ERROR, which parks the task in IDLE until resume() re-sends the
 * saved step.
 */
package app.camera.liveview

import app.bluetooth.DualCallback
import app.bluetooth.ResultCode
import app.weldevik.device.PrinterStatus
import app.protocol.model.InfoType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.command.SupportFunctionInfoCommand
import com.elsadex.bluetooth.data.response.ImageInfoResponse

/**
 * Collects printer status from three requests (function info, print history, battery) into one
 * PrinterStatus. onObjectReceived is only called if the status is still OK.
 */
class PrinterInfoTask(sessionListener: SessionListener, private val callback: DualCallback<PrinterStatus, PrinterInfoTask>): WeldevikTask(TaskType.PRINTER_INFO, sessionListener) {
    enum class PrinterInfoState { PRINTER_STATUS, PRINTER_HISTORY, BATTERY_STATUS, COMPLETED, IDLE }

    private var savedState = PrinterInfoState.IDLE
    private var state = PrinterInfoState.PRINTER_STATUS
    /**
     * Replaced by the function-info reply's object when that reply has one; the history and
     * battery replies then set fields on whichever object is held at that time.
     */
    private var printerInfo = PrinterStatus()

    private fun advance() {
        when (state) {
            PrinterInfoState.PRINTER_STATUS -> requestPrinterFunctionInfo()
            PrinterInfoState.PRINTER_HISTORY -> sendHistoryRequest()
            PrinterInfoState.BATTERY_STATUS -> requestBatteryInfo()
            PrinterInfoState.COMPLETED -> {
                // A failed run still reaches onTaskFinished, but the partly filled printerInfo is
                // not delivered.
                if (status == ResultCode.OK) {
                    callback.onObjectReceived(printerInfo)
                }

                listener.onTaskFinished(status, null)
            }
            else -> {}
        }
    }

    private fun sendHistoryRequest() {
        val command = SupportFunctionInfoCommand(InfoType.PRINT_HISTORY_INFO)
        listener.executeRequest(command)
    }

    /**
     * NOW_PRINTING_ERROR keeps the current state in savedState and moves to IDLE, where advance()
     * does nothing. Any other error moves to COMPLETED, so advance() reports the finish.
     */
    override fun fail(status: ResultCode, code: com.elsadex.bluetooth.util.ResultCode?, message: String?) {
        if (code == com.elsadex.bluetooth.util.ResultCode.NOW_PRINTING_ERROR) {
            savedState = state
            callback.onProcessingErrorOccured()
            state = PrinterInfoState.IDLE
        } else {
            state = PrinterInfoState.COMPLETED
        }

        super.fail(status, code, message)
    }

    /**
     * fail() with a null code moves to COMPLETED, so this advance() reports the finish.
     */
    override fun onConnectionLose() {
        fail(ResultCode.CONNECTION_LOSE, null, null)
        advance()
    }

    override fun onWriteTimeOut() {
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        advance()
    }

    override fun start() {
        super.start()
        // The status is reset before the first request, so a failure left over from an earlier run
        // does not block onObjectReceived.
        status = ResultCode.OK
        state = PrinterInfoState.PRINTER_STATUS
        callback.onTaskStarted(this)
        advance()
    }

    fun resume() {
        status = ResultCode.OK
        result = null
        state = savedState
        advance()
    }

    override fun onDataReceived(data: ByteArray) {
        val response = Response(data)

        if (response.status != ResultCode.OK) {
            // A failed envelope is reported as INVALID_RESPONSE, while failures inside a
            // recognized reply use WELDEVIK_ERROR.
            fail(ResultCode.INVALID_RESPONSE, response.resultCode, response.errorMessage)
            advance()
            return
        }

        when (response.serviceId) {
            ResponseType.SUPPORT_FUNCTION_INFO -> {
                val callResponse = ImageInfoResponse(data)
                // The reply's info type, not the state, selects the branch, and each branch names
                // the following step. If printerFunction is null, the earlier printerInfo stays in
                // place.
                if (callResponse.status == ResultCode.OK && callResponse.type == InfoType.PRINTER_FUNCTION_INFO) {
                    callResponse.printerFunction?.let { printerInfo = it }
                    state = PrinterInfoState.PRINTER_HISTORY
                } else if (callResponse.status == ResultCode.OK && callResponse.type == InfoType.PRINT_HISTORY_INFO) {
                    // The history reply is also read through printerFunction, but only its
                    // pendingCount and remaining are copied into printerInfo.
                    callResponse.printerFunction?.let {
                        printerInfo.setPendingCount(it.pendingCount)
                        printerInfo.setRemaining(it.remaining)
                    }

                    state = PrinterInfoState.BATTERY_STATUS
                } else if (callResponse.status == ResultCode.OK && callResponse.type == InfoType.BATTERY_INFO) {
                    callResponse.battery?.let { printerInfo.batteryLevel = it.batteryLevel }
                    state = PrinterInfoState.COMPLETED
                } else {
                    fail(ResultCode.WELDEVIK_ERROR, callResponse.resultCode, callResponse.errorMessage)
                }
            }

            else -> {
                // A reply with any other service ID ends the run.
                fail(ResultCode.WELDEVIK_ERROR, null, "Current state: $state received sid: ${response.serviceId}")
            }
        }

        advance()
    }
}
