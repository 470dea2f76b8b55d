/*
 * Uploads images to a device through a state machine: advanceState acts on the current PrintState,
 * and onDataReceived reads each reply, moves the state on or calls fail, and then calls
 * advanceState again. Before any upload it runs a compatibility check and reads battery info,
 * which must report charging, and camera function info. Each image is announced with a start
 * request whose reply gives the chunk size, sent in chunks through the shared data, chunkIndex and
 * chunkSize fields, and closed with an end request. Progress runs through four bands of 25. A
 * NOW_PRINTING_ERROR parks the session so resume can repeat the interrupted step.
 */
package app.camera.liveview

import app.bluetooth.ResultCode
import app.bluetooth.TaskCallback
import app.weldevik.device.ClientInfo
import app.weldevik.device.WeldevikInfo
import app.protocol.model.FrameType
import app.protocol.model.InfoType
import app.protocol.model.PictureType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.command.FrameCommandFactory
import com.elsadex.bluetooth.data.response.ConfirmResponse
import com.elsadex.bluetooth.data.response.ImageInfoResponse
import com.elsadex.bluetooth.data.response.IntResponse
import kotlin.math.max
import kotlin.math.min

/**
 * Uploads four images for frameNo in a fixed order: large frame, large mask, small frame, small
 * mask. It then sets the optional frame name. Each request waits for the device's reply in
 * onDataReceived before the next one is sent.
 */
class ImagePrintSession(
    private val frameNo: Int, private var frameLarge: ByteArray, private var maskLarge: ByteArray, private var frameSmall: ByteArray, private var maskSmall: ByteArray,
    private val weldevikInfo: WeldevikInfo, private val weldevikClientInfo: ClientInfo, private val frameName: String?,
    private val callback: TaskCallback<ImagePrintSession>, listener: SessionListener): WeldevikTask(TaskType.FRAME_SET, listener) {

    /**
     * Declared in the order the steps run. IDLE is entered only by fail on NOW_PRINTING_ERROR and
     * falls into the empty else branch of advanceState, so nothing is sent until resume.
     */
    internal enum class PrintState {
        WELDEVIK_INFO_CHECK,
        BATTERY_INFO,
        CAMERA_INFO,
        FRAME_START,
        FRAME_DATA,
        FRAME_END,
        MASK_START,
        MASK_DATA,
        MASK_END,
        FRAME_SMALL_START,
        FRAME_SMALL_DATA,
        FRAME_SMALL_END,
        MASK_SMALL_START,
        MASK_SMALL_DATA,
        MASK_SMALL_END,
        FRAME_NAME_SET,
        COMPLETED,
        IDLE
    }

    /**
     * Step to re-enter in resume, saved by fail only on NOW_PRINTING_ERROR; it stays IDLE
     * otherwise.
     */
    private var resumeState: PrintState = PrintState.IDLE
    private var state: PrintState = PrintState.WELDEVIK_INFO_CHECK
    /**
     * Array currently being chunked, set by the start methods and read by sendDataChunk and the
     * progress formulas; it is null until FRAME_START runs.
     */
    private var data: ByteArray? = null

    private var chunkSize: Int = 0
    /**
     * Chunks of data already sent, so the next chunk begins at chunkIndex*chunkSize; reset to 0
     * whenever a new chunkSize arrives.
     */
    private var chunkIndex: Int = 0

    /**
     * Sends no device request. On OK it moves to BATTERY_INFO, otherwise it stores the code as
     * status and jumps to COMPLETED, and in both cases it re-enters advanceState at once.
     */
    private fun checkWeldevikInfo() {
        val code = checkCompatibility(weldevikInfo, weldevikClientInfo)
        if(code == ResultCode.OK) {
            state = PrintState.BATTERY_INFO
        } else {
            status = code
            state = PrintState.COMPLETED
        }
        advanceState()
    }

    /**
     * Performs one action for the current state: a device request, an inline step or the final
     * report. It runs again after every reply, failure or resume.
     */
    private fun advanceState() {
        // Once the task is cancelled, any later step reports CANCELLED and sends nothing.
        if (isCancelled) {
            listener.onTaskFinished(ResultCode.CANCELLED, null)
            return
        }
        when (state) {
            PrintState.WELDEVIK_INFO_CHECK -> {
                callback.onTaskStarted(this)
                checkWeldevikInfo()
            }
            PrintState.BATTERY_INFO -> {
                requestBatteryInfo()
            }
            PrintState.CAMERA_INFO -> {
                requestCameraFunctionInfo()
            }
            PrintState.FRAME_START -> {
                // Progress starts at 0 just before the first image is announced.
                callback.onProgress(0)
                startFrameLarge()
            }
            PrintState.FRAME_DATA -> {
                // Share of the current array already sent, scaled into its band. An empty array
                // counts as size 1, so it reports the band's start. With 2500 bytes and chunkSize
                // 1000, after two chunks this is 2*1000*25/2500 = 20. After the third it is
                // 75000/2500 = 30, capped to 25.
                callback.onProgress(min(25, (chunkIndex * chunkSize * 25/max(1, data!!.size))))
                sendDataChunk()
            }
            PrintState.FRAME_END -> {
                callback.onProgress(25)
                sendEnd()
            }
            PrintState.MASK_START -> {
                startMaskLarge()
            }
            PrintState.MASK_DATA -> {
                // Mask band from 25 to 50. With 4000 bytes and chunkSize 1000, after one chunk
                // this is 25 + 25000/4000 = 31 by integer division.
                callback.onProgress(min( 50, ( 25 + (chunkIndex * chunkSize * 25)/max(1, data!!.size))))
                sendDataChunk()
            }
            PrintState.MASK_END -> {
                callback.onProgress(50)
                sendEnd()
            }

            PrintState.FRAME_SMALL_START -> {
                startFrameSmall()
            }
            PrintState.FRAME_SMALL_DATA -> {
                callback.onProgress(min( 75, ( 50 + (chunkIndex * chunkSize * 25)/max(1, data!!.size))))
                sendDataChunk()
            }
            PrintState.FRAME_SMALL_END -> {
                callback.onProgress(75)
                sendEnd()
            }
            PrintState.MASK_SMALL_START -> {
                startMaskSmall()
            }
            PrintState.MASK_SMALL_DATA -> {
                callback.onProgress(min( 100, ( 75 + (chunkIndex * chunkSize * 25)/max(1, data!!.size))))
                sendDataChunk()
            }
            PrintState.MASK_SMALL_END -> {
                // No progress is reported here; 100 comes only when COMPLETED is reached with
                // status OK.
                sendEnd()
            }
            PrintState.FRAME_NAME_SET -> {
                sendFrameName()
            }
            PrintState.COMPLETED -> {
                if(status == ResultCode.OK) callback.onProgress(100)
                // onTaskFinished is the final report for success as well as failure.
                listener.onTaskFinished(status, result)
            }

            else -> {}
        }
    }


    /**
     * All four images use the same end command; the reply handler uses the current END state to
     * pick the next image.
     */
    private fun sendEnd() {
        val request = FrameCommandFactory.createDownloadEnd()
        listener.executeRequest(request)
    }

    private fun sendDataChunk() {
        // With 2500 bytes and chunkSize 1000, chunks 0, 1 and 2 cover 0..999, 1000..1999 and
        // 2000..2499, and at chunkIndex 3 the test 3000 >= 2500 switches to END. An empty array
        // goes straight to END with no chunk. advanceState is called directly because no request
        // awaits a reply.
        if(chunkIndex*chunkSize >= data!!.size) {
            state = when (state) {
                PrintState.FRAME_DATA -> {
                    // frame
                    PrintState.FRAME_END
                }
                PrintState.MASK_DATA -> {
                    // mask
                    PrintState.MASK_END
                }
                PrintState.FRAME_SMALL_DATA -> {
                    // frame
                    PrintState.FRAME_SMALL_END
                }
                else -> { // MASK_SMALL_DATA
                    // mask
                    PrintState.MASK_SMALL_END
                }
            }
            advanceState()
        } else {
            // Incremented before the request is built, so chunkIndex-1 is the index of the chunk
            // being sent; the slice end is capped at the array size, so the last chunk may be
            // shorter.
            chunkIndex += 1
            val request = FrameCommandFactory.createFrameData((chunkIndex-1), data!!.slice( IntRange(((chunkIndex-1)*chunkSize), (min( (chunkIndex*chunkSize), data!!.size))-1 )).toByteArray())
            listener.executeRequest(request)
        }
    }

    private fun startFrameLarge() {
        data = frameLarge
        val request = FrameCommandFactory.createPictureDownloadStart(PictureType.PICINF_PICTYPE_JPEG, frameNo, frameLarge.size, FrameType.JPEG_LARGE)
        listener.executeRequest(request)
    }
    private fun startMaskLarge() {
        data = maskLarge
        val request = FrameCommandFactory.createPictureDownloadStart(PictureType.PICINF_PICTYPE_JPEG, frameNo, maskLarge.size, FrameType.MASK_LARGE)
        listener.executeRequest(request)
    }

    private fun startFrameSmall() {
        data = frameSmall
        val request = FrameCommandFactory.createPictureDownloadStart(PictureType.PICINF_PICTYPE_JPEG, frameNo, frameSmall.size, FrameType.JPEG_SMALL)
        listener.executeRequest(request)
    }
    private fun startMaskSmall() {
        data = maskSmall
        val request = FrameCommandFactory.createPictureDownloadStart(PictureType.PICINF_PICTYPE_JPEG, frameNo, maskSmall.size, FrameType.MASK_SMALL)
        listener.executeRequest(request)
    }

    private fun sendFrameName() {
        // With a name, COMPLETED is reached only when the FRAME_PICTURE_NAME_SETTING reply
        // arrives.
        if(frameName != null) {
            val request = FrameCommandFactory.createFrameNameSetting(frameNo, frameName)
            listener.executeRequest(request)
        } else {
            // Without a frame name the name step is skipped.
            state = PrintState.COMPLETED
            advanceState()
        }
    }

    /**
     * NOW_PRINTING_ERROR pauses the session instead of ending it. The step is saved, and in a DATA
     * state chunkIndex steps back so resume resends the last chunk: after chunk 2 is sent
     * chunkIndex is 3, becomes 2, and resume sends chunk 2 again. IDLE makes the advanceState that
     * callers run next send nothing. Any other failure sets COMPLETED, so that advanceState
     * reports it.
     */
    override fun fail(code: ResultCode, res: com.elsadex.bluetooth.util.ResultCode?, errorMessage: String?) {
        if(res != null && res == com.elsadex.bluetooth.util.ResultCode.NOW_PRINTING_ERROR) {
            resumeState = state
            if (state == PrintState.FRAME_DATA || state == PrintState.MASK_DATA || state == PrintState.FRAME_SMALL_DATA || state == PrintState.MASK_SMALL_DATA) chunkIndex -= 1
            callback.onProcessingErrorOccured()
            state = PrintState.IDLE
        } else {
            state = PrintState.COMPLETED
        }
        super.fail(code, res, errorMessage)
    }

    override fun onConnectionLose() {
        // res is null here, so fail always takes its COMPLETED branch before advanceState reports.
        fail(ResultCode.CONNECTION_LOSE, null, null)
        advanceState()
    }

    override fun onWriteTimeOut() {
        // Same order as onConnectionLose, with OPERATION_TIMEOUT.
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        advanceState()
    }

    override fun start() {
        super.start()
        state = PrintState.WELDEVIK_INFO_CHECK
        advanceState()
    }

    /**
     * Clears status and result before re-entering the saved step, so a later COMPLETED reports OK
     * unless another failure occurs. Without an earlier NOW_PRINTING_ERROR it re-enters IDLE and
     * sends nothing.
     */
    fun resume() {
        status = ResultCode.OK
        result = null
        state = resumeState
        advanceState()
    }

    /**
     * The single advanceState at the end acts on whatever state the reply left. A reply with an
     * unmatched service id or info type leaves the state unchanged, so the current step runs once
     * more.
     */
    override fun onDataReceived(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status == ResultCode.OK) {
            // success
            when(response.serviceId) {
                ResponseType.SUPPORT_FUNCTION_INFO -> {
                    val infoResponse = ImageInfoResponse(byteArray)
                    if(infoResponse.status == ResultCode.OK) {
                        when (infoResponse.type) {
                            InfoType.BATTERY_INFO -> {
                                // Only a charging device proceeds; otherwise the upload fails with
                                // LOW_POWER_ERROR. battery must not return null here.
                                val battery = infoResponse.battery!!
                                if (battery.isCharging) {
                                    state = PrintState.CAMERA_INFO
                                } else {
                                    fail(ResultCode.WELDEVIK_ERROR, com.elsadex.bluetooth.util.ResultCode.LOW_POWER_ERROR, null)
                                }
                            }
                            InfoType.CAMERA_FUNCTION_INFO -> {
                                state = PrintState.FRAME_START
                            }
                            else -> {}
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, infoResponse.resultCode, infoResponse.errorMessage)
                    }
                }
                ResponseType.FRAME_PICTURE_DOWNLOAD_START -> {
                    val sizeRes = IntResponse(byteArray)
                    // A null value counts as failure because there is no chunk size to use.
                    if(sizeRes.status == ResultCode.OK && sizeRes.value != null) {
                        chunkSize = sizeRes.value!!
                        chunkIndex = 0
                        when (state) {
                            PrintState.FRAME_START -> {
                                state = PrintState.FRAME_DATA
                            }
                            PrintState.MASK_START -> {
                                state = PrintState.MASK_DATA
                            }
                            PrintState.FRAME_SMALL_START -> {
                                state = PrintState.FRAME_SMALL_DATA
                            }
                            else -> { // MASK_SMALL_START
                                state = PrintState.MASK_SMALL_DATA
                            }
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, sizeRes.resultCode, sizeRes.errorMessage)
                    }
                }
                ResponseType.FRAME_PICTURE_DOWNLOAD -> {
                    val chunkResponse = ConfirmResponse(byteArray)
                    if(chunkResponse.status == ResultCode.OK) {
                        // An acknowledged chunk keeps the same DATA state; the following
                        // advanceState updates progress and then sends the next chunk or moves to
                        // END.
                        state = when (state) {
                            PrintState.FRAME_DATA -> {
                                // frame
                                PrintState.FRAME_DATA
                            }
                            PrintState.MASK_DATA -> {
                                // mask
                                PrintState.MASK_DATA
                            }
                            PrintState.FRAME_SMALL_DATA -> {
                                // frame
                                PrintState.FRAME_SMALL_DATA
                            }
                            else -> { // MASK_SMALL_DATA
                                // mask
                                PrintState.MASK_SMALL_DATA
                            }
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, chunkResponse.resultCode, chunkResponse.errorMessage)
                    }
                }
                ResponseType.FRAME_PICTURE_DOWNLOAD_END -> {
                    // The end reply leads to the next image's START state, and after the small
                    // mask it leads to the name step.
                    state = when (state) {
                        PrintState.FRAME_END -> {
                            // mask
                            PrintState.MASK_START
                        }
                        PrintState.MASK_END -> {
                            // frame SMALL
                            PrintState.FRAME_SMALL_START
                        }
                        PrintState.FRAME_SMALL_END -> {
                            // mask SMALL
                            PrintState.MASK_SMALL_START
                        }
                        else -> { // MASK_SMALL
                            // frame NAME set
                            PrintState.FRAME_NAME_SET
                        }
                    }
                }
                ResponseType.FRAME_PICTURE_NAME_SETTING -> {
                    // The name-setting reply ends the session with the current status, which is OK
                    // when nothing failed.
                    state = PrintState.COMPLETED
                }
                else -> {}
            }

        } else {
            fail(ResultCode.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
        }

        advanceState()
    }

}
