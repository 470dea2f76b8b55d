/*
 * Receives the fetchStoreToken response on a 2xx status; other outcomes go to onError.
 */
package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.network.model.StoreTokenResponse

interface StoreTokenListener : ErrorListener {
    fun onStoreToken(response: StoreTokenResponse?)
}
