package com.elsadex.instaxminiplay.api

/**
 * Implementers handle both onResult and a bare numeric code.
 */
interface NumericCodeListener : CodeMessageListener {
    fun onNumericCode(code: Int)
}
