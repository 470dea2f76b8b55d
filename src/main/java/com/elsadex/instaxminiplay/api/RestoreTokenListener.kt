/*
 * Receives the result of requestRestoreToken; HTTP and other failures arrive through inherited
 * onError.
 */
package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.network.model.RestoreTokenResponse
import com.elsadex.instaxminiplay.util.ApiResult

interface RestoreTokenListener : ErrorListener {
    fun onRestoreToken(result: ApiResult, response: RestoreTokenResponse?)
}
