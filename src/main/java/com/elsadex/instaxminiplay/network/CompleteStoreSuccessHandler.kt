/*
 * Serves as completeStore's success consumer, passing the parsed BackupCompletedResponse to the
 * callback's onRestorePasswordCreated together with the OK response code.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

/**
 * Handles a successfully completed store operation.
 */
internal class CompleteStoreSuccessHandler(private val callback: IBackupRestServiceImageandAudioUploadCallback) : (BackupCompletedResponse) -> Unit {

    override fun invoke(response: BackupCompletedResponse) {
        callback.onRestorePasswordCreated(WeldevikRestResponseCode.OK, response)
    }
}
