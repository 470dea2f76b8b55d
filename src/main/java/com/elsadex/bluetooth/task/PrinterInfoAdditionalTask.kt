/*
 * Collects additional printer details in two steps, voltage info first and then color info,
 * filling one WeldevikAdditionalPrinterInfo as the replies arrive. processResponse checks each
 * reply, stores its part and advances state. doAction then sends the next request, or on COMPLETED
 * hands the filled object to callback and reports the finish to listener. Errors go through
 * errorOccured and end the task, except NOW_PRINTING_ERROR, which parks it in IDLE, where no
 * further request is sent.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.AdditionalPrinterInfoRequest
import com.elsadex.bluetooth.data.response.AdditionalPrinterInfoResponse
import com.elsadex.bluetooth.models.WeldevikAdditionalPrinterInfo
import com.elsadex.bluetooth.util.AdditionalPrinterInfoType
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

class PrinterInfoAdditionalTask(listener: ITaskListner,
                                         val callback: IWeldevikServiceObjectCallback<WeldevikAdditionalPrinterInfo, PrinterInfoAdditionalTask>) : BaseTask(TaskType.PRINTER_INFO_ADITIONAL, listener) {
    
    enum class PrinterInfoAdditionalState {
        VOLTAGE_INFO,
        COLOR_INFO,
        COMPLETED,
        IDLE
    }
    
    private var state: PrinterInfoAdditionalState = PrinterInfoAdditionalState.VOLTAGE_INFO
    /**
     * Records the state reached when a NOW_PRINTING_ERROR parked the task. Until then it holds
     * IDLE.
     */
    private var lastState: PrinterInfoAdditionalState = PrinterInfoAdditionalState.IDLE
    /**
     * One object is created per task. The voltage and color parts are written into it separately,
     * and a part whose reply carries no data is left unchanged.
     */
    private var printerInfo: WeldevikAdditionalPrinterInfo = WeldevikAdditionalPrinterInfo()
    
    @Throws(IOException::class)
    override
    fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        
        if (response.status == WeldevikServiceStatus.OK) {
            when (response.serviceId) {
                SID.ADDITIONAL_PRINTER_INFO -> {
                    val additionalPrinterInfoResponse = AdditionalPrinterInfoResponse(byteArray)
                    // The step taken depends on the reply's type, not on state. A VOLTAGE_INFO
                    // reply moves on to the color request, and a COLOR_INFO reply completes the
                    // task.
                    if (additionalPrinterInfoResponse.status == WeldevikServiceStatus.OK &&
                            additionalPrinterInfoResponse.type == AdditionalPrinterInfoType.VOLTAGE_INFO) {
                        additionalPrinterInfoResponse.voltageInfo?.let { printerInfo.setVoltageInfo(it) }
                        state = PrinterInfoAdditionalState.COLOR_INFO
                        
                    } else if (additionalPrinterInfoResponse.status == WeldevikServiceStatus.OK &&
                            additionalPrinterInfoResponse.type == AdditionalPrinterInfoType.COLOR_INFO) {
                        additionalPrinterInfoResponse.colorInfo?.let { printerInfo.setColorInfo(it) }
                        state = PrinterInfoAdditionalState.COMPLETED
                        
                    } else {
                        // This covers both a non-OK payload status and a payload of any other
                        // type.
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, additionalPrinterInfoResponse.resultCode, additionalPrinterInfoResponse.errorMessage)
                    }
                }
                else -> errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, null, "Current state: " + state + " received sid: " + response.serviceId)
            }
        } else {
            // A non-OK outer status is reported as INVALID_RESPONSE. Failures in the inner reply
            // are reported as WELDEVIK_ERROR.
            errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, response.resultCode, response.errorMessage)
        }
        // Every reply ends here. Either the request for the new state is sent, or the task
        // finishes, or, in IDLE, nothing happens.
        doAction()
    }
    
    override
    fun start() {
        super.start()
        status = WeldevikServiceStatus.OK
        state = PrinterInfoAdditionalState.VOLTAGE_INFO
        callback.onTaskStarted(this)
        doAction()
    }
    
    private
    fun doAction() {
        when (state) {
            PrinterInfoAdditionalState.VOLTAGE_INFO -> getPrinterVoltageInfoRequest()
            PrinterInfoAdditionalState.COLOR_INFO -> getPrinterColorInfoRequest()
            PrinterInfoAdditionalState.COMPLETED -> {
                // The object goes to callback only while status is OK. The listener always
                // receives null as the result code, whatever error occurred.
                if (status === WeldevikServiceStatus.OK) {
                    callback.onObjectReceived(printerInfo)
                }
                listener.onTaskFinished(status, null)
            }
            PrinterInfoAdditionalState.IDLE -> {}
        }
    }
    
    
    override
    fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // The task is parked instead of finished: doAction's IDLE branch does nothing, so the
        // listener is not told that the task ended.
        if (weldevikStatus === ResultCode.NOW_PRINTING_ERROR) {
            lastState = state
            callback.onProcessingErrorOccured()
            state = PrinterInfoAdditionalState.IDLE
        } else {
            state = PrinterInfoAdditionalState.COMPLETED
        }
        super.errorOccured(code, weldevikStatus, errorReason)
    }
    
    override
    fun onConnectionLose() {
        // No reply will follow a lost connection, so doAction is called here to finish the task.
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        doAction()
    }
    
    override
    fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }
    
    private
    fun getPrinterVoltageInfoRequest() {
        val request = AdditionalPrinterInfoRequest(AdditionalPrinterInfoType.VOLTAGE_INFO)
        listener.executeRequest(request)
    }
    
    private
    fun getPrinterColorInfoRequest() {
        val request = AdditionalPrinterInfoRequest(AdditionalPrinterInfoType.COLOR_INFO)
        listener.executeRequest(request)
    }
}
