/*
 * Empty action passed to handleError after a failed print.
 */
package com.elsadex.instaxminiplay.ui.editscreen

object NoOpPrintAction : () -> Unit {
    override operator fun invoke() {
        // No operation
    }
}
