/*
 * Wraps a no-argument callback as a function object that forwards each call to it.
 */
package com.elsadex.instaxminiplay.ui

internal class CallbackAdapter(
    private val callback: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        callback()
    }
}
