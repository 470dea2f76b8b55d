/*
 * General callback for Weldevik REST calls, reporting a status, an optional status code and
 * non-null string data.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

interface IWeldevikRestServiceCallback {
    fun onCompleted(status: WeldevikRestResponseCode, statusCode: Int?, data: String)
}
