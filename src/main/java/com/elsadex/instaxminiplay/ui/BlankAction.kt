/*
 * A shared function object whose invocation does nothing at all.
 */
package com.elsadex.instaxminiplay.ui

object BlankAction: () -> Unit {
    override fun invoke() {
        //Do nothing
    }
}
