/*
 * Callback for a restore-token request: completion delivers a response code and a possibly null
 * token response, while HTTP errors arrive through onError.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.RestoreTokenResponse
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

interface IBackupRestRestoreTokenCallback : IBackupRestApiErrorCallback {
    fun onCompleted(responseCode: WeldevikRestResponseCode, tokenResponse: RestoreTokenResponse?)
}
