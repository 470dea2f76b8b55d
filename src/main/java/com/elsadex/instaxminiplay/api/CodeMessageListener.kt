package com.elsadex.instaxminiplay.api

import com.elsadex.instaxminiplay.util.ApiResult

/**
 * The code may be null, unlike in CodeDetailListener.onResult.
 */
interface CodeMessageListener {
    fun onResult(result: ApiResult, code: Int?, message: String)
}
