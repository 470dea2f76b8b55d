/*
 * Serves as storeFile's success consumer. The upload yields a whole Retrofit Response, so it
 * checks the HTTP status itself: on a 2xx status it reports OK with no payload, and otherwise it
 * sends the status code to onError.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

import retrofit2.Response

/**
 * Handles a successfully completed store file operation.
 */
internal class StoreFileSuccessHandler(private val callback: IBackupRestServiceImageandAudioUploadCallback) : (Response<*>) -> Unit {

    override fun invoke(response: Response<*>) {
        if (response.isSuccessful) {
            callback.onCompleted(WeldevikRestResponseCode.OK, null)
        } else {
            callback.onError(response.code())
        }
    }
}
