package com.elsadex.instaxminiplay.ui.customize

class RefreshScrollAction(private val fragment: CustomizeFragment) : () -> Unit {
    override fun invoke() {
        // Throws if there is no listener or it returns no frame button.
        fragment.frameButton =
            fragment.frameListener?.getSelectedFrameButton()
        fragment.autoScrollToFrame(fragment.frameButton!!.value)
    }
}
