/*
 * Callback for a restore-file request whose reply is parsed as file-information JSON, possibly
 * null, with HTTP errors reported through onError.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.FileInfoJsonModel
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

interface IBackupRestServiceRestoreKeyFileCallback : IBackupRestApiErrorCallback {
    fun onRestoreFileFetched(responseCode: WeldevikRestResponseCode, response: FileInfoJsonModel?)
}
