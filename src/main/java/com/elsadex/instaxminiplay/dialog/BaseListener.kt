package com.elsadex.instaxminiplay.dialog

/**
 * Every dialog listener below extends this, so each implementer must also provide run2.
 */
interface BaseListener {
    fun run2()
}
