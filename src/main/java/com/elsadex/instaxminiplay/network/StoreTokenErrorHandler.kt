package com.elsadex.instaxminiplay.network

import retrofit2.HttpException

/**
 * Handles an error, which occurred during a store token request.
 */
internal class StoreTokenErrorHandler(private val callback: IBackupRestStoreTokenCallback) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        error.printStackTrace()
        // Only network or parsing failures arrive here, because non-2xx store token responses come
        // back as a Response.
        if (error is HttpException) {
            callback.onError(error.code())
        } else {
            // error code for failures without an HTTP response
            callback.onError(1030)
        }
    }
}
