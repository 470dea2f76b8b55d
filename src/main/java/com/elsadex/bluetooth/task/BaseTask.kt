/*
 * Shared base for device tasks that send requests through an ITaskListner and react to replies,
 * lost connections and write timeouts. Subclasses implement the three abstract handlers and
 * usually override start and errorOccured. The status and resultCode fields hold the outcome that
 * subclasses later report. The protected helpers build support-function-info requests and hand
 * them to the listener. checkWeldevikInfo decides whether a connected device can run this task
 * type at all.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.request.SupportFunctionInfoRequest
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SupportFunctionInfoType
import com.elsadex.bluetooth.util.logger.BTLog
import java.io.IOException

abstract class BaseTask(val taskType: TaskType, open val listener: ITaskListner) {

    /**
     * Changed only by errorOccured here; the subclasses shown reset it in start so that a
     * restarted task does not keep an earlier failure.
     */
    var status = WeldevikServiceStatus.OK
    /**
     * Stays null for failures raised locally, such as a lost connection, a timeout or an
     * unexpected service id.
     */
    var resultCode: ResultCode? = null
    var isCancelled = false

    @Throws(IOException::class)
    abstract fun processResponse(byteArray: ByteArray)

    abstract fun onConnectionLose()

    abstract fun onWriteTimeOut()


    /**
     * Records the failure, but logs it only when errorReason is non-null, so lost-connection and
     * timeout calls, which pass null, leave no log line. The subclasses shown override this to
     * move their state to COMPLETED first.
     */
    protected open fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        status = code
        resultCode = weldevikStatus
        errorReason?.let {
            BTLog.e("Task [" + taskType.name + "] Error: " + code + " " + weldevikStatus + " " + it)
        }

    }

    /**
     * Only logs; subclasses call it first, then reset their own state and send their first
     * request.
     */
    open fun start() {
        BTLog.i("------Task[" + taskType.name + "] Started----------")
    }

    open fun cancel() {
        isCancelled = true
    }

    protected fun getCameraStatusRequest() {
        val request = SupportFunctionInfoRequest(SupportFunctionInfoType.CAMERA_FUNCTION_INFO)
        listener.executeRequest(request)
    }

    protected fun getBatteryStatusRequest() {
        val request = SupportFunctionInfoRequest(SupportFunctionInfoType.BATTERY_INFO)
        listener.executeRequest(request)
    }

    protected fun getPrinterStatusRequest() {
        val request = SupportFunctionInfoRequest(SupportFunctionInfoType.PRINTER_FUNCTION_INFO)
        listener.executeRequest(request)
    }

    /**
     * Returns the first failure it finds. The order is task capability and model, then seven
     * version fields, then manufacturer. Each later check runs only while result is still OK, so
     * NOT_SUPPORTED from the capability step wins over APP_UPDATE_REQUIRED.
     */
    protected fun checkWeldevikInfo(weldevikInfo: WeldevikInfo, weldevikClientInfo: WeldevikClientInfo): WeldevikServiceStatus {
        var result = WeldevikServiceStatus.OK

        when (taskType) {
            // Printing needs both the print flag and one of five listed model numbers, so a device
            // with the flag but another model is still rejected.
            TaskType.PRINT_IMAGE, TaskType.PRINT_IMAGE_TRANSFER -> if (!weldevikInfo.isPrintFunctionAvailable) {
                BTLog.i("NOT_SUPPORTED ERROR " + weldevikInfo.isPrintFunctionAvailable)
                result = WeldevikServiceStatus.NOT_SUPPORTED
            } else if ("HM1" != weldevikInfo.modelNumber
                    && "SP-4" != weldevikInfo.modelNumber
                    && "BO-22" != weldevikInfo.modelNumber
                    && "FI019" != weldevikInfo.modelNumber
                    && "FI023" != weldevikInfo.modelNumber
            ) {

                result = WeldevikServiceStatus.NOT_SUPPORTED
            }
            TaskType.URL_UPLOAD -> if (!weldevikInfo.isUrlUploadAvailable) {
                BTLog.i("NOT_SUPPORTED ERROR " + " " + weldevikInfo.isUrlUploadAvailable)
                result = WeldevikServiceStatus.NOT_SUPPORTED
            } else if ("HM1" != weldevikInfo.modelNumber && "FI019" != weldevikInfo.modelNumber) {
                result = WeldevikServiceStatus.NOT_SUPPORTED
            }
            TaskType.FRAME_SET -> if (!weldevikInfo.isFrameSetAvailable) {
                BTLog.i("NOT_SUPPORTED ERROR " + " " + weldevikInfo.isFrameSetAvailable)
                result = WeldevikServiceStatus.NOT_SUPPORTED
            } else if ("HM1" != weldevikInfo.modelNumber) {
                result = WeldevikServiceStatus.NOT_SUPPORTED
            }
            TaskType.LIVE_VIEW -> if (!weldevikInfo.isLiveViewAvailable) {
                BTLog.i("NOT_SUPPORTED ERROR " + " " + weldevikInfo.isLiveViewAvailable)
                result = WeldevikServiceStatus.NOT_SUPPORTED
            } else if ("HM1" != weldevikInfo.modelNumber && "FI019" != weldevikInfo.modelNumber) {
                result = WeldevikServiceStatus.NOT_SUPPORTED
            }
            // Camera log checks only its flag, with no model list; task types without a branch
            // skip this step.
            TaskType.CAMERA_LOG -> if (!weldevikInfo.isCameraLogAvailable) {
                result = WeldevikServiceStatus.NOT_SUPPORTED
            }
            else -> {
            }
        }

        // No device version may exceed the app's own. For example, app deviceInfoVersion 2 against
        // device 3 gives APP_UPDATE_REQUIRED, while equal versions pass. The !! means each device
        // value must be non-null.
        if (result == WeldevikServiceStatus.OK && weldevikClientInfo.deviceInfoVersion < weldevikInfo.deviceInfoVersion!!) {
            result = WeldevikServiceStatus.APP_UPDATE_REQUIRED
        }

        if (result == WeldevikServiceStatus.OK && weldevikClientInfo.supportImgInfoVersion < weldevikInfo.supportImgInfoVersion!!) {
            result = WeldevikServiceStatus.APP_UPDATE_REQUIRED
        }

        if (result == WeldevikServiceStatus.OK && weldevikClientInfo.batteryInfoVersion < weldevikInfo.batteryInfoVersion!!) {
            result = WeldevikServiceStatus.APP_UPDATE_REQUIRED
        }

        if (result == WeldevikServiceStatus.OK && weldevikClientInfo.printerFuncInfoVersion < weldevikInfo.printerFuncInfoVersion!!) {
            result = WeldevikServiceStatus.APP_UPDATE_REQUIRED
        }

        if (result == WeldevikServiceStatus.OK && weldevikClientInfo.printerHistoryInfoVersion < weldevikInfo.printerHistoryInfoVersion!!) {
            result = WeldevikServiceStatus.APP_UPDATE_REQUIRED
        }

        if (result == WeldevikServiceStatus.OK && weldevikClientInfo.cameraFuncInfoVersion < weldevikInfo.cameraFuncInfoVersion!!) {
            result = WeldevikServiceStatus.APP_UPDATE_REQUIRED
        }
        if (result == WeldevikServiceStatus.OK && weldevikClientInfo.cameraHistoryInfoVersion < weldevikInfo.cameraHistoryInfoVersion!!) {
            result = WeldevikServiceStatus.APP_UPDATE_REQUIRED
        }

        // The upper-cased name makes letter case irrelevant. A null name gives null, which never
        // matches, so the result is NOT_SUPPORTED.
        if (result == WeldevikServiceStatus.OK && weldevikInfo.manufacturerName?.toUpperCase() != "FUJIFILM") {
            BTLog.i("NOT_SUPPORTED ERROR " + weldevikInfo.manufacturerName + " " + "FUJIFILM")
            result = WeldevikServiceStatus.NOT_SUPPORTED
        }
        return result
    }
}
