/*
 * Receives a downloaded file body; failures arrive through onError.
 */
package com.elsadex.instaxminiplay.api

import okhttp3.ResponseBody
import com.elsadex.instaxminiplay.util.ApiResult

interface DownloadListener : ErrorListener {
    fun onDownload(result: ApiResult, body: ResponseBody?)
}
