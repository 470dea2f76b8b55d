/*
 * Downloads pending items from a connected camera one at a time and stores each one as files,
 * using a state machine in which every device reply sets the next state and processState then
 * sends the matching command. After the compatibility check it reads battery and camera function
 * info and then the item flags. It then fetches the image, and the audio if present, frame by
 * frame into dataBuffer, saves each to disk, fetches an upload address if one exists, and confirms
 * the item. Each finished item goes to the ShootCallback, and the task then pauses in IDLE, with
 * the next step kept in lastState, until resumeState or resume is called. Connection loss,
 * timeouts and device errors end the task through fail, except NOW_PRINTING_ERROR, which pauses
 * it.
 */
package app.camera.liveview

import android.media.ExifInterface
import app.bluetooth.ResultCode
import app.bluetooth.ShootCallback
import app.weldevik.device.ClientInfo
import app.weldevik.device.ImageUpload
import app.weldevik.device.WeldevikInfo
import app.protocol.log.Log2
import app.protocol.model.AudioType
import app.protocol.model.InfoType
import app.protocol.model.PictureType
import com.elsadex.bluetooth.util.ResultCode as PrinterResultCode
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.command.UrlUploadCommandFactory
import com.elsadex.bluetooth.data.response.BlobResponse
import com.elsadex.bluetooth.data.response.FlagsResponse
import com.elsadex.bluetooth.data.response.ImageInfoResponse
import com.elsadex.bluetooth.data.response.PicInfoAudioResponse
import com.elsadex.bluetooth.data.response.PicInfoPictureResponse
import com.elsadex.bluetooth.data.response.StringResponse
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.UUID
import kotlin.math.min

/**
 * start() must run before any reply arrives. dbIndex, the has flags and fileName come from the
 * latest URL_UPLOAD_INFO reply, and the size and frame fields are overwritten for each image or
 * audio download.
 */
class WeldevikUploadTask(
    private val weldevikInfo: WeldevikInfo,
    private val weldevikClientInfo: ClientInfo,
    private val imageDir: File,
    private val audioDir: File,
    private val callback: ShootCallback,
    listner: SessionListener
) : WeldevikTask(TaskType.URL_UPLOAD, listner) {


    /**
     * Listed in the order of a normal transfer. COMPLETED reports status to the listener and IDLE
     * sends nothing, so the task waits there until it is resumed.
     */
    enum class UploadState {
        WELDEVIK_INFO_CHECK,
        BATTERY_INFO,
        CAMERA_INFO,
        SOUND_CHECKI_CHECK,
        IMAGE_START,
        IMAGE_DATA,
        IMAGE_END,
        AUDIO_START,
        AUDIO_DATA,
        AUDIO_END,
        URL_ADDRESS,
        TRANSFER_COMPLETE,
        COMPLETED,
        IDLE
    }

    /**
     * The step to continue with when leaving IDLE. It stays IDLE until the first pause, and it is
     * forced to COMPLETED when the link drops or a write times out during a pause.
     */
    private var lastState = UploadState.IDLE

    private var state = UploadState.WELDEVIK_INFO_CHECK

    /**
     * Item index from the flags reply, passed in the image and audio start, address and
     * data-complete commands for that item.
     */
    private var dbIndex = 0
    /**
     * Per-item flags. An item without an image ends the task, and audio and address are only
     * fetched after the image.
     */
    private var hasImage = false
    private var hasAudio = false
    private var hasUrl = false

    /**
     * Name proposed by the camera. saveFile overwrites it with the name actually used, so the
     * audio file starts from the name the image was saved under.
     */
    private var fileName: String? = null
    private var imageType = PictureType.PICINF_PICTYPE_NONE
    private var audioType = AudioType.PICINF_AUDIO_NONE
    /**
     * frameSize, fileSize and frameIndex describe whichever download is running. frameIndex counts
     * the frames already requested, including the one in flight.
     */
    private var frameSize = 0
    private var fileSize = 0
    private var frameIndex = 0
    /**
     * Holds the bytes of the current image or audio. It is cleared at each start reply and written
     * out by saveFile.
     */
    private val dataBuffer = ArrayList<Byte>()
    private var uploadAddress: String? = null
    /**
     * Only set by saveFile and never cleared. audioFile and uploadAddress, by contrast, are reset
     * after each hand-off so they do not carry over into an item without audio or an address.
     */
    private var imageFile: File? = null
    private var audioFile: File? = null

    /**
     * Items waiting on the camera, refreshed from camera function info in each round. A value
     * above 1 after a confirmed item sends the task back to BATTERY_INFO.
     */
    private var uploadCount = 0

    override fun start() {
        super.start()
        // The compatibility check runs synchronously and chains straight into the battery request
        // before onTaskStarted is called.
        state = UploadState.WELDEVIK_INFO_CHECK
        processState()
        callback.onTaskStarted(this)
    }

    override fun onConnectionLose() {
        // While paused in IDLE, only lastState and, unless the task was to end anyway, the status
        // are changed, so a later resume reports completion instead of continuing the transfer.
        if (state == UploadState.IDLE) {
            if (lastState != UploadState.COMPLETED) status = ResultCode.CONNECTION_LOSE
            lastState = UploadState.COMPLETED
        } else {
            fail(ResultCode.CONNECTION_LOSE, null, null)
            processState()
        }
    }


    /**
     * Unlike onConnectionLose, a timeout during a pause leaves status untouched, so a later resume
     * reports completion with whatever status was current.
     */
    override fun onWriteTimeOut() {
        if (state == UploadState.IDLE) {
            lastState = UploadState.COMPLETED
        } else {
            fail(ResultCode.OPERATION_TIMEOUT, null, null)
            processState()
        }
    }


    /**
     * NOW_PRINTING_ERROR pauses instead of ending. The current step is saved in lastState, and in
     * a data step frameIndex is stepped back so that resuming requests the same frame again.
     * Example: frame 3 was requested, leaving frameIndex at 4; the decrement gives 3, and resume
     * sends frame 3 again. Any other error moves to COMPLETED, so the caller's next processState
     * reports to the listener.
     */
    override fun fail(
        code: ResultCode,
        result: PrinterResultCode?,
        message: String?
    ) {
        if (result != null && result == PrinterResultCode.NOW_PRINTING_ERROR) {
            lastState = state
            if (state == UploadState.IMAGE_DATA || state == UploadState.AUDIO_DATA) frameIndex--
            callback.onProcessingErrorOccured()
            state = UploadState.IDLE
        } else {
            state = UploadState.COMPLETED
        }
        super.fail(code, result, message)
    }

    /**
     * Clears the status and result left by a paused failure before retrying, unless the resume
     * target is COMPLETED. resumeState() continues without clearing them, as after the pause that
     * follows onSoundCheckiReceived.
     */
    fun resume() {
        if (lastState != UploadState.COMPLETED) {
            status = ResultCode.OK
            result = null
        }
        state = lastState
        processState()
    }

    /**
     * Before any pause lastState is IDLE, so calling this at that point sends nothing.
     */
    fun resumeState() {
        state = lastState
        processState()
    }


    /**
     * Runs synchronously from start(). The local status shadows the field, hence this.status. A
     * failed check goes straight to COMPLETED and reports that code.
     */
    private fun checkWeldevikInfo() {
        val status = checkCompatibility(weldevikInfo, weldevikClientInfo)
        if (status == ResultCode.OK) {
            state = UploadState.BATTERY_INFO
        } else {
            this.status = status
            state = UploadState.COMPLETED
        }
        processState()
    }

    private fun sendSoundCheckInfo() {
        val command = UrlUploadCommandFactory.createUrlUploadInfo()
        listener.executeRequest(command)
    }

    private fun sendImageStart() {
        val command = UrlUploadCommandFactory.createUrlPictureUploadStart(dbIndex)
        listener.executeRequest(command)
    }

    /**
     * Frames are requested by index until frameSize * frameIndex reaches fileSize. Example:
     * fileSize 2500 and frameSize 1000 request frames 0, 1 and 2; at frameIndex 3, 3000 >= 2500,
     * so the end step runs at once. frameIndex is raised before the request.
     */
    private fun sendNextImageFrame() {
        if (frameSize * frameIndex >= fileSize) {
            state = UploadState.IMAGE_END
            processState()
        } else {
            frameIndex++
            val command = UrlUploadCommandFactory.createUrlPictureUpload(frameIndex - 1)
            listener.executeRequest(command)
        }
    }

    private fun sendImageEnd() {
        val command = UrlUploadCommandFactory.createUrlPictureUploadEnd()
        listener.executeRequest(command)
    }

    private fun sendAudioStart() {
        val command = UrlUploadCommandFactory.createUrlAudioUploadStart(dbIndex)
        listener.executeRequest(command)
    }

    /**
     * Same frame loop as for the image, ending in AUDIO_END.
     */
    private fun sendNextAudioFrame() {
        if (frameSize * frameIndex >= fileSize) {
            state = UploadState.AUDIO_END
            processState()
        } else {
            frameIndex++
            val command = UrlUploadCommandFactory.createUrlAudioUpload(frameIndex - 1)
            listener.executeRequest(command)
        }
    }

    private fun sendAudioEnd() {
        val command = UrlUploadCommandFactory.createUrlAudioUploadEnd()
        listener.executeRequest(command)
    }

    private fun sendUrlAddressRequest() {
        val command = UrlUploadCommandFactory.createUrlUploadAddress(dbIndex)
        listener.executeRequest(command)
    }

    /**
     * Sent once for each stored item, whether or not audio or an address was fetched. Its reply
     * decides between another round and COMPLETED.
     */
    private fun sendTransferComplete() {
        val command =
            UrlUploadCommandFactory.createUrlUploadDataComplete(dbIndex, true, true, true)
        listener.executeRequest(command)
    }

    /**
     * Each reply is parsed by service id and stored into fields. The branches only choose the next
     * state, and the single processState at the end sends the next command or reports the result.
     * A failed common header ends the task with INVALID_RESPONSE before the service is looked at.
     */
    override fun onDataReceived(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status == ResultCode.OK) {
            when (response.serviceId) {
                ResponseType.SUPPORT_FUNCTION_INFO -> {
                    val result = ImageInfoResponse(byteArray)
                    if (result.status == ResultCode.OK) {
                        if (result.type == InfoType.BATTERY_INFO) {
                            // Only a charging camera proceeds; otherwise the task ends with
                            // LOW_POWER_ERROR.
                            if (result.battery!!.isCharging) {
                                state = UploadState.CAMERA_INFO
                            } else {
                                fail(
                                    ResultCode.WELDEVIK_ERROR,
                                    PrinterResultCode.LOW_POWER_ERROR,
                                    null
                                )
                            }
                        } else if (result.type == InfoType.CAMERA_FUNCTION_INFO) {
                            uploadCount = result.cameraFunction!!.uploadCount
                            Log2.instance.info("Upload Count: ${uploadCount}")
                            // Zero waiting items ends the task with its current status.
                            state = if (uploadCount > 0) {
                                UploadState.SOUND_CHECKI_CHECK
                            } else {
                                UploadState.COMPLETED
                            }
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, result.resultCode, result.errorMessage)
                    }
                }
                ResponseType.URL_UPLOAD_INFO -> {
                    val result = FlagsResponse(byteArray)
                    if (result.status == ResultCode.OK) {
                        hasImage = result.imageAvailable
                        hasAudio = result.audioAvailable
                        hasUrl = result.addressAvailable
                        dbIndex = result.dbIndex
                        fileName = result.fileName
                        Log2.instance.info(
                            "SoundCheki Info  fileName:${fileName} dbindex:${dbIndex} "
                        )
                        // An item without an image ends the task, and its audio and address flags
                        // are not acted on.
                        state = if (hasImage) {
                            UploadState.IMAGE_START
                        } else {
                            UploadState.COMPLETED
                        }
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, result.resultCode, result.errorMessage)
                    }
                }
                ResponseType.URL_PICTURE_UPLOAD_START -> {
                    val result = PicInfoPictureResponse(byteArray)
                    if (result.status == ResultCode.OK) {
                        fileSize = result.pictureSize
                        frameSize = result.frameSize
                        imageType = result.pictureType
                        Log2.instance.info(
                            "SoundCheki ImageInfo  fileSize:${fileSize} frameSize:${frameSize} "
                        )
                        frameIndex = 0
                        dataBuffer.clear()
                        state = UploadState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, result.resultCode, result.errorMessage)
                    }
                }
                ResponseType.URL_PICTURE_UPLOAD -> {
                    val result = BlobResponse(byteArray)
                    if (result.status == ResultCode.OK) {
                        // Frames are appended in reply order, each after the one requested before
                        // it.
                        dataBuffer.addAll(result.data!!.toList())
                        state = UploadState.IMAGE_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, result.resultCode, result.errorMessage)
                    }
                }
                ResponseType.URL_PICTURE_UPLOAD_END -> {
                    Log2.instance.info("SoundCheki Image size received  :${dataBuffer.size} ")
                    imageFile = saveFile(imageDir, imageType.extension)
                    // An item that could not be stored ends the task before the camera is told
                    // that it was received.
                    if (imageFile == null) fail(ResultCode.INVALID_RESPONSE, null, "image not saved")
                    else state = if (hasAudio) {
                        UploadState.AUDIO_START
                    } else if (hasUrl) {
                        UploadState.URL_ADDRESS
                    } else {
                        UploadState.TRANSFER_COMPLETE
                    }
                }
                ResponseType.URL_AUDIO_UPLOAD_START -> {
                    val result = PicInfoAudioResponse(byteArray)
                    if (result.status == ResultCode.OK) {
                        fileSize = result.audioSize
                        frameSize = result.frameSize
                        audioType = result.audioType
                        Log2.instance.info(
                            "SoundCheki AudioInfo  fileSize:${fileSize} frameSize:${frameSize} "
                        )
                        frameIndex = 0
                        dataBuffer.clear()
                        state = UploadState.AUDIO_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, result.resultCode, result.errorMessage)
                    }
                }
                ResponseType.URL_AUDIO_UPLOAD -> {
                    val result = BlobResponse(byteArray)
                    if (result.status == ResultCode.OK) {
                        dataBuffer.addAll(result.data!!.toList())
                        state = UploadState.AUDIO_DATA
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, result.resultCode, result.errorMessage)
                    }
                }
                ResponseType.URL_AUDIO_UPLOAD_END -> {
                    Log2.instance.info("SoundCheki Image size received  :${dataBuffer.size} ")
                    audioFile = saveFile(audioDir, audioType.extension)
                    // Same save rule as for the image, with the stem starting from the name the
                    // image ended up with.
                    if (audioFile == null) fail(ResultCode.INVALID_RESPONSE, null, "audio not saved")
                    else state = if (hasUrl) {
                        UploadState.URL_ADDRESS
                    } else {
                        UploadState.TRANSFER_COMPLETE
                    }
                }
                ResponseType.URL_UPLOAD_ADDRESS -> {
                    val result = StringResponse(byteArray)
                    if (result.status == ResultCode.OK) {
                        uploadAddress = result.text
                        Log2.instance.info("SoundCheki Upload Address  :${uploadAddress} ")
                        state = UploadState.TRANSFER_COMPLETE
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, result.resultCode, result.errorMessage)
                    }
                }
                ResponseType.URL_UPLOAD_DATA_COMPLETE -> {
                    // More items go back through battery and camera info, which refreshes
                    // uploadCount; otherwise the task completes.
                    state = if (uploadCount > 1) {
                        UploadState.BATTERY_INFO
                    } else {
                        UploadState.COMPLETED
                    }
                    // The item is handed over and the task pauses in IDLE with the chosen step in
                    // lastState, so processState below sends nothing until resumeState. With no
                    // image file, the chosen step runs at once.
                    imageFile?.let { file ->
                        val imageUpload = ImageUpload(file)
                        imageUpload.setAudioFile(audioFile)
                        imageUpload.setUploadUrl(uploadAddress)
                        callback.onSoundCheckiReceived(imageUpload)
                        audioFile = null
                        uploadAddress = null
                        lastState = state
                        state = UploadState.IDLE
                    }
                }
                else -> {}
            }
        } else {
            fail(ResultCode.INVALID_RESPONSE, response.resultCode, response.errorMessage)
        }
        processState()
    }


    /**
     * Runs the action for the current state. It is called after each state change, sometimes
     * recursively through checkWeldevikInfo and the frame senders. IDLE and unlisted states do
     * nothing, which is how the task waits.
     */
    private fun processState() {
        // Once the task is cancelled, no further command is sent; the listener is told of
        // cancellation instead.
        if (isCancelled) {
            listener.onTaskFinished(ResultCode.CANCELLED, null)
            return
        }
        when (state) {
            UploadState.WELDEVIK_INFO_CHECK -> checkWeldevikInfo()
            UploadState.BATTERY_INFO -> requestBatteryInfo()
            UploadState.CAMERA_INFO -> requestCameraFunctionInfo()
            UploadState.SOUND_CHECKI_CHECK -> sendSoundCheckInfo()
            UploadState.IMAGE_START -> {
                callback.onImageReceivingStarted()
                callback.onProgress(0)
                sendImageStart()
            }
            UploadState.IMAGE_DATA -> {
                // Progress from the frames already requested, in integer percent and capped at
                // 100. Example: frameSize 1000, fileSize 2500 and frameIndex 2 give 200000 / 2500
                // = 80; frameIndex 3 gives 120, which is reported as 100.
                val persent = min(frameIndex * frameSize * 100 / fileSize, 100)
                callback.onProgress(persent)
                sendNextImageFrame()
            }
            UploadState.IMAGE_END -> {
                // 100 is reported only after the end command has gone out.
                sendImageEnd()
                callback.onProgress(100)
            }
            UploadState.AUDIO_START -> {
                callback.onAudioReceivingStarted()
                callback.onProgress(0)
                sendAudioStart()
            }
            UploadState.AUDIO_DATA -> {
                val persent = min(frameIndex * frameSize * 100 / fileSize, 100)
                callback.onProgress(persent)
                sendNextAudioFrame()
            }
            UploadState.AUDIO_END -> {
                sendAudioEnd()
                callback.onProgress(100)
            }
            UploadState.URL_ADDRESS -> sendUrlAddressRequest()
            UploadState.TRANSFER_COMPLETE -> sendTransferComplete()
            // Reports the current status, which is OK unless a compatibility error, a failure or a
            // connection loss changed it.
            UploadState.COMPLETED -> listener.onTaskFinished(status, null)
            else -> {
            }
        }
    }

    // Writes the buffered data to a uniquely named file in dir; JPEG images get a 90° orientation tag.
    private fun saveFile(dir: File, ext: String): File? {
        // fileName is read, possibly replaced and then given a numbered suffix, so after this call
        // it holds the stem actually written.
        val label = fileName
        // A missing name, or one containing path parts, is replaced by "WELDEVIK" plus the start of
        // a random UUID, 20 characters in all.
        if (label == null || !isPlainName(label)) {
            fileName =
                ("WELDEVIK" + UUID.randomUUID().toString()).slice(IntRange(0, 19))
        }
        var file = File(dir, fileName + ext)
        var index = 0
        // Each collision adds (1), (2) and so on to the first 20 characters of the stem. Example:
        // if stem abc with ext already exists, it becomes abc(1), or abc(2) if that exists too.
        val baseName = fileName?.take(20)
        while (file.exists()) {
            index++
            fileName = baseName + "(" + index + ")"
            file = File(dir, fileName + ext)
        }
        Log2.instance.info("fileName=$fileName")
        // A file that could not be written gives null; an EXIF failure is only logged.
        var written = false
        try {
            FileOutputStream(file).use { fos ->
                fos.write(dataBuffer.toByteArray())
                fos.flush()
            }
            // Set only after the stream closes, so a later EXIF failure still returns the written
            // file.
            written = true
            if (ext == PictureType.PICINF_PICTYPE_JPEG.extension) {
                val exif = ExifInterface(file.path)
                exif.setAttribute(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_ROTATE_90.toString()
                )
                exif.saveAttributes()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Log2.instance.error(e.localizedMessage)
        } catch (e: Exception) {
            e.printStackTrace()
            Log2.instance.error(e.localizedMessage)
        }
        return file.takeIf { written }
    }

    // A name without directory components, so the file is created directly in its folder.
    private fun isPlainName(name: String): Boolean {
        // File.name keeps only the last path component, so any separator makes it differ from
        // name. . and .. are rejected because they name directories.
        return File(name).name == name && name != "." && name != ".."
    }
}
