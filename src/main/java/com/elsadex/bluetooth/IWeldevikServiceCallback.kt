package com.elsadex.bluetooth

import com.elsadex.bluetooth.util.ResultCode

/** End of a WeldevikService task: its status and, for a device error, the device's result code. */
interface IWeldevikServiceCallback {
    fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?)

    fun onProcessingErrorOccured() {}
}
