package com.elsadex.bluetooth

import java.io.IOException

/** What a data service reports: each whole reply packet, the ends of a write, a lost stream. */
interface IBTDataServiceCallback {
    @Throws(IOException::class)
    fun onRead(data: ByteArray)
    fun onStartWrite()
    fun onEndWrite()
    fun onDataServiceError(error: BTConnectionError)
}
