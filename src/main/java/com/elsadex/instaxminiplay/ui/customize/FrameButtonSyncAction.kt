package com.elsadex.instaxminiplay.ui.customize

class FrameButtonSyncAction(private val fragment: CustomizeFragment) : () -> Unit {
    override fun invoke() {
        // Throws if the listener is not a CustomizeFragmentListener or returns no frame button.
        fragment.frameButton =
            (fragment.listener as CustomizeFragment.CustomizeFragmentListener).getCurrentFrameButton()
        fragment.autoScrollToFrame(fragment.frameButton!!.value)
    }
}
