/*
 * Uploads a frame to the device as a state machine: after a device-info check and battery and
 * camera queries, it sends four JPEG images (large frame, large mask, small frame, small mask),
 * each as a start request, fixed-size chunks and an end request, then sets the frame name if one
 * is given. Each step sends one request through the listener and waits; processResponse reads the
 * reply, moves the state forward and calls doAction, which runs the next step. Progress runs 0–25,
 * 25–50, 50–75 and 75–100 across the four images. A NOW_PRINTING_ERROR parks the task in IDLE
 * until restartOperation resumes from the saved state; any other error moves to COMPLETED, which
 * reports through onTaskFinished.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceProgressCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.FrameSetRequest
import com.elsadex.bluetooth.data.response.FileTransferDataResponse
import com.elsadex.bluetooth.data.response.FileTransferStartResponse
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.util.FrameImageType
import com.elsadex.bluetooth.util.PictureType
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType

import java.io.IOException

class FrameSetTask : BaseTask {
    /**
     * State saved when a NOW_PRINTING_ERROR pauses the task, for restartOperation to resume from;
     * it starts as IDLE, so a restart before any pause does nothing.
     */
    private var lastState: FrameSetState
    private var state: FrameSetState
    /**
     * Image currently being sent; each START step assigns one of the four arrays, and the DATA
     * steps depend on that having happened.
     */
    private var imageData: ByteArray? = null
    /**
     * Chunk length in bytes, taken from the start reply of the current image.
     */
    private var frameSize = 0
    /**
     * Index of the next chunk to send; each start reply resets it to 0, and it is incremented when
     * a chunk is sent, before that chunk's reply arrives.
     */
    private var seqNo = 0
    private val frameNo: Int
    private val frameL: ByteArray
    private val maskL: ByteArray
    private val frameS: ByteArray
    private val maskS: ByteArray
    val weldevikInfo: WeldevikInfo
    private val weldevikClientInfo: WeldevikClientInfo
    private val frameName: String?
    val callback: IWeldevikServiceProgressCallback<FrameSetTask>

    /**
     * フレーム登録タスク用コンストラクタ
     *
     * @param frameNo          WeldevikInfo フレーム番号
     * @param frameL           フレーム画像JPEG(FujiOrigin)
     * @param maskL            フレームマスク画像JPEG(FujiOrigin)
     * @param frameS           フレーム画像JPEG(FujiScratch)
     * @param maskS            フレームマスク画像JPEG(FujiScratch)
     * @param weldevikInfo       WeldevikInfo
     * @param weldevikClientInfo WeldevikClientInfo
     * @param frameName        フレーム名称
     * @param callback         バックグラウンド処理完了時のコールバック
     */
    constructor(
        frameNo: Int,
        frameL: ByteArray,
        maskL: ByteArray,
        frameS: ByteArray,
        maskS: ByteArray,
        weldevikInfo: WeldevikInfo,
        weldevikClientInfo: WeldevikClientInfo,
        frameName: String?,
        callback: IWeldevikServiceProgressCallback<FrameSetTask>,
        listner: ITaskListner
    ) : super(TaskType.FRAME_SET, listner) {
        this.frameNo = frameNo
        this.frameL = frameL
        this.maskL = maskL
        this.frameS = frameS
        this.maskS = maskS
        this.weldevikInfo = weldevikInfo
        this.weldevikClientInfo = weldevikClientInfo
        this.frameName = frameName
        this.callback = callback
        lastState = FrameSetState.IDLE
        state = FrameSetState.WELDEVIK_INFO_CHECK
    }

    /**
     * weldevikInfo内カメラタイプ判定
     */
    private fun checkWeldevikInfo() {
        // A failing check ends the task without sending any request: the result becomes the
        // status, and COMPLETED reports it.
        val result = checkWeldevikInfo(weldevikInfo, weldevikClientInfo)
        if (result == WeldevikServiceStatus.OK) {
            state = FrameSetState.BATTERY_INFO
        } else {
            status = result
            state = FrameSetState.COMPLETED
        }
        // Called directly rather than after a reply, because this step sends nothing.
        doAction()
    }

    /**
     * 次ステートに合わせた処理実行
     */
    private fun doAction() {
        // Cancellation is checked before every step, so it takes effect at the next reply; the
        // state is left as it is.
        if (isCancelled) {
            listener.onTaskFinished(WeldevikServiceStatus.CANCELLED, null)
            return
        }
        when (state) {
            FrameSetState.WELDEVIK_INFO_CHECK -> {
                // onTaskStarted is reported when the check step runs, before any request is sent.
                callback.onTaskStarted(this)
                checkWeldevikInfo()
            }
            FrameSetState.BATTERY_INFO -> getBatteryStatusRequest()
            FrameSetState.CAMERA_INFO -> getCameraStatusRequest()
            FrameSetState.FRAME_START -> {
                callback.onProgress(0)
                frameSetStartImageData()
            }
            FrameSetState.FRAME_DATA -> {
                // Progress within the first quarter is chunks sent times chunk size over image
                // size, times 25: with 512-byte chunks and a 2048-byte image, seqNo 2 gives
                // 2*512*25/2048 = 12. Math.max guards against a zero-length image, and Math.min
                // caps the overshoot from a short last chunk.
                callback.onProgress(Math.min(25, seqNo * frameSize * 25 / Math.max(1, imageData!!.size)))
                frameSetImageData()
            }
            FrameSetState.FRAME_END -> {
                callback.onProgress(25)
                frameSetEndData()
            }
            FrameSetState.MASK_START -> frameSetStartMaskData()
            FrameSetState.MASK_DATA -> {
                // Same formula, offset by 25 for the large mask; the two small-image DATA steps
                // add 50 and 75.
                callback.onProgress(Math.min(50, 25 + seqNo * frameSize * 25 / Math.max(1, imageData!!.size)))
                frameSetImageData()
            }
            FrameSetState.MASK_END -> {
                callback.onProgress(50)
                frameSetEndData()
            }
            FrameSetState.FRAME_SMALL_START -> frameSetStartSmallImageData()
            FrameSetState.FRAME_SMALL_DATA -> {
                callback.onProgress(Math.min(75, 50 + seqNo * frameSize * 25 / Math.max(1, imageData!!.size)))
                frameSetImageData()
            }
            FrameSetState.FRAME_SMALL_END -> {
                callback.onProgress(75)
                frameSetEndData()
            }
            FrameSetState.MASK_SMALL_START -> frameSetStartSmallMaskData()
            FrameSetState.MASK_SMALL_DATA -> {
                callback.onProgress(Math.min(100, 75 + seqNo * frameSize * 25 / Math.max(1, imageData!!.size)))
                frameSetImageData()
            }
            // No progress update here; 100 is reported only when COMPLETED is reached with an OK
            // status.
            FrameSetState.MASK_SMALL_END -> frameSetEndData()
            FrameSetState.FRAME_NAME_SET -> setFrameName()
            FrameSetState.COMPLETED -> {
                if (status === WeldevikServiceStatus.OK) {
                    callback.onProgress(100)
                }
                // Error paths reach this branch because errorOccured sets COMPLETED for every
                // error except NOW_PRINTING_ERROR.
                listener.onTaskFinished(status, resultCode)
            }
            // IDLE sends nothing, so the task stays paused until restartOperation restores a
            // state.
            FrameSetState.IDLE -> {
            }
            else -> {
            }
        }
    }

    /**
     * 画像送信完了通知送信
     */
    private fun frameSetEndData() {
        // The same end request closes each of the four images; the reply handler uses the current
        // END state to decide which image comes next.
        val request = FrameSetRequest.imageEndRequest()
        listener.executeRequest(request)
    }

    /**
     * 画像データ送信
     * 画像データを分割送信している 送信後ステートを切り替え再度ステートに合わせた処理を呼ぶ
     */
    private fun frameSetImageData() {
        // Example with a 1000-byte image and 512-byte chunks: seqNo 0 sends bytes 0..511 as chunk
        // 0, and seqNo 1 sends bytes 512..999 as chunk 1. At seqNo 2, start is 1024, so the task
        // moves to the END state. An empty image goes to END at once.
        val start = seqNo * frameSize
        if (start >= imageData!!.size) {
            // The END state is picked from whichever image's DATA state is current; any other
            // state falls through to MASK_SMALL_END.
            state = when (state) {
                FrameSetState.FRAME_DATA -> FrameSetState.FRAME_END
                FrameSetState.MASK_DATA -> FrameSetState.MASK_END
                FrameSetState.FRAME_SMALL_DATA -> FrameSetState.FRAME_SMALL_END
                else -> FrameSetState.MASK_SMALL_END
            }
            // No request was sent here, so the end step runs directly.
            doAction()
        } else {
            // seqNo is incremented here, before the reply arrives. The request therefore carries
            // seqNo - 1 as the chunk index, and a NOW_PRINTING_ERROR must step seqNo back so this
            // chunk is sent again.
            val end = Math.min(++seqNo * frameSize, imageData!!.size) - 1
            val slice = imageData?.slice(start..end)
            val request = FrameSetRequest.imageDataRequest(seqNo - 1, slice!!.toByteArray())
            listener.executeRequest(request)
        }
    }

    /**
     * フレーム画像(Large)送信開始
     */
    private fun frameSetStartImageData() {
        // The large frame image opens the upload; its size goes into the start request, and the
        // reply supplies the chunk size.
        imageData = frameL
        val request = FrameSetRequest.imageStartRequest(
            PictureType.PICINF_PICTYPE_JPEG,
            frameNo,
            imageData!!.size,
            FrameImageType.JPEG_LARGE
        )
        listener.executeRequest(request)
    }

    /**
     * マスク画像(Large)送信開始
     */
    private fun frameSetStartMaskData() {
        imageData = maskL
        val request = FrameSetRequest.imageStartRequest(
            PictureType.PICINF_PICTYPE_JPEG,
            frameNo,
            imageData!!.size,
            FrameImageType.MASK_LARGE
        )
        listener.executeRequest(request)
    }

    /**
     * フレーム画像(Small)送信開始
     */
    private fun frameSetStartSmallImageData() {
        imageData = frameS
        val request = FrameSetRequest.imageStartRequest(
            PictureType.PICINF_PICTYPE_JPEG,
            frameNo,
            imageData!!.size,
            FrameImageType.JPEG_SMALL
        )
        listener.executeRequest(request)
    }

    /**
     * マスク画像(Small)送信開始
     */
    private fun frameSetStartSmallMaskData() {
        imageData = maskS
        val request = FrameSetRequest.imageStartRequest(
            PictureType.PICINF_PICTYPE_JPEG,
            frameNo,
            imageData!!.size,
            FrameImageType.MASK_SMALL
        )
        listener.executeRequest(request)
    }

    /**
     * フレーム名設定
     * リクエスト送信後ステートを切り替え再度ステートに合わせた処理を呼ぶ
     */
    private fun setFrameName() {
        // With no name, the name request is skipped and the task completes directly.
        if (frameName != null) {
            val request = FrameSetRequest.setNameRequest(frameNo, frameName)
            listener.executeRequest(request)
        } else {
            state = FrameSetState.COMPLETED
            doAction()
        }
    }

    override fun errorOccured(
        code: WeldevikServiceStatus,
        weldevikStatus: ResultCode?,
        errorReason: String?
    ) {
        // NOW_PRINTING_ERROR pauses the task instead of failing it. During a DATA state, the chunk
        // just sent is rolled back so it will be resent. The state is saved in lastState, and IDLE
        // makes the following doAction do nothing.
        if (weldevikStatus === ResultCode.NOW_PRINTING_ERROR) {
            if (state == FrameSetState.FRAME_DATA || state == FrameSetState.MASK_DATA || state == FrameSetState.FRAME_SMALL_DATA || state == FrameSetState.MASK_SMALL_DATA) seqNo--
            lastState = state
            callback.onProcessingErrorOccured()
            state = FrameSetState.IDLE
        } else {
            // Any other error ends the task; the caller's doAction then reaches COMPLETED and
            // calls onTaskFinished.
            state = FrameSetState.COMPLETED
        }
        super.errorOccured(code, weldevikStatus, errorReason)
    }

    override fun onConnectionLose() {
        // A null result code can never be NOW_PRINTING_ERROR, so this path always ends in
        // COMPLETED, and doAction then finishes the task.
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        doAction()
    }

    override fun onWriteTimeOut() {
        // Handled the same way as a lost connection, but with OPERATION_TIMEOUT.
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }

    /**
     * レスポンス受信・判定処理・未エラー時はステート切り替え
     * 再度ステートに合わせた処理を呼ぶ
     *
     * @param byteArray 受信データ
     */
    @Throws(IOException::class)
    override fun processResponse(byteArray: ByteArray) {
        // Every reply passes through this dispatch on service ID; errors found here set COMPLETED
        // or IDLE before the shared doAction at the end.
        val response = Response(byteArray)
        if (response.status == WeldevikServiceStatus.OK) {
            when (response.serviceId) {
                SID.SUPPORT_FUNCTION_INFO -> {
                    val infoResponse = SupportFunctionInfoResponse(byteArray)
                    if (infoResponse.status === WeldevikServiceStatus.OK) {
                        // A good battery leads to the camera query, and a poor one raises
                        // LOW_POWER_ERROR; the camera reply leads to the first image.
                        if (infoResponse.type === SupportFunctionInfoType.BATTERY_INFO) {
                            val battery = infoResponse.batteryInfo
                            if (battery!!.isGood) {
                                state = FrameSetState.CAMERA_INFO
                            } else {
                                errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, ResultCode.LOW_POWER_ERROR, null)
                            }
                        } else if (infoResponse.type === SupportFunctionInfoType.CAMERA_FUNCTION_INFO) {
                            state = FrameSetState.FRAME_START
                        }
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, infoResponse.resultCode, infoResponse.errorMessage)
                    }
                }
                SID.FRAME_PICTURE_DOWNLOAD_START -> {
                    val frameSetResponse = FileTransferStartResponse(byteArray)
                    // A start reply without a chunk size is treated as an error. Otherwise the
                    // chunk size and the seqNo reset apply to the image named by the current START
                    // state.
                    if (frameSetResponse.status === WeldevikServiceStatus.OK && frameSetResponse.frameSize != null) {
                        frameSize = frameSetResponse.frameSize!!
                        seqNo = 0
                        state = when (state) {
                            FrameSetState.FRAME_START -> FrameSetState.FRAME_DATA
                            FrameSetState.MASK_START -> FrameSetState.MASK_DATA
                            FrameSetState.FRAME_SMALL_START -> FrameSetState.FRAME_SMALL_DATA
                            else -> FrameSetState.MASK_SMALL_DATA
                        }
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, frameSetResponse.resultCode, frameSetResponse.errorMessage)
                    }
                }
                SID.FRAME_PICTURE_DOWNLOAD -> {
                    val frameSetResponse = FileTransferDataResponse(byteArray)
                    if (frameSetResponse.status === WeldevikServiceStatus.OK) {
                        // A chunk reply keeps the DATA state, so doAction either sends the next
                        // chunk or, once all bytes are sent, moves to END.
                        state = when (state) {
                            FrameSetState.FRAME_DATA -> FrameSetState.FRAME_DATA
                            FrameSetState.MASK_DATA -> FrameSetState.MASK_DATA
                            FrameSetState.FRAME_SMALL_DATA -> FrameSetState.FRAME_SMALL_DATA
                            else -> FrameSetState.MASK_SMALL_DATA
                        }
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, frameSetResponse.resultCode, frameSetResponse.errorMessage)
                    }
                }
                // Each end reply starts the next image in the order large frame, large mask, small
                // frame, small mask; after the last image, the name is set.
                SID.FRAME_PICTURE_DOWNLOAD_END -> state = when (state) {
                    FrameSetState.FRAME_END -> FrameSetState.MASK_START
                    FrameSetState.MASK_END -> FrameSetState.FRAME_SMALL_START
                    FrameSetState.FRAME_SMALL_END -> FrameSetState.MASK_SMALL_START
                    else -> FrameSetState.FRAME_NAME_SET
                }
                SID.FRAME_PICTURE_NAME_SETTING -> state = FrameSetState.COMPLETED
                else -> {
                }
            }
        } else {
            errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
        }
        // Runs after every reply. A reply with an unhandled service ID leaves the state unchanged,
        // so the current step runs again.
        doAction()
    }

    /**
     * プリンタからのビジー通知待機終了後の処理再実行処理
     * エラーステータス・エラーコードを初期化し、エラー発生前のステートから処理を再開する
     */
    fun restartOperation() {
        // Clears the error left by the pause so that a later COMPLETED reports OK; in a DATA
        // state, the rolled-back seqNo causes the interrupted chunk to be resent.
        status = WeldevikServiceStatus.OK
        resultCode = null
        state = lastState
        doAction()
    }

    override fun start() {
        super.start()
        // Each call to start runs the whole sequence again from the device-info check.
        state = FrameSetState.WELDEVIK_INFO_CHECK
        doAction()
    }

    /**
     * Listed in the order the task walks through them; IDLE is the paused state and the initial
     * lastState.
     */
    internal enum class FrameSetState {
        WELDEVIK_INFO_CHECK, BATTERY_INFO, CAMERA_INFO, FRAME_START, FRAME_DATA, FRAME_END, MASK_START, MASK_DATA, MASK_END, FRAME_SMALL_START, FRAME_SMALL_DATA, FRAME_SMALL_END, MASK_SMALL_START, MASK_SMALL_DATA, MASK_SMALL_END, FRAME_NAME_SET, COMPLETED, IDLE
    }
}
