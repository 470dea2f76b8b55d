/*
 * Sends one AR LED on/off and vibration frequency setting to the device and reports the
 * SwIntelligence value from the reply. start() issues the request, processResponse() parses the
 * reply and moves the private state to COMPLETED, and doAction() then finishes the task through
 * the listener. Every error path goes through errorOccured, which forces COMPLETED, so the
 * following doAction call ends the task rather than sending again.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.ArLedVibrationSetRequest
import com.elsadex.bluetooth.data.response.ArLedVibrationSetResponse
import com.elsadex.bluetooth.models.SwIntelligence
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

class WeldevikArLedTask(
        listener: ITaskListner,
        private val isTurnedOn: Boolean,
        private val vibrationFrequency: Byte,
        private val arInfoCallback: IWeldevikServiceObjectCallback<SwIntelligence, WeldevikArLedTask>
)
    : BaseTask(TaskType.AR_LED_SETTINGS, listener) {

    /**
     * There are only two steps, and every path through processResponse leaves the state at
     * COMPLETED, so a single reply ends the task.
     */
    private var state: ArLedTaskState = ArLedTaskState.UPDATE_AR_VIBRATION_SETTINGS
    /**
     * This is a placeholder that the parsed reply replaces, and it reaches the callback only if
     * the task ends with OK status.
     */
    private var swIntelligence: SwIntelligence = SwIntelligence(0x00)

    private fun doAction() {
        when (state) {
            ArLedTaskState.UPDATE_AR_VIBRATION_SETTINGS -> setArVibrationRequest()
            ArLedTaskState.COMPLETED -> {
                // The callback fires only on success, while the listener hears the final status
                // and result code in both cases.
                if (status == WeldevikServiceStatus.OK) arInfoCallback.onObjectReceived(swIntelligence)
                listener.onTaskFinished(status, resultCode)
            }
        }
    }

    private fun setArVibrationRequest() {
        val request = ArLedVibrationSetRequest(isTurnedOn, vibrationFrequency)
        listener.executeRequest(request)
    }

    private enum class ArLedTaskState {
        UPDATE_AR_VIBRATION_SETTINGS,
        COMPLETED
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // The state is set before delegating so that the caller's following doAction() finishes
        // the task instead of resending the request.
        state = ArLedTaskState.COMPLETED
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
                SID.AR_LED_VIBRARTION_SETTING -> {
                    val arVibrationResponse = ArLedVibrationSetResponse(byteArray)
                    if (arVibrationResponse.status == WeldevikServiceStatus.OK) {
                        // A successful reply stores the parsed settings, and reaching COMPLETED
                        // here makes the doAction() below hand them to the callback.
                        swIntelligence = arVibrationResponse.swIntelligence!!
                        state = ArLedTaskState.COMPLETED
                    } else {
                        errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, arVibrationResponse.resultCode, arVibrationResponse.errorMessage)
                    }
                }
                else -> {
                    errorOccured(WeldevikServiceStatus.INVALID_RESPONSE,null, "Current state: $state received sid: ${response.serviceId}")
                }
            }
        } else {
            errorOccured(response.status, response.resultCode, response.errorMessage)
        }
        // Runs after every reply, whether it parsed or failed, so the task always ends here.
        doAction()
    }

    /**
     * Starts the task by sending the AR LED vibration settings request
     */
    override fun start() {
        super.start()
        // This runs after super.start() and resets the status and step, so a restarted task sends
        // the request again from a clean OK state.
        status = WeldevikServiceStatus.OK
        state = ArLedTaskState.UPDATE_AR_VIBRATION_SETTINGS
        doAction()
    }
}
