/*
 * Callback for file downloads that reports completion with a status, an integer server result and
 * optional data, plus percentage progress.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

interface IWeldevikRestServiceFileDownloadCallback {
    fun onCompleted(status: WeldevikRestResponseCode, serverSuccess: Int, data: String?)
    fun onProgress(percent: Int)
}
