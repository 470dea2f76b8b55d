/*
 * Takes an ApiResult with an optional ServerResponse; BackupRestClient always passes null for the
 * response.
 */
package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.network.model.ServerResponse
import com.elsadex.instaxminiplay.util.ApiResult

interface ServerResponseListener {
    fun onServerResponse(result: ApiResult, response: ServerResponse?)
}
