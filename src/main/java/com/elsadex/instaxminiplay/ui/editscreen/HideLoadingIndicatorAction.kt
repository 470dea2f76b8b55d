package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.hide

/**
 * HideLoadingIndicatorAction - Hides the loading indicator and re-enables window touch.
 */
class HideLoadingIndicatorAction(private val activity: SaveToGalleryEditScreenActivity) :
    () -> Unit {

    /**
     * Wrapped as a function object so it can be passed anywhere a plain () -> Unit callback is
     * expected.
     */
    override fun invoke() = with(activity) {
        hideLoadingIndicator()
    }

    /**
     * Hides the loading indicator and re-enables window touch interaction.
     */
    private fun SaveToGalleryEditScreenActivity.hideLoadingIndicator() {
        binding.loadingIndicator.hide()
        // Touch is restored together with hiding the indicator, so input returns exactly when
        // loading ends.
        updateWindowTouchable(true)
    }

}
