/*
 * Serves as getRestoreFile's success consumer, handing the fetched file's raw ResponseBody to the
 * callback, unparsed, with the OK code.
 */
package com.elsadex.instaxminiplay.network

import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

import okhttp3.ResponseBody

/**
 * Handles a successfully completed restore file operation.
 */
internal class RestoreFileSuccessHandler(private val callback: IBackupRestServiceRestoreFileCallback) : (ResponseBody) -> Unit {

    override fun invoke(file: ResponseBody) {
        callback.onRestoreFileFetched(WeldevikRestResponseCode.OK, file)
    }
}
