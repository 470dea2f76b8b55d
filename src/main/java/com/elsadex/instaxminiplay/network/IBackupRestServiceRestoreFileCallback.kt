/*
 * Callback for fetching a restore file: it receives the raw, possibly null response body, progress
 * updates and HTTP error codes.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

import okhttp3.ResponseBody

interface IBackupRestServiceRestoreFileCallback : IBackupRestApiErrorCallback {
    fun onRestoreFileFetched(responseCode: WeldevikRestResponseCode, responseBody: ResponseBody?)
    /**
     * ProgressResponseBody calls this after every read of the wrapped body.
     */
    fun onProgress(progress: Int)
}
