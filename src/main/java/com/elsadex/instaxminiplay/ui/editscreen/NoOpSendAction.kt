/*
 * Empty action passed to handleError after a failed image send.
 */
package com.elsadex.instaxminiplay.ui.editscreen

object NoOpSendAction : () -> Unit {
    override operator fun invoke() {
        // No operation
    }
}
