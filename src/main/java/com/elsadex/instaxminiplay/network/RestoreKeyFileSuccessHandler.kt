/*
 * Serves as getRestoreKeyFile's success consumer, handing the FileInfoJsonModel that Gson parsed
 * from the reply to onRestoreFileFetched with the OK code.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.network.model.FileInfoJsonModel
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

/**
 * Handles a successfully completed restore key file operation.
 */
internal class RestoreKeyFileSuccessHandler(private val callback: IBackupRestServiceRestoreKeyFileCallback) : (FileInfoJsonModel) -> Unit {

    override fun invoke(file: FileInfoJsonModel) {
        callback.onRestoreFileFetched(WeldevikRestResponseCode.OK, file)
    }
}
