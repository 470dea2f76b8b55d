/*
 * Callback for backup completion that also takes server-response, status-code and error callbacks.
 */
package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.util.ApiResult

interface BackupCompletedListener : ServerResponseListener, StatusCodeListener, ErrorListener {
    fun onBackupCompleted(result: ApiResult, response: BackupCompletedResponse?)
}
