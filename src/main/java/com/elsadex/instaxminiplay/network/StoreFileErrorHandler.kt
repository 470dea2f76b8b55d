package com.elsadex.instaxminiplay.network

import retrofit2.HttpException

/**
 * Handles an error, which occurred during a store file operation.
 */
internal class StoreFileErrorHandler(private val callback: IBackupRestServiceImageandAudioUploadCallback) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // Only failures without a parsed Response reach this handler, because HTTP statuses are
        // handled by StoreFileSuccessHandler.
        if (error is HttpException) {
            callback.onError(error.code())
        } else {
            // error code for failures without an HTTP response
            callback.onError(1030)
        }
    }
}
