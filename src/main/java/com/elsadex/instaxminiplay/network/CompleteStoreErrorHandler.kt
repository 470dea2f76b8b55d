package com.elsadex.instaxminiplay.network

import retrofit2.HttpException

/**
 * Handles an error, which occurred during a complete store operation.
 */
internal class CompleteStoreErrorHandler(private val callback: IBackupRestServiceImageandAudioUploadCallback) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // An HttpException passes the server's status code through unchanged. Other throwables,
        // like connection failures, fall to the else branch.
        if (error is HttpException) {
            callback.onError(error.code())
        } else {
            // error code for failures without an HTTP response
            callback.onError(1030)
        }
    }
}
