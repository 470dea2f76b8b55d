/*
 * A shared function object that does nothing when it is invoked.
 */
package com.elsadex.instaxminiplay.ui

object EmptyAction: () -> Unit {
    override fun invoke() {
        //Do nothing
    }
}
