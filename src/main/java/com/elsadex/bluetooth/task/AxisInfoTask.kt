/*
 * Requests XYZ axis information and delivers it as a WeldevikAxisInfo. start resets status and
 * state, then sends Request(SID.XYZ_AXIS_INFO). processResponse checks the reply's status and
 * service id, and processAxisInfo parses the reply into axisInfo. Any failure sets COMPLETED
 * through errorOccured. The final doAction gives axisInfo to the callback only with OK status,
 * then tells the listener the task finished.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.data.response.AxisInfoResponse
import com.elsadex.bluetooth.models.WeldevikAxisInfo
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.SID

import java.io.IOException

/**
 * @suppress
 */
class AxisInfoTask(listener: ITaskListner, val callback: IWeldevikServiceObjectCallback<WeldevikAxisInfo, AxisInfoTask>) :
    BaseTask(TaskType.AXIS_INFO, listener) {

  private var state: AxisInfoState = AxisInfoState.AXIS_INFO
  /**
   * One instance per task, filled in place. start does not replace it, so a rerun overwrites the
   * same object.
   */
  private var axisInfo = WeldevikAxisInfo()

  internal enum class AxisInfoState {
    AXIS_INFO, COMPLETED
  }

  private fun doAction() {
    when (state) {
      AxisInfoTask.AxisInfoState.AXIS_INFO -> getAxisInfoRequest()
      AxisInfoTask.AxisInfoState.COMPLETED -> {
        if (status == WeldevikServiceStatus.OK) {
          callback.onObjectReceived(axisInfo)
        }
        // null is passed as the result code even after an error, so the listener sees only the
        // status.
        listener.onTaskFinished(status, null)
      }
    }
  }

  private fun getAxisInfoRequest() {
    val request = Request(SID.XYZ_AXIS_INFO)
    this.listener.executeRequest(request)
  }


  @Throws(IOException::class) private fun processAxisInfo(byteArray: ByteArray) {
    val response = AxisInfoResponse(byteArray)
    if (response.status == WeldevikServiceStatus.OK) {
      axisInfo.setData(response)
      state = AxisInfoState.COMPLETED
    } else {
      // A failed parsed reply is reported as INVALID_RESPONSE in place of the status the response
      // carried, though its result code and message are passed along.
      this.errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, response.resultCode, response.errorMessage)
    }
  }

  override fun errorOccured(code: WeldevikServiceStatus, weldevikStatus: ResultCode?, errorReason: String?) {
    state = AxisInfoState.COMPLETED
    super.errorOccured(code, weldevikStatus, errorReason)
  }

  override fun onConnectionLose() {
    this.errorOccured(WeldevikServiceStatus.CONNECTION_LOSE, null, null)
    this.doAction()
  }

  override fun onWriteTimeOut() {
    this.errorOccured(WeldevikServiceStatus.OPERATION_TIMEOUT, null, null)
    this.doAction()
  }

  override fun start() {
    super.start()
    status = WeldevikServiceStatus.OK
    state = AxisInfoTask.AxisInfoState.AXIS_INFO
    this.doAction()
  }

  @Throws(IOException::class) override fun processResponse(byteArray: ByteArray) {
    val response = Response(byteArray)
    if (response.status == WeldevikServiceStatus.OK) {
      val sid = response.serviceId
      when (sid) {
        SID.XYZ_AXIS_INFO -> processAxisInfo(byteArray)
        else              -> {
          this.errorOccured(WeldevikServiceStatus.INVALID_RESPONSE, null, "Current state: " + state + " received sid: " + response.serviceId)
        }
      }
    } else {
      this.errorOccured(response.status, response.resultCode, response.errorMessage)
    }
    // Both branches above leave the state at COMPLETED, so this call always ends the task after
    // one reply.
    this.doAction()
  }
}
