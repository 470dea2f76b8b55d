package app.camera.liveview

import app.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Request

/**
 * Sessions pass every outgoing request to onError, and their final status, OK included, to
 * notifyError.
 */
interface SessionListener {
    fun notifyError(code: ResultCode, res: com.elsadex.bluetooth.util.ResultCode?)
    fun onError(request: Request)
}
