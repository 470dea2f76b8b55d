/*
 * Fetches additional camera information from the device with one request and hands the parsed
 * result to the callback. start resets status and state, notifies the callback with the task
 * itself, and doAction sends an AdditionalCameraInfoRequest. processResponse reads the reply
 * twice: first as a generic Response for its status and service id, then as an
 * AdditionalCameraInfoResponse whose data is copied into cameraInfo. When the state reaches
 * COMPLETED, doAction passes cameraInfo to onObjectReceived only while status equals OK, then
 * calls onTaskFinished in every case. Errors go through the overridden errorOccured, which sets
 * COMPLETED before the base class handles them.
 */
package com.elsadex.bluetooth.task.camera

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.camera.AdditionalCameraInfoRequest
import com.elsadex.bluetooth.data.response.camera.AdditionalCameraInfoResponse
import com.elsadex.bluetooth.models.camera.WeldevikAdditionalCameraInfo
import com.elsadex.bluetooth.task.BaseTask
import com.elsadex.bluetooth.task.ITaskListner
import com.elsadex.bluetooth.task.TaskType
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

class CameraInfoTask (listener: ITaskListner,
                      val callback : IWeldevikServiceObjectCallback<WeldevikAdditionalCameraInfo, CameraInfoTask>)
    : BaseTask (TaskType.CAMERA_INFO_ADITIONAL, listener)
{

    // ===============
    // Variables
    // ===============


    // Current state during operation
    private var state : CameraInfoState = CameraInfoState.ADDITIONAL_CAMERA_INFO
    /**
     * One object for the task's whole life, filled in place by setColorInfo; start does not
     * recreate it.
     */
    private var cameraInfo = WeldevikAdditionalCameraInfo()

    enum class CameraInfoState {
        ADDITIONAL_CAMERA_INFO,
        COMPLETED
    }

    // ===============
    // Private Methods
    // ===============
    private fun doAction() {
        when (state) {
            CameraInfoState.ADDITIONAL_CAMERA_INFO -> getAdditionalCameraInfoRequest()
            CameraInfoState.COMPLETED -> {
                // HANDOVER INFORMATION
                if (status ==  WeldevikServiceStatus.OK) {
                    // Skipped when status is not OK, so on an error path the listener still gets
                    // onTaskFinished but the callback receives no object.
                    callback.onObjectReceived(cameraInfo)
                }

                listener.onTaskFinished(status, resultCode)
            }
        }
    }

    private fun getAdditionalCameraInfoRequest() {
        val request = AdditionalCameraInfoRequest()
        listener.executeRequest(request)
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus : ResultCode?, errorReason : String?) {
        // Setting COMPLETED first makes the doAction that follows every error path end the task
        // instead of requesting again.
        state = CameraInfoState.COMPLETED

        super.errorOccured(code, weldevikStatus, errorReason)
    }

    // ===========================
    // Overrided/Internal Methods
    // ===========================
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
        val res = Response(byteArray)

        if (res.status == WeldevikServiceStatus.OK) {
            val sid = res.serviceId
            when (sid) {
                SID.ADDITIONAL_CAMERA_INFO -> {
                    // The same bytes are parsed by the specific response type, which carries its
                    // own status; if that status is not OK, the error is reported as
                    // WELDEVIK_ERROR with the inner result code and message.
                    val response = AdditionalCameraInfoResponse(byteArray)
                    if (response.status == WeldevikServiceStatus.OK) {
                        // FILL OUT INFORMATION
                        cameraInfo.setColorInfo(response)

                        // COMPLETED is set only after cameraInfo has been filled, so the doAction
                        // below delivers populated data.
                        state = CameraInfoState.COMPLETED
                    }
                    else {
                        errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, response.resultCode, response.errorMessage)
                    }
                }
                else -> {
                    // Here an unexpected service id is reported as WELDEVIK_ERROR, and a failed
                    // outer reply is reported as INVALID_RESPONSE.
                    errorOccured(WeldevikServiceStatus.WELDEVIK_ERROR, null, "Current state: " + state + " received sid: " + res.serviceId)
                }
            }
        } else {
            // The reply's own result code and message are kept even though its status is replaced.
            errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, res.resultCode, res.errorMessage)
        }
        // Every branch above ends in COMPLETED, so each reply leads to exactly one onTaskFinished
        // call.
        doAction()
    }

    override fun start() {
        super.start()
        status = WeldevikServiceStatus.OK
        state = CameraInfoState.ADDITIONAL_CAMERA_INFO
        // Called before the request is sent, so the callback receives this task ahead of any
        // onObjectReceived call.
        callback.onTaskStarted(this)
        doAction()
    }
}
