/*
 * Downloads a camera's logs as a state machine: doAction sends at most one request through the
 * task listener, and processResponse parses the reply, sets the next state and calls doAction
 * again. The subtotal log comes first, then two camera settings reads for models other than "HM1",
 * then the shooting, FC release and print date logs, and for model "FI019" the shooting and print
 * filter logs, until COMPLETED reports to the callback and listener. Each log takes a start
 * request giving its sizes, paged data requests filling receivedData, and a clear request. All
 * traffic is also logged as hex text in builder.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikCameraLogCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.CameraSettingsGetRequest
import com.elsadex.bluetooth.data.request.DeviceLogRequest
import com.elsadex.bluetooth.data.response.CameraSettingsGetResponse
import com.elsadex.bluetooth.data.response.DateLogClearResponse
import com.elsadex.bluetooth.data.response.DateLogDataResponse
import com.elsadex.bluetooth.data.response.DateLogStartResponse
import com.elsadex.bluetooth.data.response.FilterLogClearResponse
import com.elsadex.bluetooth.data.response.FilterLogDataResponse
import com.elsadex.bluetooth.data.response.FilterLogStartResponse
import com.elsadex.bluetooth.data.response.SubTotalLogDataResponse
import com.elsadex.bluetooth.data.response.SubTotalLogStartResponse
import com.elsadex.bluetooth.models.DateLogInfo
import com.elsadex.bluetooth.models.FilterLogInfo
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.models.SettingsLog
import com.elsadex.bluetooth.models.SubTotalLogInfo
import com.elsadex.bluetooth.models.SubTotalLogInfoBo19
import com.elsadex.bluetooth.models.SubTotalLogInfoDm1
import com.elsadex.bluetooth.util.CameraLogDateType
import com.elsadex.bluetooth.util.CameraLogFilterType
import com.elsadex.bluetooth.util.CameraSettingsGetType
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

/**
 * The paging fields and receivedData are shared by every log kind and reset by each start
 * response, so the logs must be fetched one after another, as the state order does.
 */
class CameraLogTask(
    val weldevikInfo: WeldevikInfo,
    private val weldevikClientInfo: WeldevikClientInfo,
    val callback: IWeldevikCameraLogCallback,
    listener: ITaskListner
) : BaseTask(TaskType.CAMERA_LOG, listener) {

    /**
     * Hex transcript of every request and response. start empties it, and the COMPLETED step
     * passes its text to callback.onRequestResponseData. It is public.
     */
    val builder = StringBuilder()

    /**
     * Steps in run order. Each log kind has START, DATA and CLEAR steps. DATA repeats until the
     * requested frames cover the log size. For date and filter logs, CLEAR first reports the
     * collected bytes and then sends the clear request.
     */
    private enum class CameraLogState {
        WELDEVIK_INFO_CHECK,
        GET_SUBTOTAL_START,
        GET_SUBTOTAL_DATA,
        GET_SUBTOTAL_CLEAR,
        GET_CAMERA_SETTINGS_EXPERIENCE,
        GET_CAMERA_FAVORITE_SETTING,
        GET_SHOOTING_DATE_START,
        GET_SHOOTING_DATE_DATA,
        GET_SHOOTING_DATE_CLEAR,
        GET_FC_RELEASE_DATE_START,
        GET_FC_RELEASE_DATE_DATA,
        GET_FC_RELEASE_DATE_CLEAR,
        GET_PRINT_DATE_START,
        GET_PRINT_DATE_DATA,
        GET_PRINT_DATE_CLEAR,
        GET_SHOOTING_FILTER_START,
        GET_SHOOTING_FILTER_DATA,
        GET_SHOOTING_FILTER_CLEAR,
        GET_PRINT_FILTER_START,
        GET_PRINT_FILTER_DATA,
        GET_PRINT_FILTER_CLEAR,
        COMPLETED
    }

    /**
     * Set only on the non-"HM1" path, when the subtotal clear response arrives. The two camera
     * settings replies then attach a SettingsLog to it before it is reported.
     */
    private var subTotalLogInfo: SubTotalLogInfoBo19? = null

    private var state = CameraLogState.WELDEVIK_INFO_CHECK
    /**
     * Bytes per data frame and total log bytes, both taken from the latest start response. Paging
     * stops once frameSize * sequenceNo reaches dataSize.
     */
    private var frameSize: Int = 0
    private var dataSize: Int = 0
    /**
     * Index of the next data frame to request. It is reset to 0 by each start response and
     * incremented before each data request goes out.
     */
    private var sequenceNo: Int = 0
    /**
     * Taken from the subtotal start response. It is passed to the callback with the subtotal log,
     * and into SubTotalLogInfoDm1 on the "HM1" path.
     */
    private var profileInfo: Int = 0

    /**
     * Bytes of the log currently being paged in. Each start response clears it, and each
     * successful data response appends to it.
     */
    private var receivedData = ArrayList<Byte>()

    /**
     * Runs the two-argument check on the device and client info. On OK the run moves on to the
     * subtotal log. Otherwise the failing status is kept and the run goes straight to COMPLETED.
     * Either way doAction is called directly, because this step sends no request and so no
     * response will drive the next step.
     */
    private fun checkWeldevikInfo() {

        val checkStatus = checkWeldevikInfo(weldevikInfo, weldevikClientInfo)

        if (checkStatus == WeldevikServiceStatus.OK) {

            state = CameraLogState.GET_SUBTOTAL_START

        } else {
            status = checkStatus
            state = CameraLogState.COMPLETED
        }

        doAction()
    }

    /**
     * Sends at most one request per call. The next call comes from processResponse, or from a
     * direct call when a step needs no request (weldevik check, paging done, COMPLETED).
     */
    private fun doAction() {
        when(state) {

            CameraLogState.WELDEVIK_INFO_CHECK -> {
                checkWeldevikInfo()
            }
            CameraLogState.GET_SUBTOTAL_START -> {
                startSubTotalRequest()
            }
            CameraLogState.GET_SUBTOTAL_DATA -> {
                startSubTotalDataRequest()
            }
            CameraLogState.GET_SUBTOTAL_CLEAR -> {
                startSubTotalClearRequest()
            }
            CameraLogState.GET_CAMERA_SETTINGS_EXPERIENCE -> {
                startCameraSettingsGetRequest(CameraSettingsGetType.EXPERIENCE_IN_SETTING_FAVORITES)
            }
            CameraLogState.GET_CAMERA_FAVORITE_SETTING -> {
                startCameraSettingsGetRequest(CameraSettingsGetType.FAVORITE_SETTING)
            }
            CameraLogState.GET_SHOOTING_DATE_START -> {
                startShootingDateLogRequest()
            }
            CameraLogState.GET_SHOOTING_DATE_DATA -> {
                startShootingDateLogDataRequest()
            }
            // Reached from the data step once every frame has been requested and its reply
            // processed, so receivedData holds the whole shooting date log. The log is reported
            // before the clear request is sent, so the callback already has it even if clearing
            // then fails.
            CameraLogState.GET_SHOOTING_DATE_CLEAR -> {
                val dateLogInfo = DateLogInfo(receivedData)
                callback.onDateLogReceived(dateLogInfo, CameraLogDateType.SHOOTING_DATE)
                startShootingDateLogClearRequest()
            }
            CameraLogState.GET_FC_RELEASE_DATE_START -> {
                startFcReleaseDateLogRequest()
            }
            CameraLogState.GET_FC_RELEASE_DATE_DATA -> {
                startFcReleaseDateLogDataRequest()
            }
            CameraLogState.GET_FC_RELEASE_DATE_CLEAR -> {
                val dateLogInfo = DateLogInfo(receivedData)
                callback.onDateLogReceived(dateLogInfo, CameraLogDateType.FC_RELEASE_DATE)
                startFcReleaseDateLogClearRequest()
            }
            CameraLogState.GET_PRINT_DATE_START -> {
                startPrintDateLogRequest()
            }
            CameraLogState.GET_PRINT_DATE_DATA -> {
                startPrintDateLogDataRequest()
            }
            CameraLogState.GET_PRINT_DATE_CLEAR -> {
                val dateLogInfo = DateLogInfo(receivedData)
                callback.onDateLogReceived(dateLogInfo, CameraLogDateType.PRINT_DATE)
                startPrintDateLogClearRequest()
            }
            CameraLogState.GET_SHOOTING_FILTER_START -> {
                startShootingFilterLogRequest()
            }
            CameraLogState.GET_SHOOTING_FILTER_DATA -> {
                startShootingFilterLogDataRequest()
            }
            CameraLogState.GET_SHOOTING_FILTER_CLEAR -> {
                // Filter logs follow the same order as date logs: report the gathered bytes, then
                // ask the device to clear them.
                val filterLogInfo = FilterLogInfo(receivedData)
                callback.onFilterLogReceived(filterLogInfo, CameraLogFilterType.SHOOTING_FILTER)
                startShootingFilterLogClearRequest()
            }
            CameraLogState.GET_PRINT_FILTER_START -> {
                startPrintFilterLogRequest()
            }
            CameraLogState.GET_PRINT_FILTER_DATA -> {
                startPrintFilterLogDataRequest()
            }
            CameraLogState.GET_PRINT_FILTER_CLEAR -> {
                val filterLogInfo = FilterLogInfo(receivedData)
                callback.onFilterLogReceived(filterLogInfo, CameraLogFilterType.PRINTING_FILTER)
                startPrintFilterLogClearRequest()
            }
            // Reached when the last log is cleared, and after any errorOccured call followed by
            // doAction. The hex transcript is delivered first, then the listener gets the final
            // status and resultCode.
            CameraLogState.COMPLETED -> {
                callback.onRequestResponseData(builder.toString())
                listener.onTaskFinished(status, resultCode)
            }
        }
    }

    /**
     * The request is handed to the listener, then its bytes are appended to the transcript. Each
     * byte becomes two uppercase hex digits and a space. Java's formatter prints a negative byte
     * such as -1 as FF.
     */
    private fun executeRequest(request: Request) {
        listener.executeRequest(request)

        val rBuffer = request.toBytes()
        builder.append("\nRequest:")
        for (r in rBuffer) {
            builder.append(String.format("%02X ", r))
        }
    }

    private fun startCameraSettingsGetRequest(type: CameraSettingsGetType) {
        executeRequest(CameraSettingsGetRequest(type))
    }

    private fun startFcReleaseDateLogClearRequest() {
        executeRequest(DeviceLogRequest.fcReleaseDateLogClearRequest())
    }

    private fun startFcReleaseDateLogDataRequest() {

        // Paging ends once the frames already requested cover dataSize. With dataSize 250 and
        // frameSize 100, frames 0, 1 and 2 are requested because 0, 100 and 200 are below 250. At
        // sequenceNo 3 the product 300 ends paging. With dataSize 0 no data request is sent at
        // all.
        if ((frameSize * sequenceNo) >= dataSize) {
            state = CameraLogState.GET_FC_RELEASE_DATE_CLEAR
            // doAction is called directly because nothing is sent here. The clear step then
            // reports the collected bytes and sends the clear request.
            doAction()
            return
        }

        val request = DeviceLogRequest.fcReleaseDateLogDataRequest(sequenceNo)
        // Incremented before sending, so the end test on the next pass counts this frame as
        // already fetched.
        sequenceNo++
        executeRequest(request)
    }

    private fun startFcReleaseDateLogRequest() {
        executeRequest(DeviceLogRequest.fcReleaseDateLogStartRequest())
    }

    private fun startPrintDateLogClearRequest() {
        executeRequest(DeviceLogRequest.printDateLogClearRequest())
    }

    private fun startPrintDateLogDataRequest() {

        if ((frameSize * sequenceNo) >= dataSize) {
            state = CameraLogState.GET_PRINT_DATE_CLEAR
            doAction()
            return
        }

        val request = DeviceLogRequest.printDateLogDataRequest(sequenceNo)
        sequenceNo++
        executeRequest(request)
    }

    private fun startPrintDateLogRequest() {
        executeRequest(DeviceLogRequest.printDateLogStartRequest())
    }

    private fun startPrintFilterLogClearRequest() {
        executeRequest(DeviceLogRequest.printFilterLogClearRequest())
    }

    private fun startPrintFilterLogDataRequest() {

        if ((frameSize * sequenceNo) >= dataSize) {
            state = CameraLogState.GET_PRINT_FILTER_CLEAR
            doAction()
            return
        }

        val request = DeviceLogRequest.printFilterLogDataRequest(sequenceNo)
        sequenceNo++
        executeRequest(request)
    }

    private fun startPrintFilterLogRequest() {
        executeRequest(DeviceLogRequest.printFilterLogStartRequest())
    }

    private fun startShootingDateLogClearRequest() {
        executeRequest(DeviceLogRequest.shootingDateLogClearRequest())
    }

    private fun startShootingDateLogDataRequest() {

        if ((frameSize * sequenceNo) >= dataSize) {
            state = CameraLogState.GET_SHOOTING_DATE_CLEAR
            doAction()
            return
        }

        val request = DeviceLogRequest.shootingDateLogDataRequest(sequenceNo)
        sequenceNo++
        executeRequest(request)
    }

    private fun startShootingDateLogRequest() {
        executeRequest(DeviceLogRequest.shootingDateLogStartRequest())
    }

    private fun startShootingFilterLogClearRequest() {
        executeRequest(DeviceLogRequest.shootingFilterLogClearRequest())
    }

    private fun startShootingFilterLogDataRequest() {

        if ((frameSize * sequenceNo) >= dataSize) {
            state = CameraLogState.GET_SHOOTING_FILTER_CLEAR
            doAction()
            return
        }

        val request = DeviceLogRequest.shootingFilterLogDataRequest(sequenceNo)
        sequenceNo++
        executeRequest(request)
    }

    private fun startShootingFilterLogRequest() {
        executeRequest(DeviceLogRequest.shootingFilterLogStartRequest())
    }

    private fun startSubTotalClearRequest() {
        executeRequest(DeviceLogRequest.subTotatalLogClearRequest())
    }

    private fun startSubTotalDataRequest() {

        // Unlike the date and filter logs, the subtotal bytes are not reported at the CLEAR step.
        // They are parsed only when the clear response arrives.
        if ((frameSize * sequenceNo) >= dataSize) {
            state = CameraLogState.GET_SUBTOTAL_CLEAR
            doAction()
            return
        }

        val request = DeviceLogRequest.subTotalLogDataRequest(sequenceNo)
        sequenceNo++
        executeRequest(request)
    }

    private fun startSubTotalRequest() {
        executeRequest(DeviceLogRequest.subTotatalLogStartRequest())
    }

    /**
     * Forces COMPLETED before the base handling. The doAction that callers run next then finishes
     * the task instead of sending the next request.
     */
    override fun errorOccured(
        code: WeldevikServiceStatus,
        weldevikStatus: ResultCode?,
        errorReason: String?
    ) {
        state = CameraLogState.COMPLETED

        super.errorOccured(code, weldevikStatus, errorReason)
    }

    /**
     * Connection loss and write timeout arrive outside processResponse, so these handlers call
     * doAction themselves to reach COMPLETED.
     */
    override fun onConnectionLose() {
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        doAction()
    }

    override fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }

    @Throws(IOException::class)
    override fun processResponse(byteArray: ByteArray) {

        // The generic Response supplies the status and service id used to dispatch. Each branch
        // then parses the same bytes again with its own response type.
        val printerResponse = Response(byteArray)

        builder.append("\nResponse:")
        for (b in byteArray) {
            builder.append(String.format("%02X ", b))
        }
        builder.append("\n")

        // A failed response at this level ends the task with the response's own status. The
        // service-specific responses below report WELDEVIK_ERROR instead.
        if (printerResponse.status == WeldevikServiceStatus.OK) {
            when (printerResponse.serviceId) {
                SID.CAMERA_LOG_SUBTOTAL_START -> {
                    val subTotalLogStartResponse = SubTotalLogStartResponse(byteArray)
                    if (subTotalLogStartResponse.status == WeldevikServiceStatus.OK) {
                        dataSize = subTotalLogStartResponse.dataSize
                        frameSize = subTotalLogStartResponse.frameSize
                        // A start response resets paging and discards the previous log's bytes.
                        // The subtotal start response also supplies profileInfo.
                        sequenceNo = 0
                        receivedData.clear()
                        this.profileInfo = subTotalLogStartResponse.profileInfo

                        state = CameraLogState.GET_SUBTOTAL_DATA
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            subTotalLogStartResponse.resultCode, subTotalLogStartResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_SUBTOTAL_DATA -> {
                    val subTotalLogDataResponse = SubTotalLogDataResponse(byteArray)
                    if (subTotalLogDataResponse.status == WeldevikServiceStatus.OK) {
                        // Appends this frame's bytes. The state stays GET_SUBTOTAL_DATA, so
                        // doAction requests the next frame or, once the frames cover dataSize,
                        // moves to the clear step.
                        this.receivedData.addAll(subTotalLogDataResponse.content!!.toList())
                        state = CameraLogState.GET_SUBTOTAL_DATA
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            subTotalLogDataResponse.resultCode, subTotalLogDataResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_SUBTOTAL_CLEAR -> {
                    // "HM1" models build SubTotalLogInfoDm1 from the bytes and profileInfo and
                    // report it at once, skipping the camera settings steps. Other models build
                    // SubTotalLogInfoBo19 and report it only after both settings reads.
                    if(weldevikInfo.modelNumber == "HM1") {
                        val subTotalLogInfo = SubTotalLogInfoDm1(
                            this.receivedData,
                            this.profileInfo
                        )
                        callback.onSubTotalLogReceived(subTotalLogInfo, this.profileInfo)
                        state = CameraLogState.GET_SHOOTING_DATE_START
                    } else {
                        subTotalLogInfo = SubTotalLogInfoBo19(this.receivedData)
                        state = CameraLogState.GET_CAMERA_SETTINGS_EXPERIENCE
                    }
                }
                SID.CAMERA_SETTINGS_GET -> {
                    val cameraSettingsGetResponse = CameraSettingsGetResponse(byteArray)
                    if(cameraSettingsGetResponse.status == WeldevikServiceStatus.OK) {
                        // The experience read always comes before the favorite-setting read. It
                        // creates the SettingsLog that the favorite-setting reply later updates in
                        // place.
                        if (cameraSettingsGetResponse.type == CameraSettingsGetType.EXPERIENCE_IN_SETTING_FAVORITES) {

                            state = CameraLogState.GET_CAMERA_FAVORITE_SETTING

                            val settingsLog = SettingsLog()
                            settingsLog.updateValues(cameraSettingsGetResponse)
                            val logInfo: SubTotalLogInfo? = subTotalLogInfo
                            logInfo?.settingsLog = settingsLog
                        } else {
                            val logInfo: SubTotalLogInfo? = subTotalLogInfo
                            logInfo?.settingsLog?.updateValues(cameraSettingsGetResponse)
                            // The subtotal log is reported here, carrying values from both
                            // settings replies, before the date logs start.
                            callback.onSubTotalLogReceived(subTotalLogInfo!!, profileInfo)
                            state = CameraLogState.GET_SHOOTING_DATE_START
                        }
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            cameraSettingsGetResponse.resultCode, cameraSettingsGetResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_DATE_START-> {
                    val dateLogStartResponse = DateLogStartResponse(byteArray)
                    if (dateLogStartResponse.status == WeldevikServiceStatus.OK) {
                        dataSize = dateLogStartResponse.dataSize
                        frameSize = dateLogStartResponse.frameSize
                        sequenceNo = 0
                        receivedData.clear()

                        // The log type in the reply, not the current state, decides which date
                        // log's data steps follow.
                        state = when(dateLogStartResponse.logType) {
                            CameraLogDateType.SHOOTING_DATE -> {
                                CameraLogState.GET_SHOOTING_DATE_DATA
                            }
                            CameraLogDateType.FC_RELEASE_DATE -> {
                                CameraLogState.GET_FC_RELEASE_DATE_DATA
                            }
                            CameraLogDateType.PRINT_DATE -> {
                                CameraLogState.GET_PRINT_DATE_DATA
                            }
                        }
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            dateLogStartResponse.resultCode, dateLogStartResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_DATE_DATA -> {
                    val dateLogDataResponse = DateLogDataResponse(byteArray)
                    if (dateLogDataResponse.status == WeldevikServiceStatus.OK) {
                        // The state is not changed, so the current date log's DATA state is kept
                        // and doAction asks for the next frame.
                        receivedData.addAll(dateLogDataResponse.content!!.toList())
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            dateLogDataResponse.resultCode, dateLogDataResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_DATE_CLEAR -> {
                    val dateLogClearResponse = DateLogClearResponse(byteArray)
                    if (dateLogClearResponse.status == WeldevikServiceStatus.OK) {
                        // Date logs run in the order shooting, FC release, print. After the print
                        // date log only model "FI019" continues with the filter logs.
                        state = when(dateLogClearResponse.logType) {
                            CameraLogDateType.SHOOTING_DATE -> {
                                CameraLogState.GET_FC_RELEASE_DATE_START
                            }
                            CameraLogDateType.FC_RELEASE_DATE -> {
                                CameraLogState.GET_PRINT_DATE_START
                            }
                            CameraLogDateType.PRINT_DATE -> {
                                if(weldevikInfo.modelNumber == "FI019") {
                                    CameraLogState.GET_SHOOTING_FILTER_START
                                } else {
                                    CameraLogState.COMPLETED
                                }
                            }
                        }
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            dateLogClearResponse.resultCode, dateLogClearResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_FILTER_START-> {
                    val filterLogStartResponse = FilterLogStartResponse(byteArray)
                    if (filterLogStartResponse.status == WeldevikServiceStatus.OK) {
                        dataSize = filterLogStartResponse.dataSize
                        frameSize = filterLogStartResponse.frameSize
                        sequenceNo = 0
                        receivedData.clear()

                        state = when(filterLogStartResponse.logType) {
                            CameraLogFilterType.SHOOTING_FILTER -> {
                                CameraLogState.GET_SHOOTING_FILTER_DATA
                            }
                            CameraLogFilterType.PRINTING_FILTER -> {
                                CameraLogState.GET_PRINT_FILTER_DATA
                            }
                            else -> {
                                // An unknown filter type ends the run. errorOccured already sets
                                // COMPLETED, and the when result assigns it again.
                                errorOccured(
                                    WeldevikServiceStatus.INVALID_RESPONSE, null,
                                    "Filter type: " + filterLogStartResponse.logType +  " received sid: " + printerResponse.serviceId
                                )
                                CameraLogState.COMPLETED
                            }
                        }
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            filterLogStartResponse.resultCode, filterLogStartResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_FILTER_DATA -> {
                    val filterLogDataResponse = FilterLogDataResponse(byteArray)
                    if (filterLogDataResponse.status == WeldevikServiceStatus.OK) {

                        receivedData.addAll(filterLogDataResponse.content!!.toList())
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            filterLogDataResponse.resultCode, filterLogDataResponse.errorMessage
                        )
                    }
                }
                SID.CAMERA_LOG_FILTER_CLEAR -> {
                    val filterLogClearResponse = FilterLogClearResponse(byteArray)
                    if (filterLogClearResponse.status == WeldevikServiceStatus.OK) {
                        // The shooting filter log is followed by the print filter log, and any
                        // other type ends the run.
                        state = when(filterLogClearResponse.logType) {
                            CameraLogFilterType.SHOOTING_FILTER -> {
                                CameraLogState.GET_PRINT_FILTER_START
                            }
                            else -> {
                                CameraLogState.COMPLETED
                            }
                        }
                    } else {
                        errorOccured(
                            WeldevikServiceStatus.WELDEVIK_ERROR,
                            filterLogClearResponse.resultCode, filterLogClearResponse.errorMessage
                        )
                    }
                }
                else -> {
                    // A service id this task does not handle ends the run, with the current state
                    // and the received id in the message.
                    errorOccured(
                        WeldevikServiceStatus.INVALID_RESPONSE, null,
                        "Current state: " + state + " received sid: " + printerResponse.serviceId
                    )
                }
            }
        } else {
            errorOccured(
                printerResponse.status,
                printerResponse.resultCode, printerResponse.errorMessage
            )
        }

        // Runs for every response, including error paths, where the state is already COMPLETED and
        // the task finishes.
        doAction()
    }

    /**
     * Resets status, state and the transcript before the first step. receivedData and the paging
     * fields are left as they are here, because each start response resets them.
     */
    override fun start() {
        super.start()

        status = WeldevikServiceStatus.OK
        state = CameraLogState.WELDEVIK_INFO_CHECK
        builder.setLength(0)

        doAction()
    }
}
