package com.elsadex.instaxminiplay.network

import retrofit2.HttpException

/**
 * Handles an error, which occurred during a restore token request.
 */
internal class RestoreTokenErrorHandler(private val callback: IBackupRestRestoreTokenCallback) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // HTTP failures forward their real status code. Anything else is collapsed into the single
        // fallback code below.
        if (error is HttpException) {
            callback.onError(error.code())
        } else {
            // error code for failures without an HTTP response
            callback.onError(1030)
        }
    }
}
