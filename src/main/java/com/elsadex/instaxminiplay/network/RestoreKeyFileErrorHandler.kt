package com.elsadex.instaxminiplay.network

import retrofit2.HttpException

/**
 * Handles an error, which occurred during a restore key file operation.
 */
internal class RestoreKeyFileErrorHandler(private val callback: IBackupRestServiceRestoreKeyFileCallback) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // A server status reaches the callback unchanged. Exceptions without an HTTP response are
        // reduced to one fixed code.
        if (error is HttpException) {
            callback.onError(error.code())
        } else {
            // error code for failures without an HTTP response
            callback.onError(1030)
        }
    }
}
