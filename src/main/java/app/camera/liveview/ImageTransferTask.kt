/*
 * Sends one image to the printer as a chain of request and reply steps. Each reply arrives in
 * onDataReceived, which sets the next state, and advance() then issues the request for that state,
 * so each step waits for the reply to the previous one. A local compatibility check, a battery
 * reply and a printer-function reply must pass before the download starts. After that, the start
 * command's reply gives the chunk size, one chunk is sent per confirmed reply, and the end command
 * leads to COMPLETED. fail() ends the run, except for NOW_PRINTING_ERROR, which parks it in IDLE
 * with the state saved so that resume() can continue; cancel() only sets a flag that the next
 * advance() turns into a cancel command.
 */
package app.camera.liveview

import app.bluetooth.ResultCode
import app.bluetooth.TaskCallback
import app.weldevik.device.ClientInfo
import app.weldevik.device.WeldevikInfo
import app.protocol.model.InfoType
import app.protocol.model.PictureOperation
import app.protocol.model.PictureType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.command.PrintCommandFactory
import com.elsadex.bluetooth.data.command.PrintImageDownloadDataCommand
import com.elsadex.bluetooth.data.command.PrintImageDownloadStartCommand
import com.elsadex.bluetooth.data.response.ConfirmResponse
import com.elsadex.bluetooth.data.response.ImageInfoResponse
import com.elsadex.bluetooth.data.response.IntResponse
import kotlin.math.min

/**
 * Uploads image to the printer in four stages: compatibility check, battery, printer status, then
 * a start/data/end download. The data is sent in chunks whose size the printer chooses.
 */
class ImageTransferTask(private val image: ByteArray, private val weldevikInfo: WeldevikInfo, private val clientInfo: ClientInfo, private val callback: TaskCallback<ImageTransferTask>, sessionListener: SessionListener): WeldevikTask(TaskType.PRINT_IMAGE_TRANSFER, sessionListener) {
    enum class ImageTransferState { WELDEVIK_INFO_CHECK, BATTERY_INFO, IMAGE_INFO_COMPARE, PRINTER_STATUS, IMAGE_START, IMAGE_DATA, IMAGE_CANCEL, IMAGE_END, COMPLETED, IDLE }

    /**
     * Assigned only when the start command is sent. The IMAGE_DATA steps dereference it with !!,
     * so they rely on IMAGE_START having run first.
     */
    private var imageData: ByteArray? = null
    /**
     * Bytes per data chunk, taken from the printer's reply to the start command; every chunk,
     * including the last, is sent at this length.
     */
    private var chunkSize: Int = 0
    /**
     * Number of chunks already sent, which is also the zero-based index of the next one; the next
     * chunk starts at byte chunkIndex * chunkSize.
     */
    private var chunkIndex: Int = 0
    private var cancelRequested: Boolean = false

    private var savedState = ImageTransferState.IDLE
    private var state = ImageTransferState.WELDEVIK_INFO_CHECK

    /**
     * Checks weldevikInfo against clientInfo. On OK, the advance() inside setStateOrFail sends the
     * battery request. Otherwise the task completes with that code.
     */
    private fun checkWeldevikInfo() {
        val code = checkCompatibility(weldevikInfo, clientInfo)
        setStateOrFail(code, ImageTransferState.BATTERY_INFO)
    }

    /**
     * Runs in the IMAGE_INFO_COMPARE state after a charging battery reply; moving to
     * PRINTER_STATUS makes the nested advance() request printer function info.
     */
    private fun requestPrinterStatus() {
        setStateOrFail(ResultCode.OK, ImageTransferState.PRINTER_STATUS)
    }

    /**
     * Called after every reply and from setStateOrFail. It sends the request for the current
     * state, so the task stays in a state until the matching reply sets a new one; pending
     * cancellation is checked before anything else.
     */
    private fun advance() {
        if (isCancelled) {
            listener.onTaskFinished(ResultCode.CANCELLED, null)
            return
        } else if (cancelRequested) {
            sendCancelCommand()
            return
        }

        when (state) {
            ImageTransferState.WELDEVIK_INFO_CHECK -> checkWeldevikInfo()
            ImageTransferState.BATTERY_INFO -> requestBatteryInfo()
            ImageTransferState.IMAGE_INFO_COMPARE -> requestPrinterStatus()
            ImageTransferState.PRINTER_STATUS -> requestPrinterFunctionInfo()
            ImageTransferState.IMAGE_START -> {
                sendImageStart()
                callback.onProgress(0)
            }

            ImageTransferState.IMAGE_DATA -> {
                // Progress counts the chunks sent before this one: with 2500 bytes and chunkSize
                // 1000, chunkIndex 0, 1 and 2 give 0, 40 and 80, and at chunkIndex 3 the value 120
                // is capped at 100.
                val progress = (100 * chunkSize * (chunkIndex)) / imageData!!.size
                sendNextChunk()
                callback.onProgress(min(100, progress))
            }
            ImageTransferState.IMAGE_END -> {
                callback.onProgress(100)
                sendImageEndCommand()
            }
            ImageTransferState.COMPLETED -> listener.onTaskFinished(status, result)
            else -> {}
        }
    }

    private fun sendImageEndCommand() {
        val command = PrintCommandFactory.createPrintDownloadEnd()
        listener.executeRequest(command)
    }

    private fun sendCancelCommand() {
        val command = PrintCommandFactory.createPrintDownloadCancel()
        listener.executeRequest(command)
    }

    /**
     * Sends the chunk at chunkIndex. Once that chunk's start lies past the image end, it switches
     * to IMAGE_END and advances at once, so the end command goes out without waiting for another
     * reply.
     */
    private fun sendNextChunk() {
        val start = chunkIndex * chunkSize
        if (start >= imageData!!.size) {
            state = ImageTransferState.IMAGE_END
            advance()
            return
        }

        chunkIndex++
        val end = min(chunkIndex * chunkSize, imageData!!.size) - 1
        // slice takes an inclusive range, so end is one below the next chunk's start: for 2500
        // bytes and chunkSize 1000, the third chunk is 2000..2499, which is 500 bytes.
        val data = ArrayList(imageData!!.slice(start..end))
        // Padding the last chunk
        if (data.size < chunkSize) {
            // Fills the short final chunk with zero bytes up to chunkSize; in the example above,
            // 500 zeros are added.
            while (data.size < chunkSize) {
                data.add(0)
            }
        }

        val command = PrintImageDownloadDataCommand(chunkIndex - 1, data.toByteArray())
        listener.executeRequest(command)
    }

    private fun sendImageStart() {
        imageData = image

        val type = PictureType.PICINF_PICTYPE_JPEG
        val operation = PictureOperation.PICINF_PICOP_NONE
        val size = image.size

        val command = PrintImageDownloadStartCommand(type, operation, size)
        listener.executeRequest(command)
    }

    /**
     * Moves to newState on OK; otherwise it records the code as the task status and jumps to
     * COMPLETED. In both cases it advances at once, so the next request or the finish report
     * happens within this call.
     */
    private fun setStateOrFail(code: ResultCode, newState: ImageTransferState) {
        if (code != ResultCode.OK) {
            status = code
            state = ImageTransferState.COMPLETED
        } else {
            state = newState
        }

        advance()
    }

    /**
     * NOW_PRINTING_ERROR pauses the task instead of ending it. During IMAGE_DATA, chunkIndex is
     * stepped back because it was already incremented for the failed chunk, so resume() resends
     * that chunk. The state is then saved, the callback is told, and IDLE keeps the following
     * advance() from sending anything. Any other error moves to COMPLETED so that advance()
     * reports the finish.
     */
    override fun fail(status: ResultCode, code: com.elsadex.bluetooth.util.ResultCode?, message: String?) {
        if (code == com.elsadex.bluetooth.util.ResultCode.NOW_PRINTING_ERROR) {
            if (state == ImageTransferState.IMAGE_DATA) chunkIndex--
            savedState = state
            callback.onProcessingErrorOccured()
            state = ImageTransferState.IDLE
        } else {
            state = ImageTransferState.COMPLETED
        }

        super.fail(status, code, message)
    }

    override fun cancel() {
        cancelRequested = true
    }

    /**
     * With a null protocol code, fail() moves to COMPLETED, so this advance() reports the finish
     * unless a cancel is pending.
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
        state = ImageTransferState.WELDEVIK_INFO_CHECK
        callback.onTaskStarted(this)
        advance()
    }

    fun resume() {
        result = null
        status = ResultCode.OK
        state = savedState
        advance()
    }

    /**
     * Every reply ends in advance(). A branch that only sets a state leads to the next request,
     * while a failed branch leads to a finish report or, when parked in IDLE, to nothing.
     */
    override fun onDataReceived(data: ByteArray) {
        val response = Response(data)
        if (response.status == ResultCode.OK) {
            when (response.serviceId) {
                ResponseType.PRINT_IMAGE_DOWNLOAD_START -> {
                    val callResponse = IntResponse(data)
                    if (callResponse.status == ResultCode.OK && callResponse.value != null) {
                        chunkSize = callResponse.value!!
                        val chunkCount = imageData!!.size / chunkSize
                        state = ImageTransferState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, callResponse.resultCode, callResponse.errorMessage)
                    }
                }

                ResponseType.PRINT_IMAGE_DOWNLOAD_DATA -> {
                    val response = ConfirmResponse(data)
                    if (response.status == ResultCode.OK ) {
                        // Each confirmed chunk keeps the state at IMAGE_DATA, so advance() sends
                        // the next chunk or, after the last one, the end command.
                        state = ImageTransferState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
                    }
                }

                ResponseType.SUPPORT_FUNCTION_INFO -> {
                    val callResponse = ImageInfoResponse(data)
                    if (callResponse.status == ResultCode.OK) {

                        if (callResponse.type == InfoType.BATTERY_INFO) {
                            val battery = callResponse.battery!!
                            // The transfer continues only when the battery reports charging;
                            // otherwise it fails with LOW_POWER_ERROR.
                            if (!battery.isCharging) {
                                fail(ResultCode.WELDEVIK_ERROR, com.elsadex.bluetooth.util.ResultCode.LOW_POWER_ERROR, null)
                            } else {
                                state = ImageTransferState.IMAGE_INFO_COMPARE
                            }
                        } else if (callResponse.type == InfoType.PRINTER_FUNCTION_INFO) {
                            val printer = callResponse.printerFunction!!
                            val code = printer.resolveStatus(false)
                            if (code == com.elsadex.bluetooth.util.ResultCode.OK) {
                                state = ImageTransferState.IMAGE_START
                            } else {
                                fail(ResultCode.WELDEVIK_ERROR, code, null)
                            }
                        }

                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, callResponse.resultCode, callResponse.errorMessage)
                    }
                }

                ResponseType.PRINT_IMAGE_DOWNLOAD_END -> {
                    state = ImageTransferState.COMPLETED
                }

                ResponseType.PRINT_IMAGE_DOWNLOAD_CANCEL -> {
                    // This only marks the task cancelled. The advance() below then sees
                    // isCancelled and reports CANCELLED.
                    setCancelled(true)
                }

                else -> {}
            }

        } else {
            fail(ResultCode.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
        }

        advance()
    }
}
