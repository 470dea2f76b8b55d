/*
 * Runs the camera's live view as a synchronized state machine. doAction sends the request for the
 * current state, and processResponse handles the reply, sets the next state and calls doAction
 * again. Caller requests (settings, capture, print, restart, stop) go through request, which sends
 * them at once from IDLE or parks them in pending until the next RECEIVE or IDLE turn, so they are
 * sent between frame requests. Busy and still-printing replies are retried by sleeping on the
 * reply thread and resending the same state. Other errors while frames run are reported, and the
 * frame loop resumes.
 */
package com.elsadex.bluetooth.task

import android.graphics.BitmapFactory
import app.protocol.model.FrameMarker
import com.elsadex.bluetooth.IWeldevikLiveViewCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.LiveViewRequest
import com.elsadex.bluetooth.data.response.FrameDataResponse
import com.elsadex.bluetooth.data.response.ImageReceiveDataResponse
import com.elsadex.bluetooth.data.response.ImageReceiveStartResponse
import com.elsadex.bluetooth.data.response.PrintImageCommandResponse
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType
import com.elsadex.bluetooth.util.TimerOption
import java.io.ByteArrayOutputStream

/**
 * Live view: battery and camera checks, LIVE_VIEW_START, then one LIVE_VIEW_RECEIVE after another
 * (each whole JPEG goes to onLiveViewDataReceived). Settings, capture (with the post-view picture
 * download) and the print of the captured picture are sent between two frames; cancel stops the
 * view and ends the task with CANCELLED. One request is outstanding at a time.
 */
class LiveViewTask(
    private val weldevikInfo: WeldevikInfo,
    private val weldevikClientInfo: WeldevikClientInfo,
    val callback: IWeldevikLiveViewCallback,
    listener: ITaskListner
) : BaseTask(TaskType.LIVE_VIEW, listener) {

    /**
     * RECEIVE repeats itself until something is pending; IDLE sends nothing and waits for a call
     * to request.
     */
    private enum class State {
        BATTERY_INFO, CAMERA_INFO, START, RECEIVE, SETTINGS, CAPTURE, IMAGE_START, IMAGE_DATA, IMAGE_END,
        PRINTER_INFO, PRINT, PRINT_POLL, STOP, IDLE, COMPLETED
    }

    private var state = State.BATTERY_INFO
    /** Set by the calls below, sent when the current reply has arrived. */
    private var pending: State? = null
    private var flash = FlashOption.AUTO
    private var timer = TimerOption.OFF
    /**
     * Counts CAMERA_BUSY replies to LIVE_VIEW_START; once 20 retries have been made, the next busy
     * reply becomes an error.
     */
    private var busyRetries = 0
    /**
     * frame gathers the pieces of one live-view JPEG until a FrameEnd piece arrives.
     */
    private val frame = ByteArrayOutputStream()
    /**
     * picture gathers the post-view picture chunks.
     */
    private val picture = ByteArrayOutputStream()
    /**
     * pictureSize and frameSize come from POST_VIEW_UPLOAD_START, and seqNo is the next chunk to
     * download.
     */
    private var pictureSize = 0
    private var frameSize = 0
    private var seqNo = 0
    /** The print's polls: the camera's estimate (seconds, one poll a second) and the polls sent. */
    private var totalSteps = 1
    private var stepsDone = 0

    /**
     * Written on the reply thread and read by callers. It is true from the LIVE_VIEW_START reply
     * until a capture, a stop or completion.
     */
    @Volatile
    var isLiveViewRunning = false
        private set

    override fun start() {
        super.start()
        callback.onTaskStarted(this)
        // Unsupported device info versions skip every request and go straight to reporting the
        // finish.
        status = checkWeldevikInfo(weldevikInfo, weldevikClientInfo)
        state = if (status == WeldevikServiceStatus.OK) State.BATTERY_INFO else State.COMPLETED
        doAction()
    }

    /** Restarts the frames after a capture or a stop; starts them again from IDLE. */
    fun startLiveView() = request(State.START)

    fun setFlashAndTimer(flash: FlashOption, timer: TimerOption) {
        this.flash = flash
        this.timer = timer
        request(State.SETTINGS)
    }

    fun capturePicture() = request(State.CAPTURE)

    fun printCapturedImage() = request(State.PRINTER_INFO)

    /** After onProcessingErrorOccured (the printer still busy), polls the printer again. */
    fun processingComplete() = request(State.PRINT_POLL)

    override fun cancel() {
        super.cancel()
        // If the task is idle, STOP is sent now; otherwise it waits as pending. Its reply then
        // moves to COMPLETED because isCancelled is set.
        request(State.STOP)
    }

    /** While frames flow the next reply picks the request up; while idle it is sent at once. */
    @Synchronized
    private fun request(next: State) {
        // Nothing is outstanding in IDLE, so the request is sent now. In any other state except
        // COMPLETED it waits, and a later call replaces an earlier one that has not yet been sent.
        if (state == State.IDLE) {
            state = next
            doAction()
        } else if (state != State.COMPLETED) {
            pending = next
        }
    }

    @Synchronized
    private fun doAction() {
        // Pending work is taken only between frames or when idle, so a download, print or check in
        // progress is not interrupted; the taken step replaces the next frame request.
        if (state == State.RECEIVE || state == State.IDLE) {
            pending?.let { state = it; pending = null }
        }
        when (state) {
            State.BATTERY_INFO -> getBatteryStatusRequest()
            State.CAMERA_INFO -> getCameraStatusRequest()
            State.START -> listener.executeRequest(LiveViewRequest.startRequest())
            State.RECEIVE -> listener.executeRequest(LiveViewRequest.dataRequest())
            State.SETTINGS -> listener.executeRequest(LiveViewRequest.cameraSettingsRequest(flash, timer))
            State.CAPTURE -> listener.executeRequest(LiveViewRequest.captureRequest())
            State.IMAGE_START -> listener.executeRequest(LiveViewRequest.imageDownloadStartRequest())
            State.IMAGE_DATA -> listener.executeRequest(LiveViewRequest.imageDownloadDataRequest(seqNo))
            State.IMAGE_END -> listener.executeRequest(LiveViewRequest.imageDownloadEndRequest())
            State.PRINTER_INFO -> getPrinterStatusRequest()
            State.PRINT_POLL -> {
                // With an estimate of 4 seconds, polls report 0, 25, 50 and 75, then stay at 99
                // until the printer is done.
                callback.onProgress(minOf(99, stepsDone++ * 100 / totalSteps))
                getPrinterStatusRequest()
            }
            State.PRINT -> listener.executeRequest(LiveViewRequest.printRequest())
            State.STOP -> listener.executeRequest(LiveViewRequest.stopRequest())
            State.IDLE -> {}
            State.COMPLETED -> {
                isLiveViewRunning = false
                // A cancel that ends without an error reports CANCELLED; an error status set
                // earlier is kept.
                listener.onTaskFinished(if (isCancelled && status == WeldevikServiceStatus.OK) WeldevikServiceStatus.CANCELLED else status, resultCode)
            }
        }
    }

    @Synchronized
    override fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status != WeldevikServiceStatus.OK) {
            // Camera busy at start: wait half a second and resend LIVE_VIEW_START, at most 20
            // times.
            if (state == State.START && response.resultCode == ResultCode.CAMERA_BUSY && busyRetries++ < 20) {
                Thread.sleep(500)
            } else if (state == State.PRINT_POLL && response.resultCode == ResultCode.NOW_PRINTING_ERROR) {
                Thread.sleep(1000)
            } else if (isLiveViewRunning) {
                callback.onInvalidResponseReceivedWhileRunning(response.resultCode)
                state = State.RECEIVE
            } else {
                errorOccured(response.status, response.resultCode, response.errorMessage)
            }
            // Every error path reaches doAction, which resends, resumes frames, or reports the
            // finish.
            doAction()
            return
        }
        when (response.serviceId) {
            SID.SUPPORT_FUNCTION_INFO -> onSupportFunctionInfo(SupportFunctionInfoResponse(byteArray))
            SID.LIVE_VIEW_START -> {
                frame.reset()
                isLiveViewRunning = true
                callback.onLiveViewRunning(true)
                state = State.RECEIVE
            }
            // Pieces accumulate until one is marked FrameEnd; the whole JPEG is then handed over
            // and the buffer cleared. The state stays RECEIVE, so doAction asks for the next
            // piece.
            SID.LIVE_VIEW_RECEIVE -> {
                val data = FrameDataResponse(byteArray)
                data.frameData?.let { frame.write(it) }
                if (data.frameType == FrameMarker.FrameEnd) {
                    callback.onLiveViewDataReceived(frame.toByteArray())
                    frame.reset()
                }
            }
            SID.CAMERA_SETTINGS -> {
                callback.onCameraSettingsUpdated(timer, flash)
                state = State.RECEIVE
            }
            // Taking a picture ends the frame stream, and the post-view download follows.
            SID.LIVE_VIEW_TAKE_PICTURE -> {
                isLiveViewRunning = false
                callback.onLiveViewRunning(false)
                callback.onCapturedImageReceivingStart()
                state = State.IMAGE_START
            }
            SID.POST_VIEW_UPLOAD_START -> {
                val start = ImageReceiveStartResponse(byteArray)
                pictureSize = start.pictureSize
                frameSize = start.frameSize
                seqNo = 0
                picture.reset()
                // An empty picture or a zero chunk size skips straight to the end request.
                state = if (pictureSize > 0 && frameSize > 0) State.IMAGE_DATA else State.IMAGE_END
            }
            SID.POST_VIEW_UPLOAD -> {
                ImageReceiveDataResponse(byteArray).partialData?.let { picture.write(it) }
                // With pictureSize 1000 and frameSize 400, progress runs 40, 80, then 120 capped
                // to 100, and the third reply ends the download.
                seqNo++
                callback.onProgress(minOf(100, seqNo * frameSize * 100 / pictureSize))
                if (seqNo * frameSize >= pictureSize) state = State.IMAGE_END
            }
            SID.POST_VIEW_UPLOAD_END -> {
                // The buffer is cut, or zero-padded, to exactly pictureSize bytes before decoding;
                // BitmapFactory returns null for bytes it cannot decode.
                val bytes = picture.toByteArray().copyOf(pictureSize)
                callback.onCapturedImageReceived(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                // After the picture the task idles: frames restart only through startLiveView, and
                // printing only through printCapturedImage.
                state = State.IDLE
            }
            SID.POST_VIEW_PRINT -> {
                // endTime, the camera's print estimate in seconds, sets the poll count. It is at
                // least 1, so the progress division in PRINT_POLL has a nonzero divisor.
                totalSteps = maxOf(1, PrintImageCommandResponse(byteArray).endTime)
                stepsDone = 0
                state = State.PRINT_POLL
            }
            SID.LIVE_VIEW_STOP -> {
                isLiveViewRunning = false
                callback.onLiveViewRunning(false)
                // A stop from cancel ends the task; any other stop leaves it idle for
                // startLiveView.
                state = if (isCancelled) State.COMPLETED else State.IDLE
            }
            else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: $state received sid: ${response.serviceId}")
        }
        doAction()
    }

    private fun onSupportFunctionInfo(info: SupportFunctionInfoResponse) {
        when (state) {
            // Anything but a good battery, including missing battery info, ends the task with
            // LOW_POWER_ERROR.
            State.BATTERY_INFO -> if (info.batteryInfo?.isGood == true) state = State.CAMERA_INFO
                else errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, ResultCode.LOW_POWER_ERROR, null)
            State.CAMERA_INFO -> {
                // The camera's current flash setting replaces the default AUTO before the view
                // starts; the timer keeps its value.
                info.cameraInfo?.let { flash = it.flash }
                callback.onCameraSettingsUpdated(timer, flash)
                state = State.START
            }
            State.PRINTER_INFO -> {
                // The check passes isPrinting as false, so a printer still printing gives
                // NOW_PRINTING_ERROR and ends the task.
                val result = info.printerInfo?.isPrinterGood(false) ?: ResultCode.UNKNOWN
                if (result == ResultCode.OK) state = State.PRINT
                else errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, result, null)
            }
            State.PRINT_POLL -> {
                val printerInfo = info.printerInfo
                // The print counts as done once the reply has no printer info or the printer no
                // longer reports PRINTER_PROCESSING. Otherwise the task sleeps a second and the
                // unchanged state polls again.
                if (printerInfo == null || !printerInfo.printerOperationFlg) {
                    printerInfo?.let { callback.onPrinterInfoReceived(it) }
                    callback.onProgress(100)
                    callback.onPrintCompleted()
                    state = State.IDLE
                } else {
                    Thread.sleep(1000)
                }
            }
            else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: $state received type: ${info.type}")
        }
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // COMPLETED makes the next doAction report the finish instead of sending a request.
        state = State.COMPLETED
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
