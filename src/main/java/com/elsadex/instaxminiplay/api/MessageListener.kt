/*
 * Callback taking an ApiResult, an optional message and an optional count.
 */
package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.util.ApiResult

interface MessageListener {
    fun onAuthResult(result: ApiResult, message: String?, count: Int?)
}
