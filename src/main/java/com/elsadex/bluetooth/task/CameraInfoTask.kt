/*
 * Fetches camera details in two requests, function info and then history info, and delivers the
 * merged WeldevikCameraInfo to the callback. A private state drives doAction. Start and every
 * reply, lost connection or timeout end in doAction, which sends the request for the current state
 * or, once COMPLETED, reports the outcome. Any failure goes through errorOccured, which jumps to
 * COMPLETED so the task finishes with the failing status and no object.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.SupportFunctionInfoRequest
import com.elsadex.bluetooth.data.response.SupportFunctionInfoResponse
import com.elsadex.bluetooth.models.WeldevikCameraInfo
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType
import java.io.IOException

class CameraInfoTask(listener: ITaskListner, val callback: IWeldevikServiceObjectCallback<WeldevikCameraInfo, CameraInfoTask>) : BaseTask(TaskType.CAMERA_INFO, listener) {

    private var state = CameraInfoState.CAMERA_STATUS
    /**
     * Set from the function-info reply, then updated with the total shot count from the history
     * reply.
     */
    private var cameraInfo = WeldevikCameraInfo()

    private enum class CameraInfoState {
        CAMERA_STATUS,
        CAMERA_HISTORY,
        COMPLETED
    }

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
        val response = Response(byteArray)

        // Only replies with an OK status are inspected further; any service id other than
        // SUPPORT_FUNCTION_INFO counts as invalid.
        if (response.status == WeldevikServiceStatus.OK) {
            when (response.serviceId) {
                SID.SUPPORT_FUNCTION_INFO -> processSupportFunctionInfo(byteArray)
                else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: " + state + " received sid: " + response.serviceId)
            }
        } else {
            errorOccured(response.status, response.resultCode, response.errorMessage)
        }

        // Runs after success and failure alike: it sends the next request or, in COMPLETED,
        // finishes the task.
        doAction()
    }

    override fun start() {
        super.start()

        // Resetting both fields lets start run the sequence again from the first request.
        status = WeldevikServiceStatus.OK
        state = CameraInfoState.CAMERA_STATUS

        doAction()
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        state = CameraInfoState.COMPLETED
        super.errorOccured(code, weldevikStatus, errorReason)
    }

    private fun doAction() {
        when (state) {
            CameraInfoState.CAMERA_STATUS -> getCameraStatusRequest()

            CameraInfoState.CAMERA_HISTORY -> getCameraHistoryRequest()

            // On success the callback receives the object before onTaskFinished; on failure only
            // onTaskFinished runs.
            CameraInfoState.COMPLETED ->
                if (status == WeldevikServiceStatus.OK) {
                    callback.onObjectReceived(cameraInfo)
                    listener.onTaskFinished(status, null)
                } else {
                    listener.onTaskFinished(status, null)
                }
        }
    }

    private fun getCameraHistoryRequest() {
        val request = SupportFunctionInfoRequest(SupportFunctionInfoType.CAMERA_HISTORY_INFO)
        listener.executeRequest(request)
    }

    @Throws(IOException::class)
    private fun processSupportFunctionInfo(byteArray: ByteArray) {
        val response = SupportFunctionInfoResponse(byteArray)

        if (response.status == WeldevikServiceStatus.OK) {
            // The branch follows the reply's type, not the current state, so a history reply
            // completes the task whichever request was pending.
            when {
                response.type == SupportFunctionInfoType.CAMERA_FUNCTION_INFO -> {
                    // If the reply carries no camera info, the default WeldevikCameraInfo stays and
                    // the task still moves on to history.
                    response.cameraInfo?.let {
                        cameraInfo = it
                    }
                    state = CameraInfoState.CAMERA_HISTORY
                }

                response.type == SupportFunctionInfoType.CAMERA_HISTORY_INFO -> {
                    response.cameraInfo?.let {
                        // Only totalShootNum is taken from the history reply; the fields from the
                        // function-info reply stay.
                        cameraInfo.totalShootNum = it.totalShootNum
                    }
                    state = CameraInfoState.COMPLETED
                }

                else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: " + state + " received sid: " + response.serviceId)

            }
        } else {
            errorOccured(response.status, response.resultCode, response.errorMessage)
        }
    }
}
