/*
 * Uploads a JPEG for printing as a state machine, one request at a time: doAction sends the
 * request for the current state, and processResponse advances it on each reply. The task checks
 * battery and printer, announces the image type, print option and size, then sends fixed-size
 * chunks until the image is covered and ends the transfer. A NOW_PRINTING error pauses the task in
 * IDLE with the interrupted step saved, and restartTask resends that step. Other errors and cancel
 * end the task. payloadRequest builds the start and chunk requests.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceProgressCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.PrintImageRequest
import com.elsadex.bluetooth.data.response.FileTransferStartResponse
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.util.PictureType
import com.elsadex.bluetooth.util.PrintOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Sends the picture to print: battery and printer checks, PRINT_IMAGE_DOWNLOAD_START with the
 * size, the chunks of the device's chunk size by sequence number (the last one zero-padded), END.
 * PrintTask then prints it.
 */
class SendPrintImageTask(
    private val image: ByteArray,
    private val option: PrintOption,
    private val weldevikInfo: WeldevikInfo,
    private val weldevikClientInfo: WeldevikClientInfo,
    val callback: IWeldevikServiceProgressCallback<SendPrintImageTask>,
    listener: ITaskListner
) : BaseTask(TaskType.PRINT_IMAGE_TRANSFER, listener) {

    /**
     * IDLE is the pause after NOW_PRINTING; CANCEL sends the cancel request whose reply completes
     * the task.
     */
    private enum class State { BATTERY_INFO, PRINTER_INFO, START, DATA, END, CANCEL, COMPLETED, IDLE }

    private var state = State.BATTERY_INFO
    /**
     * The step to resend after a pause; it stays IDLE until a NOW_PRINTING error records one.
     */
    private var lastState = State.IDLE
    private var frameSize = 0
    private var seqNo = 0

    override fun start() {
        super.start()
        callback.onTaskStarted(this)
        status = checkWeldevikInfo(weldevikInfo, weldevikClientInfo)
        state = if (status == WeldevikServiceStatus.OK) State.BATTERY_INFO else State.COMPLETED
        doAction()
    }

    private fun doAction() {
        // Cancel is taken before the next send, so it acts after the current reply.
        if (isCancelled && state != State.COMPLETED && state != State.CANCEL) {
            state = State.CANCEL
            status = WeldevikServiceStatus.CANCELLED
        }
        when (state) {
            State.BATTERY_INFO -> getBatteryStatusRequest()
            State.PRINTER_INFO -> getPrinterStatusRequest()
            State.START -> {
                callback.onProgress(0)
                // The start payload is the picture type byte, the print option byte, two zero
                // bytes, then the image size as a big-endian 4-byte int: 8 bytes in all.
                listener.executeRequest(payloadRequest(SID.PRINT_IMAGE_DOWNLOAD_START) {
                    it.writeByte(PictureType.PICINF_PICTYPE_JPEG.code)
                    it.writeByte(option.value.toInt())
                    it.writeByte(0)
                    it.writeByte(0)
                    it.writeInt(image.size)
                })
            }
            State.DATA -> {
                // Every chunk is exactly frameSize bytes, because copyOf zero-pads the last slice;
                // 1000 bytes at frameSize 256 give, for seqNo 3, a 232-byte tail plus 24 zeros.
                val chunk = image.copyOfRange(seqNo * frameSize, minOf(image.size, (seqNo + 1) * frameSize)).copyOf(frameSize)
                // The payload is the 4-byte sequence number followed by the chunk.
                listener.executeRequest(payloadRequest(SID.PRINT_IMAGE_DOWNLOAD_DATA) { it.writeInt(seqNo); it.write(chunk) })
            }
            State.END -> listener.executeRequest(PrintImageRequest.printImageEndRequest())
            State.CANCEL -> listener.executeRequest(PrintImageRequest.printImageCancelRequest())
            State.COMPLETED -> {
                // The data loop caps progress at 99, so 100 is reported only here, on success.
                if (status == WeldevikServiceStatus.OK) callback.onProgress(100)
                listener.onTaskFinished(status, resultCode)
            }
            State.IDLE -> {}
        }
    }

    /**
     * Clears the error and resumes the step that a NOW_PRINTING reply interrupted, as PrintTask
     * does.
     */
    fun restartTask() {
        status = WeldevikServiceStatus.OK
        resultCode = null
        // lastState is the step whose reply reported NOW_PRINTING, so the same request, with the
        // same seqNo for a chunk, is sent again.
        state = lastState
        doAction()
    }

    override fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status != WeldevikServiceStatus.OK) {
            errorOccured(response.status, response.resultCode, response.errorMessage)
        } else when (response.serviceId) {
            SID.SUPPORT_FUNCTION_INFO -> {
                val info = SupportFunctionInfoResponse(byteArray)
                // Each info reply must match the step that asked for it; any other pairing is an
                // invalid response.
                if (info.type == SupportFunctionInfoType.BATTERY_INFO && state == State.BATTERY_INFO) {
                    if (info.batteryInfo?.isGood == true) state = State.PRINTER_INFO
                    else errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, ResultCode.LOW_POWER_ERROR, null)
                } else if (info.type == SupportFunctionInfoType.PRINTER_FUNCTION_INFO && state == State.PRINTER_INFO) {
                    // isPrinterGood(false) turns a printer that is still printing into
                    // NOW_PRINTING_ERROR, which errorOccured turns into a pause rather than a
                    // finish.
                    val result = info.printerInfo?.isPrinterGood(false) ?: ResultCode.UNKNOWN
                    if (result == ResultCode.OK) state = State.START
                    else errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, result, null)
                } else {
                    errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: $state received type: ${info.type}")
                }
            }
            SID.PRINT_IMAGE_DOWNLOAD_START -> {
                frameSize = FileTransferStartResponse(byteArray).frameSize ?: 0
                seqNo = 0
                // With a zero chunk size the data loop could never cover the image, so the reply
                // is treated as invalid.
                if (frameSize > 0) state = State.DATA
                else errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "chunk size $frameSize")
            }
            SID.PRINT_IMAGE_DOWNLOAD_DATA -> {
                // With 1000 bytes at frameSize 256, replies report 25, 51, 76, then 99 (capped),
                // and the fourth reply moves to END.
                seqNo++
                callback.onProgress(minOf(99, seqNo * frameSize * 100 / image.size))
                if (seqNo * frameSize >= image.size) state = State.END
            }
            // The cancel reply completes the task too; status was set to CANCELLED when CANCEL was
            // chosen.
            SID.PRINT_IMAGE_DOWNLOAD_END, SID.PRINT_IMAGE_DOWNLOAD_CANCEL -> state = State.COMPLETED
            else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: $state received sid: ${response.serviceId}")
        }
        doAction()
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // NOW_PRINTING parks the task in IDLE, where doAction sends nothing, until restartTask.
        if (weldevikStatus === ResultCode.NOW_PRINTING_ERROR) {
            // The state is saved before it is overwritten, so restartTask resumes exactly that
            // step.
            lastState = state
            callback.onProcessingErrorOccured()
            state = State.IDLE
        } else {
            state = State.COMPLETED
        }
        super.errorOccured(code, weldevikStatus, errorReason)
    }

    override fun onConnectionLose() {
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        // errorOccured only records the error, so doAction is called here to deliver the finish.
        doAction()
    }

    override fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }
}

/** A request of the given id whose payload the block writes. */
internal fun payloadRequest(sid: SID, write: (DataOutputStream) -> Unit): Request {
    // The block writes into a DataOutputStream over a byte buffer; use closes the stream after the
    // block, and the buffered bytes become the request payload.
    val baos = ByteArrayOutputStream()
    DataOutputStream(baos).use(write)
    return Request(sid).apply { payload = baos.toByteArray() }
}
