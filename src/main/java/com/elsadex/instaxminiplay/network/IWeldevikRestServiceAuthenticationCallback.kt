/*
 * Callback for authentication that reports a status, a possibly null access token and an optional
 * numeric status code.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

interface IWeldevikRestServiceAuthenticationCallback {
    fun onCompleted(status: WeldevikRestResponseCode, accessToken: String?, statusCode: Int?)
}
