package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.util.ApiResult

/**
 * Both code and message may be null, unlike in CodeDetailListener.onCodeDetail.
 */
interface CodeMessageListener {
    fun onCodeMessage(result: ApiResult, code: Int?, message: String?)
}
