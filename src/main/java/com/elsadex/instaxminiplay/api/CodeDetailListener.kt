package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.util.ApiResult

/**
 * Unlike CodeMessageListener, onResult always receives a non-null code.
 */
interface CodeDetailListener {
    fun onResult(result: ApiResult, code: Int, message: String?)
    fun onCode(message: Int)
}
