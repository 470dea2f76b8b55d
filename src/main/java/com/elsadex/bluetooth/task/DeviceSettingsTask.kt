/*
 * Sends one device-settings request carrying the power-off and reprint flags, and finishes when an
 * AXIS_ACTION_SETTINGS reply arrives. Start resets status and state, and every reply or link event
 * ends in doAction. errorOccured forces COMPLETED, so doAction then reports the failing status.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.DeviceSettingsRequest
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID
import java.io.IOException

class DeviceSettingsTask(val isPowerOffEnabled: Boolean, val isReprintEnabled: Boolean, listener: ITaskListner, val callback: IWeldevikServiceCallback) : BaseTask(TaskType.CHANGE_DEVICE_SETTINGS, listener) {
    private var state = DeviceSettingsState.UPDATE_DEVICE_SETTINGS

    private enum class DeviceSettingsState {
        UPDATE_DEVICE_SETTINGS,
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
        if (response.status == WeldevikServiceStatus.OK) {

            when (response.serviceId) {
                // Any OK reply with this service id counts as success; no further part of the
                // reply is read.
                SID.AXIS_ACTION_SETTINGS -> state = DeviceSettingsState.COMPLETED
                else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: " + state + " received sid: " + response.serviceId)

            }
        } else {
            errorOccured(response.status, response.resultCode, response.errorMessage)
        }
        // Runs for every reply. Since both branches above end in COMPLETED, any reply finishes the
        // task.
        doAction()
    }

    override fun start() {
        super.start()

        status = WeldevikServiceStatus.OK
        state = DeviceSettingsState.UPDATE_DEVICE_SETTINGS

        doAction()
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        state = DeviceSettingsState.COMPLETED
        super.errorOccured(code, weldevikStatus, errorReason)
    }


    private fun doAction() {
        when (state) {
            DeviceSettingsState.UPDATE_DEVICE_SETTINGS -> setDeviceSettingRequest()

            // Reports whatever status holds, OK or the recorded failure, with null as the second
            // argument.
            DeviceSettingsState.COMPLETED -> listener.onTaskFinished(status, null)
        }
    }

    private fun setDeviceSettingRequest() {
        val request = DeviceSettingsRequest(isPowerOffEnabled, isReprintEnabled)
        listener.executeRequest(request)
    }
}
