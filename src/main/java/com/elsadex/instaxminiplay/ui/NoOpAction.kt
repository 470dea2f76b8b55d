package com.elsadex.instaxminiplay.ui

/**
 * No-op lambda, empty {} form.
 * Shared stateless callback for places that require an action but need none.
 */
internal object NoOpAction : () -> Unit {
    /**
     * Does nothing. The single instance serves every caller that needs an empty callback.
     */
    override fun invoke() {
        //Do nothing
    }
}
