package app.camera.liveview

import app.bluetooth.ResultCode
import app.weldevik.device.ClientInfo
import app.weldevik.device.WeldevikInfo
import com.elsadex.bluetooth.util.ResultCode as ErrorCode
import app.protocol.model.InfoType
import app.protocol.log.Log2
import com.elsadex.bluetooth.data.command.SupportFunctionInfoCommand
import java.util.Locale

abstract class WeldevikTask(
    val taskType: TaskType,
    open val listener: SessionListener
) {
    /**
     * Stays OK unless fail replaces it.
     */
    var status: ResultCode = ResultCode.OK

    var result: ErrorCode? = null

    private var cancelled = false

    val isCancelled: Boolean get() = cancelled

    fun setCancelled(value: Boolean) {
        this.cancelled = value
    }

    abstract fun onConnectionLose()

    abstract fun onWriteTimeOut()

    open fun cancel() {
        cancelled = true
    }

    abstract fun onDataReceived(data: ByteArray)

    open fun start() {
        Log2.info("------Task[${taskType.name}] Started----------")
    }

    protected fun requestCameraFunctionInfo() {
        listener.executeRequest(SupportFunctionInfoCommand(InfoType.CAMERA_FUNCTION_INFO))
    }

    protected fun requestPrinterFunctionInfo() {
        listener.executeRequest(SupportFunctionInfoCommand(InfoType.PRINTER_FUNCTION_INFO))
    }

    protected fun requestBatteryInfo() {
        listener.executeRequest(SupportFunctionInfoCommand(InfoType.BATTERY_INFO))
    }

    /**
     * Status and result are always overwritten. The error is logged only when message is non-null.
     */
    protected open fun fail(status: ResultCode, result: ErrorCode?, message: String?) {
        this.status = status
        this.result = result
        if (message != null) {
            Log2.error("Task [${taskType.name}] Error: $status $result $message")
        }
    }

    /**
     * Checks if the device and app are compatible with this Weldevik request.
     */
    protected fun checkCompatibility(weldevikInfo: WeldevikInfo, weldevikClientInfo: ClientInfo): ResultCode {
        // The first failing stage decides the result, and later stages only run while it is still
        // OK.
        var result = ResultCode.OK

        // Stage 1: capability bitflag gate.
        when (taskType) {
            // Printing needs the print bit and model equal to "HM1" or "SP-4". The other
            // gated types accept only "HM1". A null model fails.
            TaskType.PRINT_IMAGE, TaskType.PRINT_IMAGE_TRANSFER -> {
                if (!weldevikInfo.isPrintSupported()) {
                    Log2.info("NOT_SUPPORTED ERROR ${weldevikInfo.isPrintSupported()}")
                    result = ResultCode.NOT_SUPPORTED
                } else if (weldevikInfo.model != "HM1" && weldevikInfo.model != "SP-4") {
                    result = ResultCode.NOT_SUPPORTED
                }
            }
            TaskType.LIVE_VIEW -> {
                if (!weldevikInfo.isLiveViewSupported()) {
                    Log2.info("NOT_SUPPORTED ERROR  ${weldevikInfo.isLiveViewSupported()}")
                    result = ResultCode.NOT_SUPPORTED
                } else if (weldevikInfo.model != "HM1") {
                    result = ResultCode.NOT_SUPPORTED
                }
            }
            TaskType.FRAME_SET -> {
                if (!weldevikInfo.isFrameSetSupported()) {
                    Log2.info("NOT_SUPPORTED ERROR  ${weldevikInfo.isFrameSetSupported()}")
                    result = ResultCode.NOT_SUPPORTED
                } else if (weldevikInfo.model != "HM1") {
                    result = ResultCode.NOT_SUPPORTED
                }
            }
            TaskType.URL_UPLOAD -> {
                if (!weldevikInfo.isUrlUploadSupported()) {
                    Log2.info("NOT_SUPPORTED ERROR  ${weldevikInfo.isUrlUploadSupported()}")
                    result = ResultCode.NOT_SUPPORTED
                } else if (weldevikInfo.model != "HM1") {
                    result = ResultCode.NOT_SUPPORTED
                }
            }
            else -> {}
        }

        // Stage 2: 7 sequential field comparisons (first failure short-circuits via `if (result == OK)`).
        if (result == ResultCode.OK && weldevikClientInfo.deviceInfoVersion < weldevikInfo.deviceInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        // Each field is checked on its own, not as a version ordering. With a client
        // batteryInfoVersion of 2 and printerFuncInfoVersion of 0 against minimums of 1 and 5, the
        // printerFuncInfoVersion check still gives APP_UPDATE_REQUIRED. Because && short-circuits, a
        // null minimum throws only when every earlier check passed.
        if (result == ResultCode.OK && weldevikClientInfo.supportImgInfoVersion < weldevikInfo.supportImgInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.batteryInfoVersion < weldevikInfo.batteryInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.printerFuncInfoVersion < weldevikInfo.printerFuncInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.printerHistoryInfoVersion < weldevikInfo.printerHistoryInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.cameraFuncInfoVersion < weldevikInfo.cameraFuncInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }
        if (result == ResultCode.OK && weldevikClientInfo.cameraHistoryInfoVersion < weldevikInfo.cameraHistoryInfoVersion!!) {
            result = ResultCode.APP_UPDATE_REQUIRED
        }

        // Stage 3: vendor check — only fires when result still OK.
        if (result == ResultCode.OK) {
            // The maker's name, as the second stack's check (task/BaseTask) wants it; uppercasing
            // lets any letter case pass. A null manufacturer becomes null and fails.
            val manufacturer = weldevikInfo.manufacturer?.uppercase(Locale.getDefault())
            if (manufacturer != "FUJIFILM") {
                Log2.info("NOT_SUPPORTED ERROR ${weldevikInfo.manufacturer} FUJIFILM")
                result = ResultCode.NOT_SUPPORTED
            }
        }

        return result
    }
}
