/*
 * Serves as generateRestoreToken's success consumer, passing the parsed RestoreTokenResponse to
 * the callback with the OK code, while failures go to RestoreTokenErrorHandler.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.RestoreTokenResponse
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

/**
 * Handles a successfully completed restore token request.
 */
internal class RestoreTokenSuccessHandler(private val callback: IBackupRestRestoreTokenCallback) : (RestoreTokenResponse) -> Unit {

    override fun invoke(response: RestoreTokenResponse) {
        callback.onCompleted(WeldevikRestResponseCode.OK, response)
    }
}
