/*
 * Shared completion callback for backup REST calls, carrying a response code and an optional
 * server response.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.ServerResponse
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

interface IBackupRestServiceCommonCallback {
    fun onCompleted(responseCode: WeldevikRestResponseCode, serverResponse: ServerResponse?)
}
