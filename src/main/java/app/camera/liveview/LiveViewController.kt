/*
 * Drives a camera and printer device through one live-view session as a state machine run by
 * replies. Each command is sent by runCurrentState for the current state. Each reply that arrives
 * in onDataReceived sets the next state, and runCurrentState then sends the next command. A
 * session first checks compatibility, battery and camera settings, then starts live view and polls
 * frames. The public request methods only raise pending flags, which updateNextState turns into
 * settings, capture, stop, start, printer-info or battery steps by a fixed priority. A capture
 * leads through battery and camera checks into a chunked image download, and a print is polled
 * until the printer stops.
 */
package app.camera.liveview

import android.graphics.BitmapFactory
import android.util.Log
import app.bluetooth.PrinterView
import app.bluetooth.ResultCode
import app.weldevik.device.ClientInfo
import app.weldevik.device.WeldevikInfo
import app.weldevik.device.PrinterSettings
import app.protocol.log.Log2
import app.protocol.model.ExposureMode
import app.protocol.model.FrameMarker
import app.protocol.model.InfoType
import app.protocol.model.ResponseType
import app.protocol.model.SleepTimer
import com.elsadex.bluetooth.util.ResultCode as ProtocolResultCode
import app.camera.liveview.LiveViewController.LiveViewState.*
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.command.CommandFactory
import com.elsadex.bluetooth.data.response.BlobResponse
import com.elsadex.bluetooth.data.response.ByteResponse
import com.elsadex.bluetooth.data.response.FrameDataResponse
import com.elsadex.bluetooth.data.response.ImageInfoResponse
import com.elsadex.bluetooth.data.response.ImageInfoResponse.BatteryInfo
import com.elsadex.bluetooth.data.response.PicInfoPictureResponse
import kotlin.math.min

class LiveViewController(
        private val weldevikInfo: WeldevikInfo,
        private val weldevikClientInfo: ClientInfo,
        private val liveViewListener: PrinterView,
        listener: SessionListener
     ): WeldevikTask(TaskType.LIVE_VIEW, listener) {
    /**
     * Steps of the session; runCurrentState maps each one to one command or callback, and IDLE
     * does nothing. The guards in requestPrinterInfo, requestLiveViewStart and cancel rely on
     * declaration order: WELDEVIK_INFO_CHECK..LIVE_VIEW_START spans the first four entries, so
     * reordering entries changes which states those guards treat as startup.
     */
    enum class LiveViewState{
        WELDEVIK_INFO_CHECK,
        BATTERY_INFO1,
        CAMERA_STATUS1,
        LIVE_VIEW_START,
        LIVE_VIEW_DATA,
        CAMERA_SETTINGS,
        CAPTURE_IMAGE,
        BATTERY_INFO2,
        CAMERA_STATUS2,
        IMAGE_DOWNLOAD_START,
        IMAGE_DOWNLOAD_DATA,
        IMAGE_DOWNLOAD_END,
        PRINT_IMAGE,
        PRINTER_INFO_1,
        PRINTER_INFO_2,
        LIVE_VIEW_STOP,
        COMPLETED,
        IDLE,
    }

    private var pictureSize = 0
    private var imageChunkIndex = 0
    /**
     * Shared by the CAMERA_BUSY retries of live-view start, frame receive and download start, and
     * reset to 0 by each success. A retry happens while it is at most 20, so 21 retries are made
     * in a row and the next busy reply fails.
     */
    private var retryCount = 0 // Used for retry action
    private var printFrameTotal = 0
    private var printProgressCount = 0
    private var cameraSettingsPending = false
    private var captureRequested = false
    private var liveViewStopPending = false
    private var liveViewStartPending = false
    private var printerInfoPending = false
    private var batteryInfoPending = false
    private var liveViewActive = false
    /**
     * Protocol code of the last frame or download-start success, or of the last failure.
     * updateNextState checks it before capturing, and onTaskFinished receives it when the task
     * completes.
     */
    private var lastResultCode : ProtocolResultCode? = null
    /**
     * Image bytes collected chunk by chunk, from download start, which clears them, to download
     * end, which decodes them.
     */
    private var postViewBytes = ArrayList<Byte>() // постоянно расширяемый массив
    /**
     * Pieces of the current live-view frame, delivered as one array and cleared when a FrameEnd
     * piece arrives. It is also cleared on live-view start and on a busy reply, so a partial frame
     * is dropped.
     */
    private var liveViewFrames = ArrayList<Byte>()
    /**
     * Step to resume in restoreState, saved by fail when NOW_PRINTING_ERROR arrives during live
     * view.
     */
    private var savedState = LiveViewState.IDLE
    private var state = LiveViewState.WELDEVIK_INFO_CHECK
    private var frameSize = 0
    private var flashMode : ExposureMode? = null
    private var timerMode : SleepTimer? = null
    /**
     * Starts as a default BatteryInfo and is replaced by each battery reply; its level is copied
     * onto printer info before that info reaches the listener.
     */
    private var batteryInfo : BatteryInfo? = BatteryInfo()

    private fun sendLiveViewStop(){
        val cmd = CommandFactory.stopLiveView()
        listener.executeRequest(cmd)
    }

    private fun sendCameraSettings(){
        // The command carries the stored flash mode but always SleepTimer.OFF; timerMode is only
        // handed back to the listener when the reply arrives.
        val cmd = CommandFactory.createCameraSettings(flashMode!!, SleepTimer.OFF)
        listener.executeRequest(cmd)
    }

    /**
     * NOW_PRINTING_ERROR is tolerated only while print progress is being polled, so onDataReceived
     * passes that reply to the printer-info handler instead of failing.
     */
    private fun isNowPrintingError(resultCode: ProtocolResultCode?) : Boolean{
        return (state == LiveViewState.PRINTER_INFO_2 && resultCode == ProtocolResultCode.NOW_PRINTING_ERROR)
    }

    private fun startWeldevikCheck(){
        advanceOrFail(checkCompatibility(weldevikInfo, weldevikClientInfo),
                BATTERY_INFO1)
    }

    /**
     * Picks the next step by fixed priority: camera settings, capture, stop, start, printer info,
     * battery, cancel, then frame polling while live view runs, else stop. It only sets state, so
     * the caller must run runCurrentState to send the command.
     */
    private fun updateNextState(){
        state = when {
            cameraSettingsPending -> CAMERA_SETTINGS
            captureRequested -> {
                if(lastResultCode != ProtocolResultCode.CAMERA_BUSY) //Если пришла ошибка, то просто
                    // запрашиваем вьюфрейм
                    CAPTURE_IMAGE
                else
                    LIVE_VIEW_DATA
            }
            liveViewStopPending -> LIVE_VIEW_STOP
            liveViewStartPending -> LIVE_VIEW_START
            printerInfoPending -> PRINTER_INFO_1
            batteryInfoPending -> BATTERY_INFO2
            isCancelled -> LIVE_VIEW_STOP
            liveViewActive -> LIVE_VIEW_DATA
            else -> LIVE_VIEW_STOP
        }
    }
    /**
     * Sends the single command for the current state, or reports the end to the session listener
     * on COMPLETED. It runs after each state change, so each reply triggers one next request.
     */
    private fun runCurrentState(){
        when (state) {
            WELDEVIK_INFO_CHECK -> startWeldevikCheck()
            BATTERY_INFO1 -> requestBatteryInfo()
            CAMERA_STATUS1 -> requestCameraFunctionInfo()
            LIVE_VIEW_START -> sendLiveViewStart()
            LIVE_VIEW_DATA -> sendLiveViewData()
            CAMERA_SETTINGS -> sendCameraSettings()
            CAPTURE_IMAGE -> sendCapture()
            BATTERY_INFO2 -> requestBatteryInfo()
            CAMERA_STATUS2 -> requestCameraFunctionInfo()
            IMAGE_DOWNLOAD_START -> sendImageDownloadStart()
            IMAGE_DOWNLOAD_DATA -> sendImageChunk(imageChunkIndex)
            IMAGE_DOWNLOAD_END -> sendImageDownloadEnd()
            PRINTER_INFO_1 -> requestPrinterFunctionInfo()
            PRINT_IMAGE -> sendPrintImage()
            PRINTER_INFO_2 -> {
                // Progress is counted per poll, not read from the printer. With printFrameTotal 5
                // the polls report 10, 30, 50, 70 and 90, then 110, which is capped to 100.
                var percent = Math.max(0, (printProgressCount++ * 100) / printFrameTotal)
                percent +=10
                Log.i("progress", percent.toString())
                liveViewListener.onProgress(Math.min(100, percent))
                // Waits one second between polls and blocks the thread that runs this step.
                Thread.sleep(1000)
                requestPrinterFunctionInfo()
            }
            LIVE_VIEW_STOP -> sendLiveViewStop()
            COMPLETED -> listener.onTaskFinished(status, lastResultCode)
            else -> {}
        }
    }

    private fun sendImageDownloadEnd() {
        val command = CommandFactory.createPostViewUploadEnd()
        listener.executeRequest(command)
    }
    private fun sendImageDownloadStart() {
        val command = CommandFactory.createPostViewUploadStart()
        listener.executeRequest(command)
    }

    private fun sendCapture() {
        val command = CommandFactory.takeLiveViewPicture()
        listener.executeRequest(command)
        // Cleared on send so that the next updateNextState does not pick the capture again.
        captureRequested = false
    }

    private fun sendPrintImage() {
        val command = CommandFactory.createPostViewPrint()
        listener.executeRequest(command)
    }

    private fun sendImageChunk(frameNumber: Int){
        val command = CommandFactory.createPostViewUpload(frameNumber)
        listener.executeRequest(command)
    }

    private fun sendLiveViewData(){
        val command = CommandFactory.createLiveViewReceive()
        listener.executeRequest(command)
    }

    private fun sendLiveViewStart(){
        val cmd = CommandFactory.startLiveView()
        listener.executeRequest(cmd)
    }

    /**
     * Only raises a flag; the settings command goes out when updateNextState next runs, normally
     * after the following frame reply.
     */
    fun setCaptureSettings(flash : ExposureMode, timer: SleepTimer){
        flashMode = flash
        timerMode = timer
        cameraSettingsPending = true
    }

    /**
     * fail sees CONNECTION_LOSE and goes straight to COMPLETED without a stop command, so this run
     * only reports the end.
     */
    override fun onConnectionLose() {
        this.fail(ResultCode.CONNECTION_LOSE, null, null)
        runCurrentState()
    }

    override fun onWriteTimeOut() {
        // Forces COMPLETED after fail, because fail would otherwise queue a live-view stop while
        // live view is active.
        this.fail(ResultCode.OPERATION_TIMEOUT, null, null)
        state = COMPLETED
        runCurrentState()
    }

    override fun start() {
        super.start()
        status = ResultCode.OK
        state = WELDEVIK_INFO_CHECK
        runCurrentState()
        // onTaskStarted is called only after the first step (the compatibility check) has run.
        liveViewListener.onTaskStarted(this)
    }

    /**
     * Acts only while frames are being polled: updateNextState picks the capture after the next
     * frame reply, unless camera settings are pending.
     */
    fun requestCapture(){
        captureRequested = true
    }

    fun isLiveViewActive(): Boolean {
        return liveViewActive
    }

    /**
     * While live view is active, or still starting, the flag is picked up after the next frame.
     * When live view is off nothing is polling, so the step runs at once.
     */
    fun requestPrinterInfo(){
        printerInfoPending = true
        if(!liveViewActive && state !in WELDEVIK_INFO_CHECK..LIVE_VIEW_START){
            updateNextState()
            runCurrentState()
        }
    }

    /**
     * Resumes the step that a NOW_PRINTING_ERROR parked in IDLE and sends its command at once.
     */
    fun restoreState(){
            state = savedState
            runCurrentState()
    }

    fun requestLiveViewStart(){
        liveViewStartPending = true
        // A LIVE_VIEW_STOP reply that leaves nothing pending returns without sending anything, so
        // when live view is off the step must start here. During the four startup states it is
        // left for the running chain to pick up.
        if(!liveViewActive && state !in WELDEVIK_INFO_CHECK..LIVE_VIEW_START){
            updateNextState()
            runCurrentState()
        }
    }

    /**
     * With live view active, the flag is picked up after the next frame, where updateNextState
     * yields LIVE_VIEW_STOP unless another flag ranks higher. Otherwise a stop is sent now, and
     * its reply fails the task with CANCELLED.
     */
    override fun cancel(){
        super.cancel()
        if(!liveViewActive && state !in WELDEVIK_INFO_CHECK..LIVE_VIEW_START){
            updateNextState()
            runCurrentState()
        }
    }

    override fun onDataReceived(byteArray: ByteArray) {
        val response = Response(byteArray)

        // If there is any error within the response
        // immediately fail the operation
        if(response.status != ResultCode.OK
                && response.resultCode != ProtocolResultCode.CAMERA_BUSY
                && !isNowPrintingError(response.resultCode)){
            this.fail(ResultCode.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
            runCurrentState()
            return
        }

        when (response.serviceId) {
            ResponseType.SUPPORT_FUNCTION_INFO -> {
                val resp = ImageInfoResponse(byteArray)
                if (resp.status != ResultCode.OK && !isNowPrintingError(response.resultCode)) {
                    this.fail(ResultCode.WELDEVIK_ERROR, resp.resultCode, resp.errorMessage)
                } else if (resp.type == InfoType.BATTERY_INFO) {
                    batteryInfo = resp.battery
                    val batteryStatus = resp.battery!!
                    if (batteryStatus.isCharging) {
                        // Both battery checks use the same reply type; the current state tells the
                        // startup check apart from the check after a capture.
                        state = if (state == BATTERY_INFO1) CAMERA_STATUS1 else CAMERA_STATUS2
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, ProtocolResultCode.LOW_POWER_ERROR, null)
                    }
                } else if(resp.type == InfoType.CAMERA_FUNCTION_INFO) {
                    applyCameraFunctionInfo(resp.cameraFunction!!)
                    // The startup check leads on to live view; the check after a capture leads to
                    // the image download.
                    state = if (state == CAMERA_STATUS1) LIVE_VIEW_START else IMAGE_DOWNLOAD_START
                } else if(resp.type  == InfoType.PRINTER_FUNCTION_INFO){

                    resp.printerFunction?.batteryLevel = this.batteryInfo!!.batteryLevel
                    liveViewListener.onPrinterInfoReceived(resp.printerFunction!!)

                    // PRINTER_INFO_1 checks the printer before printing; any other state here is
                    // the progress poll after the print command. In that poll a non-OK code such
                    // as NOW_PRINTING_ERROR leaves the state unchanged, so the poll simply
                    // repeats.
                    if(state == PRINTER_INFO_1){
                        val resultCode = resp.printerFunction!!.resolveStatus(false)
                        if(resultCode == ProtocolResultCode.OK){
                            state = PRINT_IMAGE
                        } else {
                            printerInfoPending = false
                            fail(ResultCode.WELDEVIK_ERROR, resultCode, null)
                        }
                    } else if(resp.resultCode == ProtocolResultCode.OK) {


                        val resultCode = resp.printerFunction!!.resolveStatus(true)
                        if ((resultCode == ProtocolResultCode.OK) || (resultCode == ProtocolResultCode.PRINTER_BUSY)) {

                            // While the printer still reports printing, state stays
                            // PRINTER_INFO_2, so runCurrentState polls again after a second.
                            if (!resp.printerFunction!!.printing) {
                                state = COMPLETED
                                liveViewListener.onProgress(100)
                                Thread.sleep(500)
                                liveViewListener.onPrintCompleted()
                                // Overrides COMPLETED so the session returns to frame polling or
                                // another pending step, or to a stop if live view is off.
                                updateNextState()
                            }
                        } else {
                            // Cleared before fail so that fail ends the task instead of queuing a
                            // live-view stop.
                            liveViewActive = false
                            fail(ResultCode.WELDEVIK_ERROR, resultCode, null)
                        }
                    }
                }


            }
            ResponseType.LIVE_VIEW_START -> {
                //Если пришла ошибка типа сamera busy, то надо повторить запрос
                // Если попыток больше 20, то завершить программу с ошибкой
                if(response.resultCode == ProtocolResultCode.CAMERA_BUSY) {
                    // The wait blocks the thread that delivers replies. Setting state back to
                    // LIVE_VIEW_START makes runCurrentState resend the start command.
                    Thread.sleep(500)
                    if (retryCount <= 20) {
                        // retry after 500ms
                        retryCount++
                        state = LIVE_VIEW_START
                    } else {
                        // fail
                        retryCount = 0
                        fail(ResultCode.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
                    }
                } else{
                    retryCount = 0
                    liveViewStartPending = false
                    state = LIVE_VIEW_DATA
                    liveViewActive = true
                    liveViewFrames.clear()
                    liveViewListener.onLiveViewRunning(liveViewActive)
                }
            }
            ResponseType.LIVE_VIEW_RECEIVE -> {
                val resp = FrameDataResponse(byteArray)
                if (resp.status == ResultCode.OK) {
                    retryCount = 0
                    lastResultCode = ProtocolResultCode.OK
                    liveViewFrames.addAll(resp.frameData!!.toList())
                    if(resp.frameType == FrameMarker.FrameEnd){
                        liveViewListener.onLiveViewDataReceived(liveViewFrames.toByteArray())
                        liveViewFrames.clear()
                    }
                    // A successful frame reply is where the pending flags raised by the public
                    // request methods get acted on.
                    updateNextState()
                } else {
                    if(resp.resultCode == ProtocolResultCode.CAMERA_BUSY) {
                        Thread.sleep(500)
                        // A retry leaves state unchanged, so the same frame request is resent.
                        // With a capture pending, a busy reply fails at once instead.
                        if (retryCount <= 20 && !captureRequested) {
                            // retry after 500ms
                            retryCount++
                        } else {
                            if(captureRequested) {
                                captureRequested = false
                            }
                            retryCount = 0
                            fail(ResultCode.WELDEVIK_ERROR, resp.resultCode, resp.errorMessage)
                        }
                        liveViewFrames.clear()
                    }
                    else{
                        this.fail(ResultCode.WELDEVIK_ERROR, resp.resultCode, resp.errorMessage)
                    }
                }
            }
            // After a stop with neither cancel nor a battery check pending, the handler returns
            // without running a step. The controller then waits for requestLiveViewStart,
            // requestPrinterInfo or cancel.
            ResponseType.LIVE_VIEW_STOP -> {
                liveViewStopPending = false
                liveViewActive = false
                liveViewListener.onLiveViewRunning(liveViewActive)
                // liveViewActive is already false, so fail moves to COMPLETED and the task
                // finishes.
                if(isCancelled){
                    fail(ResultCode.CANCELLED, null, null)
                } else if(batteryInfoPending){
                    state = BATTERY_INFO2
                } else return


            }
            ResponseType.CAMERA_SETTINGS -> {
                cameraSettingsPending = false
                liveViewListener.onCameraSettingsUpdated(timerMode!!, flashMode!!)
                updateNextState()
            }
            ResponseType.LIVE_VIEW_TAKE_PICTURE -> {
                captureRequested = false
                batteryInfoPending = true // on image check returns we should also request battery info
                // With no other flag set this yields BATTERY_INFO2, which leads through
                // CAMERA_STATUS2 into the image download.
                updateNextState()
            }
            ResponseType.POST_VIEW_UPLOAD_START -> {
                val resp = PicInfoPictureResponse(byteArray)
                // A successful reply with a zero or negative size is rejected, since both the
                // chunk loop and the percent divide or count by these sizes.
                if(resp.status == ResultCode.OK && (resp.pictureSize <= 0 || resp.frameSize <= 0)) {
                    Log2.info("POST_VIEW_UPLOAD_START: invalid pictureSize: ${resp.pictureSize} frameSize:${resp.frameSize}")
                    fail(ResultCode.WELDEVIK_ERROR, null, null)
                } else if(resp.status == ResultCode.OK) {
                    lastResultCode = ProtocolResultCode.OK
                    pictureSize = resp.pictureSize
                    frameSize = resp.frameSize
                    Log2.info("POST_VIEW_UPLOAD_START: pictureSize: $pictureSize frameSize:$frameSize")
                    liveViewListener.onCapturedImageReceivingStart()
                    postViewBytes.clear()
                    state = IMAGE_DOWNLOAD_DATA
                    imageChunkIndex = 0
                    retryCount = 0 // Обнуляем счетчик
                }
                else{
                    //Если пришла ошибка типа сamera busy, то надо повторить запрос
                    // Если попыток больше 20, то завершить программу с ошибкой
                    if(resp.resultCode == ProtocolResultCode.CAMERA_BUSY) {
                        Thread.sleep(500)
                        if (retryCount <= 20) {
                            // retry after 500ms
                            retryCount++
                            state = IMAGE_DOWNLOAD_START
                        } else {
                            // fail
                            retryCount = 0
                            fail(ResultCode.WELDEVIK_ERROR, resp.resultCode, resp.errorMessage)
                        }
                    } else{
                        this.fail(ResultCode.WELDEVIK_ERROR, resp.resultCode, resp.errorMessage)
                    }
                }
            }
            ResponseType.POST_VIEW_UPLOAD -> {
                val resp = BlobResponse(byteArray)
                if(resp.status == ResultCode.OK){
                    postViewBytes.addAll(resp.data!!.toList())
                    // The percent covers the chunks before this one and is computed in Long to
                    // avoid Int overflow. For example, pictureSize 10000 and frameSize 4000 give
                    // 0, 40 and 80 percent for chunks 0 to 2. After the third chunk, 3×4000 ≥
                    // 10000 ends the download.
                    val percent = min(100L, ((imageChunkIndex.toLong() * frameSize * 100) / pictureSize)).toInt()
                    liveViewListener.onProgress(percent)
                    imageChunkIndex++
                    if((imageChunkIndex.toLong() * frameSize) >= pictureSize){
                        state = IMAGE_DOWNLOAD_END
                    }
                }
                else{
                    // Nothing to retry
                    fail(ResultCode.WELDEVIK_ERROR, resp.resultCode, resp.errorMessage)
                }
            }
            ResponseType.POST_VIEW_UPLOAD_END -> {
                // Cleared so that updateNextState returns to polling instead of running another
                // battery check.
                batteryInfoPending = false
                Log2.info("POST_VIEW_UPLOAD_END: image size : " + postViewBytes.size)
                liveViewListener.onProgress(100)
                val binaryData: ByteArray = postViewBytes.toByteArray()
                // BitmapFactory.decodeByteArray returns null when the bytes do not form a
                // decodable image. That null is passed to onCapturedImageReceived unchanged.
                val photo = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.size)
                liveViewListener.onCapturedImageReceived(photo)
                captureRequested = false
                // Returns to frame polling if live view is still active, otherwise to a stop.
                updateNextState()
            }
            ResponseType.POST_VIEW_PRINT -> {
                printerInfoPending = false
                val resp = ByteResponse(byteArray)
                if(resp.status == ResultCode.OK){
                    // At least 1, so the progress formula in PRINTER_INFO_2 never divides by zero.
                    printFrameTotal = Math.max(1, resp.value!!)
                    printProgressCount = 0
                    state = PRINTER_INFO_2
                }
                else{
                    fail(ResultCode.WELDEVIK_ERROR, resp.resultCode, resp.errorMessage)
                }
            }
            else -> {}
        }
        // Sends the command for whichever state the branches above chose; an unchanged state
        // repeats the last command.
        runCurrentState()
    }

    /**
     * Records the code for updateNextState and onTaskFinished, then picks how to leave. During
     * live view, except on connection loss, NOW_PRINTING_ERROR saves the state and parks in IDLE,
     * while any other error queues a stop; otherwise it sets COMPLETED. It sends nothing itself;
     * each caller here then runs runCurrentState.
     */
    override fun fail(code: ResultCode, errorCode: ProtocolResultCode?, error : String?) {
        lastResultCode = errorCode

        if(liveViewActive && (code != ResultCode.CONNECTION_LOSE)){

            if(errorCode != null && errorCode == ProtocolResultCode.NOW_PRINTING_ERROR){
                savedState = state
                state = IDLE
                liveViewListener.onInvalidResponseReceivedWhileRunning(errorCode)

            } else {
                liveViewStopPending = true
                // The stop can wait behind pending camera settings or a capture, which rank higher
                // in updateNextState.
                updateNextState()
                liveViewListener.onInvalidResponseReceivedWhileRunning(errorCode)
            }
        } else {
            state = COMPLETED
        }
        super.fail(code, errorCode, error)
    }

    private fun applyCameraFunctionInfo(settings: PrinterSettings){
        timerMode = settings.timerMode
        flashMode = settings.flashMode
        liveViewListener.onCameraSettingsUpdated(this.timerMode!!, this.flashMode!!)
    }

    /**
     * A non-OK compatibility result becomes the task status and ends the task through COMPLETED
     * without sending any device command.
     */
    private fun advanceOrFail(okResult: ResultCode, newState : LiveViewState){
        if(okResult == ResultCode.OK) {
            state = newState
        } else {
            status = okResult
            state = COMPLETED
        }
        runCurrentState()
    }
}
