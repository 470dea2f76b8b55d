package com.elsadex.instaxminiplay.network

import retrofit2.HttpException

/**
 * Handles an error, which occurred during a restore file operation.
 */
internal class RestoreFileErrorHandler(private val callback: IBackupRestServiceRestoreFileCallback) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // The status code is forwarded from HttpException as is. Failures that carry no response
        // use the fallback code.
        if (error is HttpException) {
            callback.onError(error.code())
        } else {
            // error code for failures without an HTTP response
            callback.onError(1030)
        }
    }
}
