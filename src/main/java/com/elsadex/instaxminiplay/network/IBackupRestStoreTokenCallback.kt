/*
 * Callback for a store-token request; unlike the others, its completion carries no response code.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.StoreTokenResponse

interface IBackupRestStoreTokenCallback : IBackupRestApiErrorCallback {
    fun onCompleted(tokenResponse: StoreTokenResponse?)
}
