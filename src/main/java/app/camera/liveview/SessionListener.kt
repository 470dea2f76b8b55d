package app.camera.liveview

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Request

/**
 * Sessions pass every outgoing request to executeRequest, and their final status, OK included, to
 * onTaskFinished.
 */
interface SessionListener {
    fun onTaskFinished(status: ResultCode, result: com.elsadex.bluetooth.util.ResultCode?)
    fun executeRequest(request: Request)
}
