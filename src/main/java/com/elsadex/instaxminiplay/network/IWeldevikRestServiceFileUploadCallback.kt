/*
 * Extends the general Weldevik REST callback with percentage progress for uploads.
 */
package com.elsadex.instaxminiplay.network

interface IWeldevikRestServiceFileUploadCallback : IWeldevikRestServiceCallback {
    fun onProgress(percent: Int)
}
