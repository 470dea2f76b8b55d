package com.elsadex.instaxminiplay.ui

/**
 * Lambda that just invokes the stored callback.
 */
internal class CallbackInvoker(
    private val callback: () -> Unit,
) : () -> Unit {

    /**
     * Forwards the call to the wrapped callback and adds nothing.
     */
    override fun invoke() {
        callback()
    }
}
