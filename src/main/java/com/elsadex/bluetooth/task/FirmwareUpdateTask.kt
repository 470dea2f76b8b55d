/*
 * Drives a firmware update as a state machine in which one request is outstanding at a time.
 * doAction sends the one request for the current state, and processResponse reads the reply, moves
 * the state on and calls doAction again. start first checks the device info, and COMPLETED reports
 * the status to listener.onTaskFinished without sending anything. Every error path goes through
 * the overridden errorOccured, which sets COMPLETED before reporting. The concrete classes only
 * supply self for the callback.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikFwUpdateCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.FwUpgradeRequest
import com.elsadex.bluetooth.data.response.FileTransferStartResponse
import com.elsadex.bluetooth.data.response.FwProgramInfoResponse
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

/**
 * Firmware update: battery check, FW_UPDATE_REQUEST (its reply: the install time in seconds),
 * FW_DATA_BACKUP, FW_PROGRAM_INFO, then the image as FW_DOWNLOAD_START [size][write address], the
 * chunks of the device's chunk size by sequence number, and FW_DOWNLOAD_END. Cancel sends SHUT_DOWN.
 */
abstract class FwUpgradeTask<T>(
    private val fwData: ByteArray,
    private val startAddress: Int,
    private val weldevikInfo: WeldevikInfo,
    private val weldevikClientInfo: WeldevikClientInfo,
    private val callback: IWeldevikFwUpdateCallback<T>,
    listener: ITaskListner
) : BaseTask(TaskType.FW_UPDATE, listener) {

    /**
     * The steps in the order they normally run; ABORT is reached from cancel and COMPLETED from
     * errors or the final reply.
     */
    private enum class State { BATTERY_INFO, UPDATE_REQUEST, BACKUP, PROGRAM_INFO, START, DATA, END, ABORT, COMPLETED }

    private var state = State.BATTERY_INFO
    /**
     * The install time in seconds from the FW_UPDATE_REQUEST reply, later passed to
     * onFirmwareUpdateStarted.
     */
    private var endTime = 0
    private var frameSize = 0
    /**
     * frameSize is the chunk size from the FW_DOWNLOAD_START reply; seqNo is the next chunk to
     * send.
     */
    private var seqNo = 0

    /**
     * The concrete task the callback receives; subclasses return this.
     */
    protected abstract val self: T

    override fun start() {
        super.start()
        callback.onTaskStarted(self)
        // A device reporting info versions this app does not support goes straight to COMPLETED,
        // which reports that status without sending a request.
        status = checkWeldevikInfo(weldevikInfo, weldevikClientInfo)
        state = if (status == WeldevikServiceStatus.OK) State.BATTERY_INFO else State.COMPLETED
        doAction()
    }

    private fun doAction() {
        // Cancel is checked only here, before the next request, so it takes effect after the
        // current reply. The SHUT_DOWN reply to ABORT then completes the task with status
        // CANCELLED.
        if (isCancelled && state != State.COMPLETED && state != State.ABORT) {
            state = State.ABORT
            status = WeldevikServiceStatus.CANCELLED
        }
        when (state) {
            State.BATTERY_INFO -> getBatteryStatusRequest()
            State.UPDATE_REQUEST -> listener.executeRequest(FwUpgradeRequest.FwUpdateRequest())
            State.BACKUP -> {
                // The backup step reports progress 0 and then 100 with the flag true; the image
                // upload reports with the flag false.
                callback.onProgress(0, true)
                listener.executeRequest(FwUpgradeRequest.FwDataBackupRequest())
            }
            State.PROGRAM_INFO -> listener.executeRequest(FwUpgradeRequest.FwProgramInfoRequest())
            State.START -> listener.executeRequest(FwUpgradeRequest.FwUploadStartRequest(fwData.size, startAddress))
            // Chunk seqNo covers bytes seqNo*frameSize up to the end of the image. For example,
            // 1000 bytes at frameSize 256 give chunks of 256, 256, 256 and 232 bytes for seqNo 0
            // to 3.
            State.DATA -> listener.executeRequest(
                FwUpgradeRequest.FwUploadDataRequest(seqNo, fwData.copyOfRange(seqNo * frameSize, minOf(fwData.size, (seqNo + 1) * frameSize)))
            )
            State.END -> listener.executeRequest(FwUpgradeRequest.FwUploadEndRequest())
            State.ABORT -> listener.executeRequest(FwUpgradeRequest.FwUpdateAbortRequest())
            State.COMPLETED -> listener.onTaskFinished(status, resultCode)
        }
    }

    override fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status != WeldevikServiceStatus.OK) {
            errorOccured(response.status, response.resultCode, response.errorMessage)
        } else when (response.serviceId) {
            SID.SUPPORT_FUNCTION_INFO -> {
                // Only a battery the response deems good for a firmware upgrade moves on; missing
                // battery info counts as low power.
                if (SupportFunctionInfoResponse(byteArray).batteryInfo?.isGoodForFwUpgrade == true) state = State.UPDATE_REQUEST
                else errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, ResultCode.LOW_POWER_ERROR, null)
            }
            SID.FW_UPDATE_REQUEST -> {
                // Only the first payload byte is read, as unsigned; an empty or missing payload
                // gives 0 seconds.
                endTime = response.payload?.firstOrNull()?.toInt()?.and(0xFF) ?: 0
                state = State.BACKUP
            }
            SID.FW_DATA_BACKUP -> {
                callback.onProgress(100, true)
                state = State.PROGRAM_INFO
            }
            SID.FW_PROGRAM_INFO -> {
                callback.onFirmwareUpdateStarted(endTime, FwProgramInfoResponse(byteArray).fwProgramNumber ?: 0)
                state = State.START
            }
            SID.FW_DOWNLOAD_START -> {
                frameSize = FileTransferStartResponse(byteArray).frameSize ?: 0
                seqNo = 0
                callback.onProgress(0, false)
                // With a zero chunk size, seqNo*frameSize could never reach the image size, so the
                // reply is treated as invalid.
                if (frameSize > 0) state = State.DATA
                else errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "chunk size $frameSize")
            }
            SID.FW_DOWNLOAD_DATA -> {
                // seqNo counts acknowledged chunks, and progress is the bytes sent over the image
                // size. For 1000 bytes at frameSize 256 it runs 25, 51, 76, then 102 capped to
                // 100.
                seqNo++
                callback.onProgress(minOf(100, seqNo * frameSize * 100 / fwData.size), false)
                // The upload ends once seqNo chunks cover the image, e.g. after the fourth reply
                // for 1000 bytes at frameSize 256.
                if (seqNo * frameSize >= fwData.size) state = State.END
            }
            // Both the download end and the SHUT_DOWN reply to ABORT finish the task; after an
            // abort the status stays CANCELLED.
            SID.FW_DOWNLOAD_END, SID.SHUT_DOWN -> state = State.COMPLETED
            else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: $state received sid: ${response.serviceId}")
        }
        // Runs after every reply, including error replies, so a COMPLETED set by errorOccured is
        // reported here.
        doAction()
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // The state is set before the base call, so the following doAction reports the finish
        // instead of sending the next step.
        state = State.COMPLETED
        super.errorOccured(code, weldevikStatus, errorReason)
    }

    override fun onConnectionLose() {
        // errorOccured only records the error, so doAction is called here to deliver the finish to
        // the listener.
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        doAction()
    }

    override fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        // As with a lost connection, doAction delivers the COMPLETED result.
        doAction()
    }
}

/** Firmware update of a printer (WeldevikBodService, WeldevikWideService). */
class FirmwareUpdateTask(
    fwData: ByteArray, startAddress: Int, weldevikInfo: WeldevikInfo, weldevikClientInfo: WeldevikClientInfo,
    callback: IWeldevikFwUpdateCallback<FirmwareUpdateTask>, listener: ITaskListner
) : FwUpgradeTask<FirmwareUpdateTask>(fwData, startAddress, weldevikInfo, weldevikClientInfo, callback, listener) {
    /**
     * Returns this, so callback events carry the printer task itself.
     */
    override val self get() = this
}
