/*
 * Collects device details into one WeldevikInfo through a chain of requests, one per InfoState:
 * version and function info, six device-info strings, image support info and, for one model, a
 * firmware program number. advanceState sends the request for the current state. onDataReceived
 * routes each reply to a handler that stores the value and moves the state on, or calls fail,
 * which sets COMPLETED, and then calls advanceState again. At COMPLETED, info goes to infoCallback
 * only when status is OK, and the listener always receives onTaskFinished.
 */
package app.camera.liveview

import app.bluetooth.DualCallback
import app.bluetooth.ResultCode
import app.weldevik.device.WeldevikInfo
import app.protocol.model.DeviceInfoType
import app.protocol.model.InfoType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.command.DeviceInfoCommand
import com.elsadex.bluetooth.data.command.SupportFunctionInfoCommand
import com.elsadex.bluetooth.data.response.ImageInfoResponse
import com.elsadex.bluetooth.data.response.ShortResponse
import com.elsadex.bluetooth.data.response.StatusResponse
import com.elsadex.bluetooth.data.response.TypedStringResponse

class InfoSession(listener: SessionListener, private val infoCallback: DualCallback<WeldevikInfo, InfoSession>): WeldevikTask(TaskType.WELDEVIK_INFO, listener) {

    internal enum class InfoState {
        VERSION_INFO,
        MANUFACTURE_NAME,
        MODEL_NUMBER,
        SERIAL_NUMBER,
        HARDWARE_VERSION,
        FIRMWARE_VERSION,
        SOFTWARE_VERSION,
        IMAGE_SUPPORT_INFO,
        FW_PROGRAM_NUMBER,
        COMPLETED
    }

    private var state: InfoState = InfoState.VERSION_INFO
    /**
     * Filled in step by step by the handlers; start does not replace it, so a restarted session
     * writes into the same object.
     */
    private var info: WeldevikInfo = WeldevikInfo()


    /**
     * Every failure ends the chain; the advanceState that each caller runs next reaches COMPLETED
     * and reports it.
     */
    override fun fail(code: ResultCode, res: com.elsadex.bluetooth.util.ResultCode?, errorMessage: String?) {
        state = InfoState.COMPLETED
        super.fail(code, res, errorMessage)
    }

    override fun onConnectionLose() {
        fail(ResultCode.CONNECTION_LOSE, null, null)
        advanceState()
    }

    override fun onWriteTimeOut() {
        fail(ResultCode.OPERATION_TIMEOUT, null, null)
        advanceState()
    }

    override fun start() {
        super.start()
        // status is reset to OK, so COMPLETED passes info to infoCallback unless a later step
        // fails.
        status = ResultCode.OK
        state = InfoState.VERSION_INFO
        advanceState()
    }

    override fun onDataReceived(byteArray: ByteArray) {
        val response = Response(byteArray)
        if(response.status == ResultCode.OK) {
            // Replies are routed by service id alone; each handler then checks the reply type to
            // pick the next state.
            when (response.serviceId) {
                ResponseType.SUPPORT_FUNCTION_AND_VERSION_INFO -> {
                    handleVersionAndFunctionInfo(byteArray)
                }
                ResponseType.DEVICE_INFO_SERVICE -> {
                    handleDeviceInfo(byteArray)
                }
                ResponseType.SUPPORT_FUNCTION_INFO -> {
                    handleSupportInfo(byteArray)
                }
                ResponseType.FW_PROGRAM_INFO -> {
                    val obj = ShortResponse(byteArray)
                    if (obj.status == ResultCode.OK) {
                        // Only the reply's status is checked here, and success completes the
                        // chain.
                        state = InfoState.COMPLETED
                    } else {
                        fail(ResultCode.WELDEVIK_ERROR, obj.resultCode, obj.errorMessage)
                    }
                }
                else -> {
                    // Any other service id ends the chain with INVALID_RESPONSE and a message
                    // naming the current state and the received id.
                    fail(ResultCode.INVALID_RESPONSE, null, "Current state: "+state+" received sid: "+response.serviceId)
                }
            }
        } else {
            // The response's own status is passed through rather than WELDEVIK_ERROR.
            fail(response.status, response.resultCode, response.errorMessage)
        }
        advanceState()
    }

    /**
     * Each device-info string is stored and moves the chain on in the order manufacturer, model,
     * serial, hardware, firmware, software, then image support. A reply of another type leaves the
     * state unchanged, so advanceState asks for the same string again.
     */
    private fun handleDeviceInfo(bs: ByteArray) {
        val obj = TypedStringResponse(bs)
        if(obj.status == ResultCode.OK) {
            when (obj.type) {
                DeviceInfoType.MANUFACTURER_NAME -> {
                    info.setManufacturer(obj.text)
                    state = InfoState.MODEL_NUMBER
                }
                DeviceInfoType.MODEL_NUMBER -> {
                    info.setModel(obj.text)
                    state = InfoState.SERIAL_NUMBER
                }
                DeviceInfoType.SERIAL_NUMBER -> {
                    info.setSerialNumber(obj.text)
                    state = InfoState.HARDWARE_VERSION
                }
                DeviceInfoType.HW_REVISION -> {
                    info.setHwRevision(obj.text)
                    state = InfoState.FIRMWARE_VERSION
                }
                DeviceInfoType.FW_REVISION -> {
                    info.setFwRevision(obj.text)
                    state = InfoState.SOFTWARE_VERSION
                }
                DeviceInfoType.SW_REVISION -> {
                    info.setSwRevision(obj.text)
                    state = InfoState.IMAGE_SUPPORT_INFO
                }
                else -> {}
            }
        } else {
            fail(ResultCode.INVALID_RESPONSE, obj.resultCode, obj.errorMessage)
        }

    }

    private fun handleSupportInfo(bs: ByteArray) {
        val obj = ImageInfoResponse(bs)
        // Both an OK status and the IMAGE_SUPPORT_INFO type are required; anything else fails with
        // INVALID_RESPONSE.
        if(obj.status == ResultCode.OK && obj.type == InfoType.IMAGE_SUPPORT_INFO) {
            // model holds the MODEL_NUMBER text (see handleDeviceInfo), so this picks the extra
            // request by model string.
            if (info.model == "SP-4") {
                state = InfoState.FW_PROGRAM_NUMBER
            } else {
                state = InfoState.COMPLETED
            }
        } else {
            fail(ResultCode.INVALID_RESPONSE, obj.resultCode, obj.errorMessage)
        }
    }

    private fun handleVersionAndFunctionInfo(byteArray: ByteArray) {
        val obj = StatusResponse(byteArray)
        if(obj.status == ResultCode.OK) {
            // On success the version and function data are copied into info before the device-info
            // requests start.
            info.loadFrom(obj)
            state = InfoState.MANUFACTURE_NAME
        } else {
            fail(ResultCode.INVALID_RESPONSE, obj.resultCode, obj.errorMessage)
        }
    }

    /**
     * Sends the request for the current state, or at COMPLETED hands info to infoCallback only on
     * OK and then always calls onTaskFinished.
     */
    private fun advanceState() {
        when (state) {
            InfoState.VERSION_INFO -> {
                sendVersionRequest()
            }
            InfoState.MANUFACTURE_NAME -> {
                requestDeviceInfo(DeviceInfoType.MANUFACTURER_NAME)
            }
            InfoState.MODEL_NUMBER -> {
                requestDeviceInfo(DeviceInfoType.MODEL_NUMBER)
            }
            InfoState.SERIAL_NUMBER -> {
                requestDeviceInfo(DeviceInfoType.SERIAL_NUMBER)
            }
            InfoState.HARDWARE_VERSION -> {
                requestDeviceInfo(DeviceInfoType.HW_REVISION)
            }
            InfoState.FIRMWARE_VERSION -> {
                requestDeviceInfo(DeviceInfoType.FW_REVISION)
            }
            InfoState.SOFTWARE_VERSION -> {
                requestDeviceInfo(DeviceInfoType.SW_REVISION)
            }
            InfoState.IMAGE_SUPPORT_INFO -> {
                sendImageSupportRequest()
            }
            InfoState.FW_PROGRAM_NUMBER -> {
                sendFwProgramRequest()
            }
            InfoState.COMPLETED -> {
                if(status == ResultCode.OK) infoCallback.onObjectReceived(info)
                listener.onTaskFinished(status, result)
            }
            else -> {}
        }
    }

    private fun sendFwProgramRequest() {
        // FW program and version info are requested by service id alone, while device and support
        // info use typed commands.
        val request = Request(ResponseType.FW_PROGRAM_INFO)
        listener.executeRequest(request)
    }

    private fun sendImageSupportRequest() {
        val request = SupportFunctionInfoCommand(InfoType.IMAGE_SUPPORT_INFO)
        listener.executeRequest(request)
    }

    private fun requestDeviceInfo(type: DeviceInfoType) {
        val request = DeviceInfoCommand(type)
        listener.executeRequest(request)
    }

    private fun sendVersionRequest() {
        val request = Request(ResponseType.SUPPORT_FUNCTION_AND_VERSION_INFO)
        listener.executeRequest(request)
    }


}
