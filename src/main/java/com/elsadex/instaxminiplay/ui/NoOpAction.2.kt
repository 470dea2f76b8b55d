package com.elsadex.instaxminiplay.ui

/**
 * Shared stateless callback for places that require an action but need none.
 */
object NoOpAction: () -> Unit {
    override fun invoke() {
        //Do nothing
    }
}
