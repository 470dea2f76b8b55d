/*
 * Collects device information into a WeldevikInfo object through a fixed chain of request/reply
 * steps and hands it to a callback when done. start() resets the private state to VERSION_INFO,
 * and doAction() sends the request for the current state. Each reply returns through
 * processResponse(), which routes it by service id to a parser that stores fields and advances the
 * state, then calls doAction() for the next step. The chain runs from version info through six
 * device-info fields and image support, then a model-dependent firmware program step and head type
 * step. Any error forces COMPLETED, so the listener is then told the outcome.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.DeviceInfoServiceRequest
import com.elsadex.bluetooth.data.request.IndetifyInformationRequest
import com.elsadex.bluetooth.data.request.SupportFunctionInfoRequest
import com.elsadex.bluetooth.data.response.DeviceInfoResponse
import com.elsadex.bluetooth.data.response.FwProgramInfoResponse
import com.elsadex.bluetooth.data.response.IndetifyInformationResponse
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.data.response.SupportFunctionVersionResponse
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.util.BaseFirmwareVersion
import com.elsadex.bluetooth.util.DeviceInfoType
import com.elsadex.bluetooth.util.IndetifyInformationType
import com.elsadex.bluetooth.util.PrinterMountedHeadType
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType

class WeldevikInfoTask(
        listener: ITaskListner,
        private val weldevikInfoCallback:IWeldevikServiceObjectCallback<WeldevikInfo, WeldevikInfoTask>
)
    : BaseTask(TaskType.WELDEVIK_INFO, listener) {
    /**
     * The current step decides which request doAction() sends, and it appears in the diagnostic
     * message when an unexpected service id arrives.
     */
    private var state: WeldevikInfoTaskState = WeldevikInfoTaskState.VERSION_INFO
    /**
     * Fields are filled one by one as replies arrive. Model number and firmware revision are read
     * early because the later image support and head type steps branch on them.
     */
    private var weldevikInfo: WeldevikInfo = WeldevikInfo()

    private fun doAction() {
        when (state) {
            WeldevikInfoTaskState.VERSION_INFO -> getVersionInfo()
            WeldevikInfoTaskState.MANUFACTURE_NAME -> getDeviceInfo(DeviceInfoType.MANUFACTURER_NAME)
            WeldevikInfoTaskState.MODEL_NUMBER -> getDeviceInfo(DeviceInfoType.MODEL_NUMBER)
            WeldevikInfoTaskState.SERIAL_NUMBER -> getDeviceInfo(DeviceInfoType.SERIAL_NUMBER)
            WeldevikInfoTaskState.HARDWARE_VERSION -> getDeviceInfo(DeviceInfoType.HW_REVISION)
            WeldevikInfoTaskState.FIRMWARE_VERSION -> getDeviceInfo(DeviceInfoType.FW_REVISION)
            WeldevikInfoTaskState.SOFTWARE_VERSION -> getDeviceInfo(DeviceInfoType.SW_REVISION)
            WeldevikInfoTaskState.IMAGE_SUPPORT_INFO -> getImageSupportInformation()
            WeldevikInfoTaskState.FW_PROGRAM_NUMBER -> getFwprogramNumberInformation()
            WeldevikInfoTaskState.IDENTIFY_PRINTER_HEAD_TYPE -> getPrinterHeadTypeInfo()
            WeldevikInfoTaskState.COMPLETED -> {
                // Only a run that stayed OK delivers the collected info, but the listener is
                // notified either way.
                if (status == WeldevikServiceStatus.OK) weldevikInfoCallback.onObjectReceived(weldevikInfo)
                listener.onTaskFinished(status,resultCode)
            }
        }
    }

    /**
     * Each call sends one device-info type. processDeviceInfo advances the state by the type
     * echoed in the reply, not by the current state.
     */
    private fun getDeviceInfo(type: DeviceInfoType) {
        val request = DeviceInfoServiceRequest(type)
        listener.executeRequest(request)
    }

    private fun getFwprogramNumberInformation() {
        // This request carries only a service id, and processResponse parses its reply with
        // FwProgramInfoResponse.
        val request = Request(SID.FW_PROGRAM_INFO)
        listener.executeRequest(request)
    }


    private fun getImageSupportInformation() {
        val request = SupportFunctionInfoRequest(SupportFunctionInfoType.IMAGE_SUPPORT_INFO)
        listener.executeRequest(request)
    }

    /**
     * Requests the printer head type for SP-4 printers, otherwise completes the task
     */
    private fun getPrinterHeadTypeInfo() {
        // Only an "SP-4" model sends the identify request. Every other model finishes here without
        // another round trip, so doAction() is called directly to run the COMPLETED branch.
        if (weldevikInfo.modelNumber == "SP-4") {
            val request = IndetifyInformationRequest(IndetifyInformationType.LIGHT_PEN_S_OR_N)
            listener.executeRequest(request)
        } else {
            state = WeldevikInfoTaskState.COMPLETED
            doAction()
        }
    }

    /**
     * Send request for the printer supported function and version
     */
    private fun getVersionInfo() {
        val request = Request(SID.SUPPORT_FUNCTION_AND_VERSION_INFO)
        listener.executeRequest(request)
    }

    /**
     * Method to process device information
     * @param byteArray response data
     */
    private fun processDeviceInfo(byteArray: ByteArray) {
        val deviceInfo = DeviceInfoResponse(byteArray)
        if (deviceInfo.status == WeldevikServiceStatus.OK) {
            // Each type stores its field and moves to the next type: MANUFACTURER_NAME,
            // MODEL_NUMBER, SERIAL_NUMBER, HW_REVISION, FW_REVISION, SW_REVISION, then image
            // support. Any other type leaves the state unchanged, so the next doAction() repeats
            // the current step's request.
            when (deviceInfo.type) {
                DeviceInfoType.MANUFACTURER_NAME -> {
                    weldevikInfo.manufacturerName = deviceInfo.value
                    state = WeldevikInfoTaskState.MODEL_NUMBER
                }
                DeviceInfoType.MODEL_NUMBER -> {
                    weldevikInfo.modelNumber = deviceInfo.value
                    state = WeldevikInfoTaskState.SERIAL_NUMBER
                }
                DeviceInfoType.SERIAL_NUMBER -> {
                    weldevikInfo.serialNumber = deviceInfo.value
                    state = WeldevikInfoTaskState.HARDWARE_VERSION
                }
                DeviceInfoType.HW_REVISION -> {
                    weldevikInfo.hwRevision = deviceInfo.value
                    state = WeldevikInfoTaskState.FIRMWARE_VERSION
                }
                DeviceInfoType.FW_REVISION -> {
                    weldevikInfo.fwRevision = deviceInfo.value
                    state = WeldevikInfoTaskState.SOFTWARE_VERSION
                }
                DeviceInfoType.SW_REVISION -> {
                    weldevikInfo.swRevision = deviceInfo.value
                    state = WeldevikInfoTaskState.IMAGE_SUPPORT_INFO
                }
                else -> {}
            }
        } else {
            errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, deviceInfo.resultCode, deviceInfo.errorMessage)
        }
    }

    /**
     * Method to process image support information
     * @param byteArray response data
     */
    private fun processImageSupportInformation(byteArray: ByteArray) {
        val imageSupportInfo = SupportFunctionInfoResponse(byteArray)
        if (imageSupportInfo.status == WeldevikServiceStatus.OK) {
            if (imageSupportInfo.type == SupportFunctionInfoType.IMAGE_SUPPORT_INFO) {
                // The safe calls leave these fields null when the reply has no image support
                // block, and width and height are widened to Int.
                weldevikInfo.supportImgSizeWidth = imageSupportInfo.imageSupportInfo?.width?.toInt()
                weldevikInfo.supportImgSizeHeight = imageSupportInfo.imageSupportInfo?.height?.toInt()
                weldevikInfo.supportPicType = imageSupportInfo.imageSupportInfo?.picType
                weldevikInfo.supportPicOption = imageSupportInfo.imageSupportInfo?.picOption
                weldevikInfo.supportJpegSize = imageSupportInfo.imageSupportInfo?.size
                // The model decides whether the firmware program step runs. "SP-4", "BO-22" and
                // "FI019" always go on to it, "HM1" only with new enough firmware, and any other
                // model completes here.
                when (weldevikInfo.modelNumber) {
                    "SP-4" -> {
                        state = WeldevikInfoTaskState.FW_PROGRAM_NUMBER
                    }
                    "BO-22" -> {
                        state = WeldevikInfoTaskState.FW_PROGRAM_NUMBER
                    }
                    "HM1" -> {
                        // Both revisions are parsed as hexadecimal. For example, a current "0110"
                        // reads as 272, which is at least a base of "0100" (256), so HM1 goes on
                        // to the firmware program step. A lower value completes the task.
                        val  currentFw = weldevikInfo.fwRevision?.toLong(16)!!
                        val  expectedVersion = BaseFirmwareVersion.BO43_FW_VERSION.value.toLong(16)
                        state = if ( currentFw >= expectedVersion){
                            WeldevikInfoTaskState.FW_PROGRAM_NUMBER
                        }else{
                            WeldevikInfoTaskState.COMPLETED
                        }
                    }
                    "FI019" -> {
                        state = WeldevikInfoTaskState.FW_PROGRAM_NUMBER
                    }
                    else -> {
                        state = WeldevikInfoTaskState.COMPLETED
                    }
                }
            }else {
                errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, imageSupportInfo.resultCode, imageSupportInfo.errorMessage)
            }
        } else {
            errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, imageSupportInfo.resultCode, imageSupportInfo.errorMessage)
        }
    }

    /**
     * Method to process version information from support function and version information
     * function
     * @param byteArray response data
     */
    private fun processVersionInfo(byteArray: ByteArray) {
        val versionInfoResponse = SupportFunctionVersionResponse(byteArray)
        if (versionInfoResponse.status == WeldevikServiceStatus.OK) {
            // The whole version response is copied into the info object in one call, and then the
            // device-info chain starts with the manufacturer name.
            weldevikInfo.setFunctionVersionInfo(versionInfoResponse)
            state = WeldevikInfoTaskState.MANUFACTURE_NAME
        } else {
            errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, versionInfoResponse.resultCode, versionInfoResponse.errorMessage)
        }
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // Forcing COMPLETED first means the doAction() that follows each error ends the task and
        // never sends the next step's request.
        state = WeldevikInfoTaskState.COMPLETED
        super.errorOccured(code, weldevikStatus, errorReason)
    }

    override fun onConnectionLose() {
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        doAction()
    }

    override fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }

    /**
     * Method to handle response from printer
     * @param byteArray response data
     */
    override fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status == WeldevikServiceStatus.OK) {
            when (response.serviceId) {
                // Routing uses the reply's service id, not the current state. Each handler either
                // advances the state or calls errorOccured.
                SID.SUPPORT_FUNCTION_AND_VERSION_INFO -> {
                    processVersionInfo(byteArray)
                }
                SID.DEVICE_INFO_SERVICE -> {
                    processDeviceInfo(byteArray)
                }
                SID.SUPPORT_FUNCTION_INFO -> {
                    processImageSupportInformation(byteArray)
                }
                SID.FW_PROGRAM_INFO -> {
                    val fwProgramInfo = FwProgramInfoResponse(byteArray)
                    if (fwProgramInfo.status == WeldevikServiceStatus.OK) {
                        weldevikInfo.fwProgramNumber = fwProgramInfo.fwProgramNumber
                        // Next is the head type step, which for models other than "SP-4" completes
                        // without a request.
                        state = WeldevikInfoTaskState.IDENTIFY_PRINTER_HEAD_TYPE
                    } else {
                        // FW program and identify failures are reported as WELDEVIK_ERROR, while the
                        // other steps report INVALID_RESPONSE.
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, fwProgramInfo.resultCode, fwProgramInfo.errorMessage)
                    }
                }
                SID.IDENTIFY_INFORMATION -> {
                    val identifyResponse = IndetifyInformationResponse(byteArray)
                    if (identifyResponse.status == WeldevikServiceStatus.OK) {
                        if (identifyResponse.infoType == IndetifyInformationType.LIGHT_PEN_S_OR_N) {
                            // A value of exactly 14 characters that does not start with "AD"
                            // selects the first head type below. Any other value, such as one
                            // starting with "AD" or of a different length, selects the second.
                            if (!identifyResponse.value!!.startsWith("AD") && identifyResponse.value!!.length == 14) {
                                weldevikInfo.printerHeadType = PrinterMountedHeadType.TOHOKU
                            } else {
                                weldevikInfo.printerHeadType = PrinterMountedHeadType.FUTABA
                            }
                        }
                        // The task completes after this reply even when infoType differs, in which
                        // case printerHeadType is left unchanged.
                        state = WeldevikInfoTaskState.COMPLETED
                    } else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, identifyResponse.resultCode, identifyResponse.errorMessage)
                    }
                }
                else -> {
                    // The message records the step the task was in and the unexpected service id.
                    errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: $state received sid: ${response.serviceId}")
                }
            }
        } else {
            // A failed outer response passes on its own status rather than INVALID_RESPONSE.
            errorOccured(response.status, response.resultCode, response.errorMessage)
        }
        // This is the single point where, after any reply, the next step is sent or the task is
        // finished.
        doAction()
    }

    /**
     * Starts the task by requesting the supported function and version information
     */
    override fun start() {
        super.start()
        // After super.start(), the status and step are reset so a reused task begins again at
        // VERSION_INFO with an OK status.
        status = WeldevikServiceStatus.OK
        state = WeldevikInfoTaskState.VERSION_INFO
        doAction()
    }

    /**
     * The states are listed in execution order, but each parser sets the next state explicitly
     * rather than deriving it from this order.
     */
    private enum class WeldevikInfoTaskState {
        VERSION_INFO,
        MANUFACTURE_NAME,
        MODEL_NUMBER,
        SERIAL_NUMBER,
        HARDWARE_VERSION,
        FIRMWARE_VERSION,
        SOFTWARE_VERSION,
        IMAGE_SUPPORT_INFO,
        FW_PROGRAM_NUMBER,
        IDENTIFY_PRINTER_HEAD_TYPE,
        COMPLETED
    }
}
