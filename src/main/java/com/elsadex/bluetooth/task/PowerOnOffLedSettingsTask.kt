/*
 * Reads the printer's power on/off LED pattern, or writes a new one, in a single request and reply
 * exchange. start picks the request from writeValue and doAction sends it. processResponse stores
 * the pattern and sets COMPLETED, and the next doAction then hands the pattern to callback and
 * tells listener the task has finished. Every error path goes through errorOccured, which forces
 * COMPLETED.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.PowerOnOffLedSettingRequest
import com.elsadex.bluetooth.data.response.PowerOnOffLedSettingsResponse
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

/**
 * writeValue defaults to -1, which means read only. Any value of 0 or more makes start send a
 * write: for example, writeValue = 2 sends PowerOnOffLedSettingRequest(true, 2).
 */
class PowerOnOffLedSettingsTask(listener: ITaskListner,
                                         val callback: IWeldevikServiceObjectCallback<Byte, PowerOnOffLedSettingsTask>,
                                         val writeValue: Int = -1) : BaseTask(TaskType.POWER_ONOFF_LED_SETTING, listener) {
    enum class PowerOnOffLedState {
        SET_LED_INFO,
        GET_LED_INFO,
        COMPLETED
    }
    
    private var state: PowerOnOffLedState = PowerOnOffLedState.GET_LED_INFO
    
    /**
     * This stays null until a reply with OK status arrives. While it is null, COMPLETED reports
     * the finish without calling onObjectReceived.
     */
    var currentLedPattern: Byte? = null
    
    val isWriteValue: Boolean
        get() = writeValue >= 0
    
    @Throws(IOException::class)
    override
    fun processResponse(byteArray: ByteArray) {
        val response = Response(byteArray)
        if (response.status == WeldevikServiceStatus.OK) {
            when (response.serviceId) {
                SID.POWER_ONOFF_LED_SETTING -> {
                    val powerOnOffLedSettingResponse = PowerOnOffLedSettingsResponse(byteArray)
                    // The outer header can be OK while the LED payload's own status is not. That
                    // case becomes INVALID_RESPONSE, carrying the payload's result code.
                    if (powerOnOffLedSettingResponse.status == WeldevikServiceStatus.OK) {
                        currentLedPattern = powerOnOffLedSettingResponse.currentLedPattern
                        state = PowerOnOffLedState.COMPLETED
                        
                    } else {
                        errorOccured(WeldevikServiceStatus.INVALID_RESPONSE,
                            powerOnOffLedSettingResponse.resultCode,
                            powerOnOffLedSettingResponse.errorMessage
                        )
                    }
                }
                else -> errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: " + state + " received sid: " + response.serviceId)
            }
        } else {
            errorOccured(response.status, response.resultCode, response.errorMessage)
        }
        // This runs in every case. A success or any errorOccured call has already set COMPLETED,
        // so this call ends the task.
        doAction()
    }
    
    override
    fun start() {
        super.start()
        status = WeldevikServiceStatus.OK
        state = if (this.isWriteValue) PowerOnOffLedState.SET_LED_INFO else PowerOnOffLedState.GET_LED_INFO
        doAction()
    }
    
    private
    fun doAction() {
        when (state) {
            PowerOnOffLedState.SET_LED_INFO -> setPowerOnOffLedSettingRequest()
            PowerOnOffLedState.GET_LED_INFO -> getPowerOnOffledSettingRequest()
            PowerOnOffLedState.COMPLETED -> {
                // The pattern is delivered only while status is still OK. The listener is told of
                // the finish either way.
                if (status === WeldevikServiceStatus.OK) {
                    currentLedPattern?.let { callback.onObjectReceived(it) }
                }
                listener.onTaskFinished(status, resultCode)
            }
        }
    }
    
    override
    fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
        // State is set before the base call so that the caller's following doAction takes the
        // COMPLETED branch and sends no further request.
        state = PowerOnOffLedState.COMPLETED
        super.errorOccured(code, weldevikStatus, errorReason)
    }
    
    override
    fun onConnectionLose() {
        // No reply will follow a lost connection, so doAction is called here directly to finish
        // the task.
        errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
        doAction()
    }
    
    override
    fun onWriteTimeOut() {
        errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
        doAction()
    }
    
    private
    fun getPowerOnOffledSettingRequest() {
        val request = PowerOnOffLedSettingRequest(false)
        listener.executeRequest(request)
    }
    
    private
    fun setPowerOnOffLedSettingRequest() {
        val request = PowerOnOffLedSettingRequest(true, writeValue)
        listener.executeRequest(request)
    }
}
