/*
 * Gathers printer information through a fixed chain of requests: printer status, then print
 * history, then battery status, then a final report of the merged WeldevikPrinterInfo. doAction
 * sends the request for the current state. processResponse merges the reply, advances state and
 * calls doAction again, so control passes back and forth between the two until COMPLETED. A
 * busy-printer error parks the chain in IDLE and saves the pending step for restartTask. start
 * resets status and state before the first request is sent.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.SupportFunctionInfoRequest
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.models.WeldevikPrinterInfo
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType
import java.io.IOException

class PrinterInfoTask(
    listener: ITaskListner,
    val callback: IWeldevikServiceObjectCallback<WeldevikPrinterInfo, PrinterInfoTask>
): BaseTask(TaskType.PRINTER_INFO, listener)
{
    /**
     * The first three values each select one request in doAction. COMPLETED finishes the task, and
     * IDLE sends nothing, so the task waits.
     */
    private enum class PrinterInfoState {
        PRINTER_STATUS,
        PRINTER_HISTORY,
        BATTERY_STATUS,
        COMPLETED,
        IDLE,
    }

    /**
     * This stays IDLE until a NOW_PRINTING_ERROR arrives, so calling restartTask before that
     * resumes nothing.
     */
    private var lastState: PrinterInfoState = PrinterInfoState.IDLE
    private var state: PrinterInfoState = PrinterInfoState.PRINTER_STATUS
    /**
     * The printer-status reply replaces this whole object, while later replies only overwrite
     * single fields on it.
     */
    private var printerInfo: WeldevikPrinterInfo = WeldevikPrinterInfo()

    private fun doAction()
    {
        when (state)
        {
            PrinterInfoState.PRINTER_STATUS -> getPrinterStatusRequest()
            PrinterInfoState.PRINTER_HISTORY -> getPrinterHistoryRequest()
            PrinterInfoState.BATTERY_STATUS -> getBatteryStatusRequest()
            PrinterInfoState.COMPLETED -> {
                // The callback gets the info only when no error was recorded, but the listener is
                // told the task finished either way.
                if (status == WeldevikServiceStatus.OK)
                    callback.onObjectReceived(printerInfo)
                listener.onTaskFinished(status, null)
            }
            else -> {}
        }
    }

    private fun getPrinterHistoryRequest() {
        val request = SupportFunctionInfoRequest(SupportFunctionInfoType.PRINT_HISTORY_INFO)
        listener.executeRequest(request)
    }

    override fun errorOccured(
        code: WeldevikServiceStatus,
        weldevikStatus: ResultCode?,
        errorReason: String?
    ) {
        // While the printer is busy printing, remember the step so restartTask() can resume it
        if (weldevikStatus != null && weldevikStatus == ResultCode.NOW_PRINTING_ERROR)
        {
            lastState = state
            callback.onProcessingErrorOccured()
            state = PrinterInfoState.IDLE
        }
        else {
            // Any other error ends the chain, and the caller's following doAction reports the
            // finish.
            state = PrinterInfoState.COMPLETED
        }
        super.errorOccured(code, weldevikStatus, errorReason)
    }

    override fun onConnectionLose() {
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        // No ResultCode is passed, so errorOccured has set COMPLETED and this call finishes the
        // task.
        doAction()
    }

    override fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }

    @Throws(IOException::class)
    override fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status == WeldevikServiceStatus.OK)
        {
            when (response.serviceId)
            {
                SID.SUPPORT_FUNCTION_INFO -> {
                    val supportFunctionInfoResponse = SupportFunctionInfoResponse(byteArray)
                    if (supportFunctionInfoResponse.status == WeldevikServiceStatus.OK &&
                        supportFunctionInfoResponse.type == SupportFunctionInfoType.PRINTER_FUNCTION_INFO)
                    {
                        val receivedInfo = supportFunctionInfoResponse.printerInfo
                        // A reply without printer info keeps the earlier object but still moves on
                        // to the history step.
                        if (receivedInfo != null)
                            printerInfo = receivedInfo

                        state = PrinterInfoState.PRINTER_HISTORY

                    }
                    else if (supportFunctionInfoResponse.status == WeldevikServiceStatus.OK &&
                               supportFunctionInfoResponse.type == SupportFunctionInfoType.PRINT_HISTORY_INFO)
                    {
                        val receivedInfo = supportFunctionInfoResponse.printerInfo
                        if (receivedInfo != null) {
                            // Only the two counters are copied, so the fields set by the status
                            // step are kept.
                            printerInfo.totalPrintNum = receivedInfo.totalPrintNum
                            printerInfo.totalEjectFCNum = receivedInfo.totalEjectFCNum
                        }
                        state = PrinterInfoState.BATTERY_STATUS
                    }
                    else if (supportFunctionInfoResponse.status == WeldevikServiceStatus.OK &&
                               supportFunctionInfoResponse.type == SupportFunctionInfoType.BATTERY_INFO)
                    {
                        val batteryInfo = supportFunctionInfoResponse.batteryInfo
                        if (batteryInfo != null)
                            printerInfo.batteryPercent = batteryInfo.batteryCapacity

                        state = PrinterInfoState.COMPLETED
                    }
                    else {
                        // This covers a non-OK sub-status or an unexpected info type. If the
                        // result code is NOW_PRINTING_ERROR, the task pauses instead of ending.
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            supportFunctionInfoResponse.resultCode,
                            supportFunctionInfoResponse.errorMessage)
                    }

                }
                else -> errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, null, "Current state: $state received sid: ${response.serviceId}")
            }
        }
        else
            errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, response.resultCode, response.errorMessage)

        // This runs after every branch above. It sends the next request, finishes on COMPLETED, or
        // does nothing in IDLE.
        doAction()
    }

    fun restartTask()
    {
        // Clears the error recorded by the busy error, so that a later COMPLETED step passes the
        // OK check and delivers the info.
        status = WeldevikServiceStatus.OK
        resultCode = null

        state = lastState
        doAction()
    }

    override fun start() {
        super.start()
        status = WeldevikServiceStatus.OK
        state = PrinterInfoState.PRINTER_STATUS
        callback.onTaskStarted(this)
        doAction()
    }
}
