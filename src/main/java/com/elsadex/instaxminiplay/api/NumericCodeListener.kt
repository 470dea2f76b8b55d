package com.elsadex.instaxminiplay.api

/**
 * Implementers handle both onCodeMessage and a bare numeric code.
 */
interface NumericCodeListener : CodeMessageListener {
    fun onNumericCode(code: Int)
}
