/*
 * Runs one print job as a chain of request and reply steps: check the printer, send the print
 * command, then poll the printer once a second until it no longer reports an operation in
 * progress. Each reply enters processResponse, which picks the next state. doAction then sends
 * that state's request, or reports progress and the finish. A NOW_PRINTING_ERROR reaching
 * errorOccured parks the task in IDLE so that restartTask can resume it; other errors end the task
 * through COMPLETED.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceProgressCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.PrintImageRequest
import com.elsadex.bluetooth.data.response.PrintImageCommandResponse
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

class PrintTask(val callback: IWeldevikServiceProgressCallback<PrintTask>, listener: ITaskListner) : BaseTask(TaskType.PRINT_IMAGE, listener) {
    enum class PrintState {
        PRINTER_INFO_1,
        PRINT_COMMAND,
        PRINTER_INFO_2,
        COMPLETED,
        IDLE
    }
    
    private var state: PrintState = PrintState.PRINTER_INFO_1
    
    private var lastState: PrintState = PrintState.IDLE
    /**
     * This is set from the print command reply and clamped to at least 1, so an endTime of 0
     * becomes 1 and the progress division in doAction never divides by zero.
     */
    private var estimatedEndTime: Int = 0
    private var pollCount: Int = 0
    
    private
    /**
     * NOW_PRINTING_ERROR is treated as the printer still working on this job only while polling.
     * In any other state the same code is sent to errorOccured.
     */
    fun isPrinting(resultCode: ResultCode?): Boolean {
        return state === PrintState.PRINTER_INFO_2 && resultCode === ResultCode.NOW_PRINTING_ERROR
    }

    @Throws(IOException::class)
    override
    fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        
        if (response.status != WeldevikServiceStatus.OK && !isPrinting(response.resultCode)) {
            errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
        } else {
            when (response.serviceId) {
                SID.SUPPORT_FUNCTION_INFO -> {
                    val supportFunctionInfoResponse = SupportFunctionInfoResponse(byteArray)
                    if (supportFunctionInfoResponse.status != WeldevikServiceStatus.OK && !isPrinting(supportFunctionInfoResponse.resultCode)) {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, supportFunctionInfoResponse.resultCode, supportFunctionInfoResponse.errorMessage)
                    } else if (state === PrintState.PRINTER_INFO_1) {
                        val weldevikPrinterInfo = supportFunctionInfoResponse.printerInfo
                        // The pre-print check passes false and must return OK. Any other result
                        // stops the task through errorOccured before the print command is sent.
                        val resultCode = weldevikPrinterInfo!!.isPrinterGood(false)
                        if (resultCode === ResultCode.OK) {
                            state = PrintState.PRINT_COMMAND
                        } else {
                            errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, resultCode, null)
                        }
                    } else if (response.status == WeldevikServiceStatus.OK) {
                        // This branch runs only when the outer status is OK. A tolerated
                        // NOW_PRINTING_ERROR reply skips it, state stays PRINTER_INFO_2, and
                        // doAction polls again.
                        val weldevikPrinterInfo = supportFunctionInfoResponse.printerInfo
                        val resultCode = weldevikPrinterInfo!!.isPrinterGood(true)
                        if (resultCode === ResultCode.OK || resultCode === ResultCode.PRINTER_BUSY) {
                            // PRINTER_BUSY is accepted as well as OK. The job counts as done only
                            // when printerOperationFlg is false; otherwise another poll follows.
                            if (!weldevikPrinterInfo.printerOperationFlg) {
                                state = PrintState.COMPLETED
                            }
                        } else {
                            errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, resultCode, null)
                        }
                    }
                }
                SID.PRINT_IMAGE -> {
                    val printCommandResponse = PrintImageCommandResponse(byteArray)
                    if (printCommandResponse.status == WeldevikServiceStatus.OK) {
                        estimatedEndTime = printCommandResponse.endTime!!
                        estimatedEndTime = Math.max(1, estimatedEndTime)
                        state = PrintState.PRINTER_INFO_2
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, printCommandResponse.resultCode, printCommandResponse.errorMessage)
                    }
                }
                else -> errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, null, "Current state: " + state + " received sid: " + response.serviceId)
            }
        }
        doAction()
    }
    
    override
    fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // Parks the task instead of ending it. In IDLE, doAction sends nothing, and the
        // interrupted state is kept for restartTask.
        if (weldevikStatus === ResultCode.NOW_PRINTING_ERROR) {
            lastState = state
            callback.onProcessingErrorOccured()
            state = PrintState.IDLE
        } else {
            state = PrintState.COMPLETED
        }
        super.errorOccured(code, weldevikStatus, errorReason)
    }
    
    /**
     * Resumes a parked task by clearing the error and rerunning the saved state's step. Before any
     * NOW_PRINTING_ERROR, lastState is IDLE, so doAction then does nothing.
     */
    fun restartTask() {
        status = WeldevikServiceStatus.OK
        resultCode = null
        
        state = lastState
        
        doAction()
    }
    
    override
    fun onConnectionLose() {
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        doAction()
    }
    
    override
    fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }
    
    private
    fun printRequest() {
        val request = PrintImageRequest.printImageCommandRequest()
        listener.executeRequest(request)
    }
    
    override
    fun start() {
        state = PrintState.PRINTER_INFO_1
        callback.onTaskStarted(this)
        doAction()
    }

    private
    fun doAction() {
        // Cancellation is checked only here, so it takes effect at the next reply or error.
        if (isCancelled) {
            listener.onTaskFinished(WeldevikServiceStatus.CANCELLED, null)
        } else {
            when (state) {
                PrintState.PRINTER_INFO_1 -> getPrinterStatusRequest()
                PrintState.PRINT_COMMAND -> {
                    callback.onProgress(0)
                    printRequest()
                }
                PrintState.PRINTER_INFO_2 -> {
                    // pollCount rises by one per one-second poll. With estimatedEndTime 10, polls
                    // 0, 5 and 12 report 0, 50 and 99, because the value is capped below 100 until
                    // COMPLETED. The sleep blocks the thread that delivered the reply.
                    callback.onProgress(Math.max(0, pollCount++ * 100 / estimatedEndTime).coerceAtMost(99))
                    Thread.sleep(1000)
                    getPrinterStatusRequest()
                }
                PrintState.COMPLETED -> {
                    callback.onProgress(100)
                    listener.onTaskFinished(status, resultCode)
                }
                PrintState.IDLE -> {}
            }
        }
    }
}
