/*
 * Sends an auto-sleep settings request built from the given AutoSleepInfo and finishes once a
 * reply arrives or the link fails. A two-state machine drives it: start resets status to OK and
 * the state to the request step, then doAction sends the request. processResponse or any error
 * moves the state to COMPLETED, so the next doAction reports. The callback receives the info only
 * when status is still OK, and the listener is always told the task finished, with status and
 * result code.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.request.AutoSleepSettingsRequest
import com.elsadex.bluetooth.data.response.AutoSleepSettingsResponse
import com.elsadex.bluetooth.models.AutoSleepInfo
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

/**
 * @suppress
 */
class AutoSleepTask(val autoSleepInfo: AutoSleepInfo, listener: ITaskListner, val callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) : BaseTask(TaskType.AUTO_SLEEP_SETTING, listener) {

  internal enum class AutoSleepState {
    AUTO_SLEEP_SETTING_API, COMPLETED,
  }

  private var state: AutoSleepState = AutoSleepState.AUTO_SLEEP_SETTING_API

  private fun doAction() {
    when (state) {
      AutoSleepState.AUTO_SLEEP_SETTING_API -> extendAutoSleepTimeRequest()
      AutoSleepState.COMPLETED              -> {
        if (status == WeldevikServiceStatus.OK) {
          callback.onObjectReceived(autoSleepInfo)
        }
        listener.onTaskFinished(status, resultCode)
      }
    }
  }

  private fun extendAutoSleepTimeRequest() {
    val request = AutoSleepSettingsRequest(autoSleepInfo)
    this@AutoSleepTask.listener.executeRequest(request)
  }


  override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
    // Setting COMPLETED before delegating means the doAction that follows every error path
    // finishes the task rather than resending the request.
    state = AutoSleepState.COMPLETED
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

  override fun start() {
    super.start()
    status = WeldevikServiceStatus.OK
    state = AutoSleepState.AUTO_SLEEP_SETTING_API
    this.doAction()
  }

  @Throws(IOException::class)
  override fun processResponse(byteArray: ByteArray) {
    val response = Response(byteArray)
    if (response.status == WeldevikServiceStatus.OK) {
      val sid = response.serviceId
      when (sid) {
        SID.AUTO_SLEEP_SETTINGS -> {
          val autoSleepObjectResponse = AutoSleepSettingsResponse(byteArray)
          // The AutoSleepInfo passed in is updated in place, so the object handed to the callback
          // is the caller's own instance.
          autoSleepInfo.setData(autoSleepObjectResponse)
          state = AutoSleepState.COMPLETED
        }
        else                    -> {
          // Any other service id is treated as an invalid reply and ends the task.
          this@AutoSleepTask.errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: " + state + " received sid: " + response.serviceId)
        }
      }
    } else {
      this@AutoSleepTask.errorOccured(response.status, response.resultCode, response.errorMessage)
    }
    // Every branch above leaves the state at COMPLETED, so each response, good or bad, ends the
    // task here.
    this.doAction()
  }
}
