/*
 * A shared function object that accepts an Int and ignores it.
 */
package com.elsadex.instaxminiplay.ui

object NoOpIntConsumer:(Int) -> Unit {
    override fun invoke(int: Int) {
        //Do nothing
    }
}
