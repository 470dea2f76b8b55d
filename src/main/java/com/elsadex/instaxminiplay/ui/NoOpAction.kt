package com.elsadex.instaxminiplay.ui

/**
 * No-op lambda, empty {} form.
 */
internal object NoOpAction : () -> Unit {
    /**
     * Does nothing. The single instance serves every caller that needs an empty callback.
     */
    override fun invoke() {}
}
