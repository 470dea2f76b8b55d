/*
 * Starts printing and polls the printer until it reports that printing has stopped. A
 * printer-function check must pass first; the print command's reply then gives a step count, after
 * which advance() requests function info once a second and reports progress from the number of
 * polls. Each reply goes through onDataReceived, which sets the next state and ends in advance().
 * A NOW_PRINTING_ERROR reply to a poll only leads to another poll, while at the first check fail()
 * parks the task in IDLE until resume().
 */
package app.camera.liveview

import app.bluetooth.ResultCode
import app.bluetooth.TaskCallback
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.command.PrintCommandFactory
import com.elsadex.bluetooth.data.response.ByteResponse
import com.elsadex.bluetooth.data.response.ImageInfoResponse
import kotlin.math.max
import kotlin.math.min

class PrintImageTask(private val callback: TaskCallback<PrintImageTask>,
                     sessionListener: SessionListener): WeldevikTask(TaskType.PRINT_IMAGE, sessionListener) {
    enum class PrintImageState { PRINTER_INFO_1, PRINT_COMMAND, PRINTER_INFO_2, COMPLETED, IDLE }
    /**
     * Step count from the print reply, raised to at least 1 so the progress division cannot divide
     * by zero.
     */
    private var totalSteps = 0
    private var stepsDone = 0

    private var savedState = PrintImageState.IDLE
    private var state = PrintImageState.PRINTER_INFO_1

    private fun isPrintingError(code: com.elsadex.bluetooth.util.ResultCode?): Boolean {
        return (state == PrintImageState.PRINTER_INFO_2) && code == com.elsadex.bluetooth.util.ResultCode.NOW_PRINTING_ERROR
    }

    private fun advance() {
        // Once the task is cancelled, any further step reports CANCELLED instead of sending another
        // request.
        if (isCancelled) {
            listener.onTaskFinished(ResultCode.CANCELLED, null)
            return
        }

        when (state) {
            PrintImageState.PRINTER_INFO_1 -> requestPrinterFunctionInfo()
            PrintImageState.PRINT_COMMAND -> {
                callback.onProgress(0)
                sendPrintCommand()
            }

            PrintImageState.PRINTER_INFO_2 -> {
                // Progress is stepsDone * 100 / totalSteps, taken before the increment and capped
                // at 99. With totalSteps 4, the polls report 0, 25, 50 and 75, then 99 from the
                // fifth poll on; 100 is reported only on COMPLETED.
                callback.onProgress(min(99, max(0, stepsDone++ * 100 / totalSteps)))
                // Blocks the calling thread for one second before each poll, which sets the
                // polling interval.
                Thread.sleep(1000)
                requestPrinterFunctionInfo()
            }

            PrintImageState.COMPLETED -> {
                callback.onProgress(100)
                listener.onTaskFinished(status, result)
            }
            else -> {}
        }
    }

    private fun sendPrintCommand() {
        val command = PrintCommandFactory.createPrintImage()
        listener.executeRequest(command)
    }

    /**
     * NOW_PRINTING_ERROR saves the state and parks in IDLE, so the following advance() sends
     * nothing until resume(). Any other error moves to COMPLETED, where advance() reports progress
     * 100 and the finish.
     */
    override fun fail(status: ResultCode, code: com.elsadex.bluetooth.util.ResultCode?, message: String?) {
        if (code == com.elsadex.bluetooth.util.ResultCode.NOW_PRINTING_ERROR) {
            savedState = state
            callback.onProcessingErrorOccured()
            state = PrintImageState.IDLE
        } else {
            state = PrintImageState.COMPLETED
        }

        super.fail(status, code, message)
    }

    /**
     * A null protocol code leads fail() to COMPLETED, so this advance() reports the finish unless
     * the task is cancelled.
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
        state = PrintImageState.PRINTER_INFO_1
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

        // A non-OK response is only tolerated as a printing error while polling the printer
        if (response.status != ResultCode.OK && !isPrintingError(response.resultCode)) {
            fail(ResultCode.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
            advance()
            return
        }

        when (response.serviceId) {
            ResponseType.PRINT_IMAGE -> {
                val callResponse = ByteResponse(data)
                if (callResponse.status == ResultCode.OK) {
                    totalSteps = max(1, callResponse.value!!)
                    state = PrintImageState.PRINTER_INFO_2
                } else {
                    fail(ResultCode.WELDEVIK_ERROR, callResponse.resultCode, callResponse.errorMessage)
                }
            }

            ResponseType.SUPPORT_FUNCTION_INFO -> {
                val callResponse = ImageInfoResponse(data)
                if (callResponse.status != ResultCode.OK && !isPrintingError(callResponse.resultCode)) {
                    fail(ResultCode.WELDEVIK_ERROR, callResponse.resultCode, callResponse.errorMessage)
                    advance()
                    return
                }

                // The same reply type serves both the pre-check and the polling; the state tells
                // them apart.
                if (state == PrintImageState.PRINTER_INFO_1) {
                    val code = callResponse.printerFunction!!.resolveStatus(false)
                    if (code != com.elsadex.bluetooth.util.ResultCode.OK) {
                        fail(ResultCode.WELDEVIK_ERROR, code, null)
                    } else {
                        state = PrintImageState.PRINT_COMMAND
                    }
                } else {
                    if (response.status == ResultCode.OK) {
                        val printerFunction = callResponse.printerFunction!!
                        // During polling, resolveStatus(true) is used and PRINTER_BUSY is accepted
                        // as well as OK. The task stays in PRINTER_INFO_2, and so polls again,
                        // until printing is false.
                        val code = printerFunction.resolveStatus(true)
                        if (code != com.elsadex.bluetooth.util.ResultCode.OK && code != com.elsadex.bluetooth.util.ResultCode.PRINTER_BUSY) {
                            fail(ResultCode.WELDEVIK_ERROR, code, null)
                        } else if (!printerFunction.printing) {
                            state = PrintImageState.COMPLETED
                        }
                    }
                }
            }

            else -> {
                // Any other service ID ends the task, with the message recording the state and the
                // received ID.
                fail(ResultCode.WELDEVIK_ERROR, null, "Current state: $state received sid: ${response.serviceId}")
            }
        }

        advance()
    }
}
