package app.camera.liveview

import app.weldevik.bluetooth.ResultCode
import com.elsadex.bluetooth.data.Request

/**
 * Sessions pass every outgoing request to onError, and their final status, OK included, to
 * notifyError.
 */
interface SessionListener {
    fun notifyError(code: ResultCode, res: app.weldevik.bluetooth.protocol.ResultCode?)
    fun onError(request: Request)
}
