package com.elsadex.instaxminiplay.dialog

/**
 * Every dialog listener below extends this, so each implementer must also provide onCancel.
 */
interface BaseListener {
    fun onCancel()
}
