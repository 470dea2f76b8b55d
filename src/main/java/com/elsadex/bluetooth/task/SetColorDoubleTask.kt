/*
 * Sends one LED pattern request carrying separate left and right pattern lists, and ends once a
 * matching acknowledgement or an error arrives. A two-value state drives it. start resets status
 * and state, then doAction builds a ColorSettingsDoubleRequest from the constructor values and
 * hands it to the listener. A reply, a connection loss or a write timeout sets the state to
 * COMPLETED and calls doAction again, which reports status and resultCode through onTaskFinished.
 * Every error path goes through the overridden errorOccured, so the state is already COMPLETED
 * before the base class records the error.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.ColorSettingsDoubleRequest
import com.elsadex.bluetooth.util.LedPatternMode
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

class SetColorDoubleTask (val patternMode: LedPatternMode,
                                   val timeInMillisecond: Int,
                                   val repeat : Int,
                                   val rgb24LeftPatterns : ArrayList<Int>,
                                   val rgb24RightPatterns : ArrayList<Int>,
                                   listener : ITaskListner,
                                   val callback : IWeldevikServiceCallback)
    : BaseTask (TaskType.SET_COLOR, listener)
{
    // ===============
    // Variables
    // ===============


    // Current state during operation
    private var state : DoubleColorState = DoubleColorState.UPDATE_COLOR

    enum class DoubleColorState {
        UPDATE_COLOR,
        COMPLETED
    }

    // ===============
    // Private Methods
    // ===============
    private fun doAction() {
        // Single dispatcher for the task: callers set the state first and then call this, so
        // UPDATE_COLOR sends the request and COMPLETED ends the task.
        when (state) {
            DoubleColorState.UPDATE_COLOR -> setColorRequest()
            DoubleColorState.COMPLETED -> listener.onTaskFinished(status, resultCode)
        }
    }

    private fun setColorRequest() {
        val request = ColorSettingsDoubleRequest( patternMode ,
            timeInMillisecond,
            repeat,
            rgb24LeftPatterns ,
            rgb24RightPatterns)
        // The reply does not come back as a return value; it arrives later through
        // processResponse.
        listener.executeRequest(request)
    }

    override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus : ResultCode?, errorReason : String?) {
        // Set before calling super so that the doAction every caller runs next takes the COMPLETED
        // branch instead of sending the request again.
        state = DoubleColorState.COMPLETED

        super.errorOccured(code, weldevikStatus, errorReason)
    }

    // ===========================
    // Overrided/Internal Methods
    // ===========================
    override fun onConnectionLose() {
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        // errorOccured has just set COMPLETED, so this call reports the CONNECTION_LOSE outcome to
        // the listener.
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
                // Only an OK reply with the double pattern service id counts as success; an OK
                // reply with any other id, e.g. LED_PATTERN_SETTINGS, takes the else branch as
                // INVALID_RESPONSE.
                SID.LED_PATTERN_SETTINGS_DOUBLE -> {
                    state = DoubleColorState.COMPLETED
                }
                else -> {
                    errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: " + state + " received sid: " + res.serviceId)
                }
            }
        } else {
            // A non-OK reply passes its own status, result code and message on unchanged.
            errorOccured(res.status, res.resultCode, res.errorMessage)
        }
        // Each branch above leaves the state COMPLETED, so any parsed reply ends the task with one
        // onTaskFinished call.
        doAction()
    }

    override fun start() {
        super.start()
        // Status and state are reset after super.start so that a started task begins from a clean
        // OK status and sends its request rather than finishing at once.
        status = WeldevikServiceStatus.OK
        state = DoubleColorState.UPDATE_COLOR

        doAction()
    }
}
