/*
 * A shared function object whose invoke call has no effect.
 */
package com.elsadex.instaxminiplay.ui

object IdleAction: () -> Unit {
    override fun invoke() {
        //Do nothing
    }
}
