/*
 * Runs a Bluetooth state machine that pulls pending items from the device. It checks the device,
 * reads battery and camera info, then asks for an item's upload info and receives its image,
 * optional audio and optional URL address before acknowledging the transfer. Each request step
 * sends one request through the listener, and processResponse parses the reply, picks the next
 * UrlUploadState and calls doAction, so only one request is outstanding at a time. Image and audio
 * bytes arrive in numbered frames, collect in fileData and are written by saveData. After each
 * acknowledged item, and on a NOW_PRINTING_ERROR, the task parks in IDLE with its resume target in
 * lastSate until soundChekiUploadCompletedContinueTask or restartTask is called.
 */
package com.elsadex.bluetooth.task

import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import com.elsadex.bluetooth.IWeldevikUrlUploadCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.UrlUploadRequest
import com.elsadex.bluetooth.data.response.AudioReceiveStartResponse
import com.elsadex.bluetooth.data.response.ImageReceiveDataResponse
import com.elsadex.bluetooth.data.response.ImageReceiveStartResponse
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.data.response.UrlUploadAddressResponse
import com.elsadex.bluetooth.data.response.UrlUploadInfoResponse
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.models.SoundChekiInfo
import com.elsadex.bluetooth.util.AudioType
import com.elsadex.bluetooth.util.PictureType
import com.elsadex.bluetooth.util.ReceivedMediaType
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType
import com.elsadex.bluetooth.util.logger.BTLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.min

/**
 * callback receives progress, start and per-item notices, while listener, handed to BaseTask,
 * sends each request and is told when the task finishes.
 */
class URLUploadTask(
    val weldevikInfo: WeldevikInfo,
    private val weldevikClientInfo: WeldevikClientInfo,
    private val imageDir: File,
    private val audioDir: File,
    val callback: IWeldevikUrlUploadCallback,
    listner: ITaskListner
) : BaseTask(TaskType.URL_UPLOAD, listner) {

    /**
     * Step that doAction performs next; processResponse sets it from each reply.
     */
    private var state = UrlUploadState.WELDEVIK_INFO_CHECK
    /**
     * Resume target saved when the task parks in IDLE; both resume methods copy it back into
     * state, and a connection loss or timeout while parked overwrites it with COMPLETED.
     */
    private var lastSate = UrlUploadState.IDLE
    /**
     * Base name for one item's files: taken from the upload info only when image and audio are
     * both present, otherwise generated in saveData. It keeps any collision suffix, so the audio
     * saved after the image starts from the image's final name.
     */
    private var fileName: String? = null
    /**
     * Item index from the upload info reply, sent with the picture, audio, address and complete
     * requests.
     */
    private var dbIndex = 0
    private var isImageAvailable: Boolean = false
    private var isAudioAvailable: Boolean = false
    private var isAddressAvailable: Boolean = false
    private var imageType = PictureType.PICINF_PICTYPE_NONE
    private var audioType = AudioType.PICINF_AUDIO_NONE
    /**
     * The next three fields are shared by the image and audio phases: each start reply sets both
     * sizes and resets sequenceNo to 0, and sequenceNo is the number of the next frame to request.
     */
    private var frameSize = 0
    private var fileSize: Int = 0
    private var sequenceNo = 0
    /**
     * Bytes of the current image or audio, appended frame by frame and cleared at each start
     * reply.
     */
    private var fileData = arrayListOf<Byte>()
    private var address: String? = null
    private var image: File? = null
    private var audio: File? = null
    /**
     * Pending item count from the latest camera info; a value above 1 sends the task back to
     * BATTERY_INFO after each completed item.
     */
    private var soundChekisCount = 0

    /**
     * Ends the data phase once the requested frames cover fileSize. With fileSize 2500 and
     * frameSize 1000, frames 0, 1 and 2 are requested, and at sequenceNo 3 (3000 >= 2500) the
     * state moves to AUDIO_END. sequenceNo is incremented after use, so errorOccured can step it
     * back by one.
     */
    private fun audioDataRequest() {
        if (frameSize * sequenceNo >= fileSize) {
            state = UrlUploadState.AUDIO_END
            // Calls doAction directly because no request was sent, so no reply will drive the next
            // step.
            doAction()
        } else {
            val request = UrlUploadRequest.urlAudioUploadDataRequest(sequenceNo++)
            listener.executeRequest(request)
        }
    }

    private fun audioEndRequest() {
        val request = UrlUploadRequest.urlAudioUploadEndRequest()
        listener.executeRequest(request)
    }

    private fun audioStartRequest() {
        val request = UrlUploadRequest.urlAudioUploadStartRequest(dbIndex)
        listener.executeRequest(request)
    }

    /**
     * Runs the base-class check synchronously. A non-OK result is kept in status and the task
     * finishes through COMPLETED; otherwise the battery query follows.
     */
    private fun checkWeldevikInfo() {
        val status = checkWeldevikInfo(weldevikInfo, weldevikClientInfo)
        if (status == WeldevikServiceStatus.OK) {
            state = UrlUploadState.BATTERY_INFO
        } else {
            this.status = status
            state = UrlUploadState.COMPLETED
        }
        doAction()
    }

    /**
     * Asks for the next item's upload info: availability flags, dbIndex and file name.
     */
    private fun checkSoundCheckRequest() {
        val request = UrlUploadRequest.urlUploadInfoRequest()
        listener.executeRequest(request)
    }

    /**
     * Performs the step for the current state, in most states by sending one request. Cancellation
     * is checked first, so a cancelled task reports CANCELLED at its next step instead of sending
     * anything, and its state is left unchanged.
     */
    private fun doAction() {
        if (isCancelled) {
            listener.onTaskFinished(WeldevikServiceStatus.CANCELLED, null)
            return
        }
        when (state) {
            UrlUploadState.WELDEVIK_INFO_CHECK -> checkWeldevikInfo()
            UrlUploadState.BATTERY_INFO -> getBatteryStatusRequest()
            UrlUploadState.CAMERA_INFO -> getCameraStatusRequest()
            UrlUploadState.SOUND_CHECKI_CHECK -> checkSoundCheckRequest()
            UrlUploadState.IMAGE_START -> {
                // An item counts as a sound cheki only when both image and audio were announced;
                // the same rule sets the type of the notice sent after the transfer.
                val type = if (isImageAvailable && isAudioAvailable) ReceivedMediaType.SOUND_CHEKI else ReceivedMediaType.PRINTED_IMAGE
                callback.onImageReceivingStarted(type)
                callback.onProgress(0)
                imageStartRequest()
            }
            UrlUploadState.IMAGE_DATA -> {
                // Progress is the share of fileSize covered by the frames requested so far. With
                // frameSize 1000 and fileSize 2500, sequenceNo 1 gives 40, and sequenceNo 3 gives
                // 120, which is capped to 100.
                val progress = (((sequenceNo) * frameSize * 100) / fileSize)
                callback.onProgress(min(progress, 100))
                imageDataRequest()
            }
            UrlUploadState.IMAGE_END -> {
                imageEndRequest()
                callback.onProgress(100)
            }
            UrlUploadState.AUDIO_START -> {
                callback.onAudioReceivingStarted()
                callback.onProgress(0)
                audioStartRequest()
            }
            UrlUploadState.AUDIO_DATA -> {
                val progress = (((sequenceNo) * frameSize * 100) / fileSize)
                callback.onProgress(min(progress, 100))
                audioDataRequest()
            }
            UrlUploadState.AUDIO_END -> {
                audioEndRequest()
                callback.onProgress(100)
            }
            UrlUploadState.URL_ADDRESS -> urlAddressRequest()
            UrlUploadState.TRANSFER_COMPLETE -> transferCompleteRequest()
            // Finishes with the status recorded by the device check, by errorOccured or by a
            // connection loss or timeout during a pause.
            UrlUploadState.COMPLETED -> listener.onTaskFinished(status, null)
            UrlUploadState.IDLE -> {
                // Waiting for the user or the callback to resume the task
            }
        }
    }

    /**
     * Same frame loop as audioDataRequest, sending picture frame requests and ending in IMAGE_END.
     */
    private fun imageDataRequest() {
        if (frameSize * sequenceNo >= fileSize) {
            state = UrlUploadState.IMAGE_END
            doAction()
        } else {
            val request = UrlUploadRequest.urlPictureUploadDataRequest(sequenceNo++)
            listener.executeRequest(request)
        }
    }

    private fun imageEndRequest() {
        val request = UrlUploadRequest.urlPictureUploadEndRequest()
        listener.executeRequest(request)
    }

    /**
     * Opens the picture transfer for the item at dbIndex; the reply carries the size, the frame
     * size and the picture type.
     */
    private fun imageStartRequest() {
        val request = UrlUploadRequest.urlPictureUploadStartRequest(dbIndex)
        listener.executeRequest(request)
    }

    private fun saveData(dir: File, extension: String): File? {
        // A device name is kept only if it is a single plain entry. Otherwise the name is "WELDEVIK"
        // plus the first 14 characters of a random UUID, 20 characters in all.
        if (fileName == null || !isPlainFileName(fileName!!)) fileName = ("WELDEVIK" + UUID.randomUUID().toString()).slice(0..19)
        var file = File(dir, fileName + extension)
        var fileNumber = 0
        // Appends a counter until no file of that name exists. take(20) keeps at most 20
        // characters of the current name, so a 20-character generated name X goes X(1), X(2). A
        // shorter name keeps its earlier suffix, giving name(1)(2), and a longer one is cut to 20
        // characters.
        while (file.exists()) {
            fileNumber++
            fileName = fileName?.take(20) + "(" + fileNumber + ")"
            file = File(dir, fileName + extension)
        }
        BTLog.i("fileName=$fileName")
        // Failures are logged; a file that could not be written gives null, while an EXIF
        // failure still returns the File.
        var written = false
        try {
            // use closes the stream even when write throws; written is set only after the stream
            // has closed, so a failed write or close returns null.
            FileOutputStream(file).use { fos ->
                fos.write(fileData.toByteArray())
                fos.flush()
            }
            written = true
            // For JPEG files from model numbers HM1 and FI019, the saved file's EXIF orientation
            // is set to rotate 90 degrees while the bytes stay as received. A failure here is
            // caught below, but written is already true, so the file is still returned.
            if (extension == PictureType.PICINF_PICTYPE_JPEG.extension && (weldevikInfo.modelNumber == "HM1" || weldevikInfo.modelNumber == "FI019")) {
                val ei = ExifInterface(file.path)
                ei.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
                ei.saveAttributes()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            BTLog.e(e.localizedMessage)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            BTLog.e(e.localizedMessage)
        }
        return file.takeIf { written }
    }

    /**
     * Rejects empty names, the . and .. entries, and any name containing a slash, a backslash, the
     * platform separator or a NUL character, so File(dir, name) names an entry directly in dir.
     */
    private fun isPlainFileName(name: String): Boolean {
        return name.isNotEmpty() && name != "." && name != ".." &&
            name.none { it == '/' || it == '\\' || it == File.separatorChar || it == '\u0000' }
    }

    /**
     * Acknowledges the item at dbIndex; the flag passed is isAudioAvailable.
     */
    private fun transferCompleteRequest() {
        val request = if (isAudioAvailable) {
            UrlUploadRequest.urlUploadCompleteRequest(dbIndex, true)
        } else {
            UrlUploadRequest.urlUploadCompleteRequest(dbIndex, false)
        }
        listener.executeRequest(request)
    }

    /**
     * Asks for the item's URL address, which is requested only when the upload info announced one.
     */
    private fun urlAddressRequest() {
        val request = UrlUploadRequest.urlAddressDataRequest(dbIndex)
        listener.executeRequest(request)
    }

    /**
     * Picks the next state before the base class records the error. A NOW_PRINTING_ERROR pauses
     * instead of ending: in a data phase sequenceNo steps back so the failed frame is asked for
     * again on resume (after frame 3 is requested sequenceNo is 4, and it returns to 3). Every
     * other error, including one with no result code, leads to COMPLETED, which the caller's
     * following doAction turns into onTaskFinished.
     */
    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        if (weldevikStatus != null) {
            if (weldevikStatus == ResultCode.NOW_PRINTING_ERROR) {
                if (state == UrlUploadState.IMAGE_DATA || state == UrlUploadState.AUDIO_DATA) sequenceNo--
                lastSate = state
                callback.onProcessingErrorOccured()
                // IDLE makes the doAction after this call do nothing, leaving lastSate for
                // restartTask.
                state = UrlUploadState.IDLE
            } else {
                state = UrlUploadState.COMPLETED
            }
        } else {
            state = UrlUploadState.COMPLETED
        }
        super.errorOccured(code, weldevikStatus, errorReason)
    }

    /**
     * While IDLE no request is outstanding, so the error is recorded and the resume target
     * changes: the next restartTask or continue call goes to COMPLETED and finishes the task.
     */
    override fun onConnectionLose() {
        if (state == UrlUploadState.IDLE) {
            // If the resume target is already COMPLETED, because of an earlier loss or timeout or
            // a pause after the last item, the recorded status is kept.
            if (lastSate != UrlUploadState.COMPLETED) status = WeldevikServiceStatus.CONNECTION_LOSE
            lastSate = UrlUploadState.COMPLETED
        } else {
            // The null result code makes errorOccured choose COMPLETED, and doAction then finishes
            // the task.
            errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
            doAction()
        }
    }

    /**
     * Same handling as onConnectionLose, recording OPERATION_TIMEOUT instead.
     */
    override fun onWriteTimeOut() {
        if (state == UrlUploadState.IDLE) {
            if (lastSate != UrlUploadState.COMPLETED) status = WeldevikServiceStatus.OPERATION_TIMEOUT
            lastSate = UrlUploadState.COMPLETED
        } else {
            errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
            doAction()
        }
    }

    /**
     * Parses the reply by its service ID, updates the transfer fields, chooses the next state and
     * always ends with doAction. A reply with a non-OK general status becomes INVALID_RESPONSE
     * unless its result code is NOW_PRINTING_ERROR, which pauses. An unlisted service ID, or a
     * support-info type other than battery or camera, leaves the state unchanged, so the closing
     * doAction performs the current step again.
     */
    @Throws(IOException::class)
    override fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status == WeldevikServiceStatus.OK) {
            when (response.serviceId) {
                SID.SUPPORT_FUNCTION_INFO -> {
                    val supportFuncInfoRes = SupportFunctionInfoResponse(byteArray)
                    if (supportFuncInfoRes.status == WeldevikServiceStatus.OK) {
                        if (supportFuncInfoRes.type == SupportFunctionInfoType.BATTERY_INFO) {
                            // A battery that is not good ends the task with LOW_POWER_ERROR.
                            if (supportFuncInfoRes.batteryInfo!!.isGood) {
                                state = UrlUploadState.CAMERA_INFO
                            } else {
                                errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, ResultCode.LOW_POWER_ERROR, null)
                            }
                        } else if (supportFuncInfoRes.type == SupportFunctionInfoType.CAMERA_FUNCTION_INFO) {
                            val cameraInfo = supportFuncInfoRes.cameraInfo!!
                            // Refreshed on every round. Zero ends the task here, and when an item
                            // completes, a count of 1 or less ends the task instead of starting
                            // another round.
                            soundChekisCount = cameraInfo.uploadNum
                            BTLog.i("Upload Count: $soundChekisCount")
                            state = if (soundChekisCount > 0) {
                                UrlUploadState.SOUND_CHECKI_CHECK
                            } else {
                                UrlUploadState.COMPLETED
                            }
                        }
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            supportFuncInfoRes.resultCode, supportFuncInfoRes.errorMessage
                        )
                    }
                }
                SID.URL_UPLOAD_INFO -> {
                    val uploadInfoRes = UrlUploadInfoResponse(byteArray)
                    if (uploadInfoRes.status == WeldevikServiceStatus.OK) {
                        // isImageAvailable also covers a print image, but the device file name is
                        // taken only when imageAvailable and audioAvailable are both set.
                        isImageAvailable = uploadInfoRes.imageAvailable || uploadInfoRes.printImageAvailable
                        isAudioAvailable = uploadInfoRes.audioAvailable
                        isAddressAvailable = uploadInfoRes.addressAvailable
                        dbIndex = uploadInfoRes.dbIndex

                        fileName = if (uploadInfoRes.imageAvailable && uploadInfoRes.audioAvailable) {
                            uploadInfoRes.fileName
                        } else {
                            null
                        }
                        BTLog.i("SoundCheki Info " + " fileName:" + fileName + " dbindex:" + dbIndex + " ")
                        // Clears the previous item's results so they cannot appear in this item's
                        // notice. Without any image the task completes, even if audio or an
                        // address was announced or more items were counted.
                        state = if (isImageAvailable) {
                            image = null
                            audio = null
                            address = null
                            UrlUploadState.IMAGE_START
                        } else {
                            UrlUploadState.COMPLETED
                        }
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, uploadInfoRes.resultCode, uploadInfoRes.errorMessage)
                    }
                }
                SID.URL_PICTURE_UPLOAD_START -> {
                    val imageStartRes = ImageReceiveStartResponse(byteArray)
                    if (imageStartRes.status == WeldevikServiceStatus.OK) {
                        fileSize = imageStartRes.pictureSize
                        frameSize = imageStartRes.frameSize
                        imageType = imageStartRes.pictureType
                        BTLog.i("SoundCheki ImageInfo " + " fileSize:" + fileSize + " frameSize:" + frameSize + " ")
                        // Restarting at frame 0 with an empty buffer lets each start reply,
                        // including one sent again after a resume, begin the transfer from
                        // scratch.
                        sequenceNo = 0
                        fileData.clear()
                        state = UrlUploadState.IMAGE_DATA
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, imageStartRes.resultCode, imageStartRes.errorMessage)
                    }
                }
                SID.URL_PICTURE_UPLOAD -> {
                    val downloadImageRes = ImageReceiveDataResponse(byteArray)
                    if (downloadImageRes.status == WeldevikServiceStatus.OK) {
                        // Each frame is requested only after the previous reply, so arrival order
                        // is sequence order; the reply's own frame number is not checked.
                        fileData.addAll(downloadImageRes.partialData!!.toList())
                        state = UrlUploadState.IMAGE_DATA
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            downloadImageRes.resultCode, downloadImageRes.errorMessage
                        )
                    }
                }
                SID.URL_PICTURE_UPLOAD_END -> {
                    // The end reply is not parsed beyond the general status checked above. The
                    // buffer is saved, and the next phase is the announced audio, then the
                    // address, then the acknowledgement.
                    BTLog.i("SoundCheki Image size received  :" + fileData.size + " ")
                    image = saveData(imageDir, imageType.extension)
                    // An item that could not be stored ends the task before the device is told
                    // that it was received.
                    if (image == null) errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "image not saved")
                    else state = when {
                        isAudioAvailable -> UrlUploadState.AUDIO_START
                        isAddressAvailable -> UrlUploadState.URL_ADDRESS
                        else -> UrlUploadState.TRANSFER_COMPLETE
                    }
                }
                SID.URL_AUDIO_UPLOAD_START -> {
                    val audioStartRes = AudioReceiveStartResponse(byteArray)
                    if (audioStartRes.status == WeldevikServiceStatus.OK) {
                        fileSize = audioStartRes.audioSize
                        frameSize = audioStartRes.frameSize
                        audioType = audioStartRes.audioType

                        BTLog.i("SoundCheki AudioInfo " + " fileSize:" + fileSize + " frameSize:" + frameSize + " ")
                        sequenceNo = 0
                        fileData.clear()
                        state = UrlUploadState.AUDIO_DATA
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, audioStartRes.resultCode, audioStartRes.errorMessage)
                    }
                }
                SID.URL_AUDIO_UPLOAD -> {
                    // Audio frames are parsed with the same response class as image frames.
                    val downloadAudioRes = ImageReceiveDataResponse(byteArray)
                    if (downloadAudioRes.status == WeldevikServiceStatus.OK) {
                        fileData.addAll(downloadAudioRes.partialData!!.toList())
                        state = UrlUploadState.AUDIO_DATA
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            downloadAudioRes.resultCode, downloadAudioRes.errorMessage
                        )
                    }
                }
                SID.URL_AUDIO_UPLOAD_END -> {
                    BTLog.i("SoundCheki Image size received  :" + fileData.size + " ")
                    audio = saveData(audioDir, audioType.extension)
                    // A failed audio save ends the task before the transfer is acknowledged, as
                    // for the image.
                    if (audio == null) errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "audio not saved")
                    else state = if (isAddressAvailable) {
                        UrlUploadState.URL_ADDRESS
                    } else {
                        UrlUploadState.TRANSFER_COMPLETE
                    }
                }
                SID.URL_UPLOAD_ADDRESS -> {
                    val urlAddressRes = UrlUploadAddressResponse(byteArray)
                    if (urlAddressRes.status == WeldevikServiceStatus.OK) {
                        address = urlAddressRes.address
                        BTLog.i("SoundCheki Upload Address  :" + address + " ")
                        state = UrlUploadState.TRANSFER_COMPLETE
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, urlAddressRes.resultCode, urlAddressRes.errorMessage)
                    }
                }
                SID.URL_UPLOAD_DATA_COMPLETE -> {
                    // The next state is chosen first. When an image was saved, that state moves
                    // into lastSate and the task parks in IDLE until the caller resumes it with
                    // soundChekiUploadCompletedContinueTask.
                    state = if (soundChekisCount > 1) {
                        UrlUploadState.BATTERY_INFO
                    } else {
                        UrlUploadState.COMPLETED
                    }

                    image?.let {
                        val type = if (isImageAvailable && isAudioAvailable) {
                            ReceivedMediaType.SOUND_CHEKI
                        } else {
                            ReceivedMediaType.PRINTED_IMAGE
                        }
                        val info = SoundChekiInfo(it, type)
                        info.uploadAddress = address
                        info.audio = audio
                        lastSate = state
                       state = UrlUploadState.IDLE
                        // The notifier runs on the main looper after a 100 ms delay; meanwhile the
                        // doAction at the end of this method does nothing because the state is
                        // IDLE.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed(SoundChekiNotifier(info, this@URLUploadTask), 100)
                    }
                }
                else -> {}
            }
        } else {
            errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, response.resultCode, response.errorMessage)
        }
        doAction()
    }

    /**
     * Clears the error recorded at the pause, so the resumed run does not finish with it, unless
     * the resume target is COMPLETED.
     */
    fun restartTask(){
        if (lastSate != UrlUploadState.COMPLETED) {
            status = WeldevikServiceStatus.OK
            resultCode = null
        }
        state = lastSate
        doAction()
    }

    /**
     * Resumes after the per-item notice without clearing status, so a connection loss or timeout
     * recorded during the pause finishes the task with that status.
     */
    fun soundChekiUploadCompletedContinueTask(){
        state = lastSate
        doAction()
    }

    /**
     * The first step runs synchronously, so the battery request has already been sent, or the task
     * has already finished on a failed check, before callback.onTaskStarted is called.
     */
    override fun start() {
        super.start()
        state = UrlUploadState.WELDEVIK_INFO_CHECK
        doAction()
        callback.onTaskStarted(this)
    }

    /**
     * IDLE is the parked state in which doAction does nothing, and COMPLETED reports the recorded
     * status to the listener.
     */
    internal enum class UrlUploadState {
        WELDEVIK_INFO_CHECK, BATTERY_INFO,
        CAMERA_INFO, SOUND_CHECKI_CHECK, IMAGE_START,
        IMAGE_DATA, IMAGE_END, AUDIO_START,
        AUDIO_DATA, AUDIO_END, URL_ADDRESS,
        TRANSFER_COMPLETE, COMPLETED, IDLE
    }
}
