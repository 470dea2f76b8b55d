/*
 * Button action that accepts the clicked button index and does nothing.
 */
package com.elsadex.instaxminiplay.ui.editscreen

object NoOpIntAction: (Int) -> Unit {
    override operator fun invoke(which: Int) { }
}
