/*
 * Callback for image and audio uploads that combines common completion, progress and HTTP error
 * reporting, plus a separate completion carrying the restore-password result.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

interface IBackupRestServiceImageandAudioUploadCallback : IBackupRestServiceCommonCallback, IBackupProgressCallback, IBackupRestApiErrorCallback {
    fun onRestorePasswordCreated(responseCode: WeldevikRestResponseCode, backupCompletedResponse: BackupCompletedResponse?)
}
