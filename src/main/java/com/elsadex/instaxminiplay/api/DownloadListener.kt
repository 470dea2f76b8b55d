package com.elsadex.instaxminiplay.api

import e.d0
import com.elsadex.instaxminiplay.util.ApiResult

/**
 * downloadBackupFile passes ApiResult.OK with the body on success; failures reach onError.
 */
interface DownloadListener : ErrorListener {
    fun onDownload(result: ApiResult, body: d0?)
}
