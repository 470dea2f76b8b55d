package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.util.ApiResult

/**
 * Unlike CodeMessageListener, onCodeDetail always receives a non-null code.
 */
interface CodeDetailListener {
    fun onCodeDetail(result: ApiResult, code: Int, message: String?)
    fun onCode(message: Int)
}
