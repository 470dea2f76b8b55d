package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.util.ApiResult

/**
 * Both message and count are nullable; handlers must accept either missing.
 */
interface MessageListener {
    fun onMessage(result: ApiResult, message: String?, count: Int?)
}
