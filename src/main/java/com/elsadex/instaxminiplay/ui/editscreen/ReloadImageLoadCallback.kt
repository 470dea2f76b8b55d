package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.instaxminiplay.components.CustomImageView.LoadCallback

/**
 * ReloadImageLoadCallback - Handles image loading completion.
 *
 * @property activity Reference to SaveToGalleryEditScreenActivity
 * @property onLoadingCompleted Callback to execute when loading is completed
 */
class ReloadImageLoadCallback(
    private val activity: SaveToGalleryEditScreenActivity,
    private val onLoadingCompleted: () -> Unit
) : LoadCallback {

    override fun onLoaded(isLoaded: Boolean) {

        // A failed load clears the chosen background so it isn't reused.
        if (!isLoaded) { // to reset backgroundImage to null
            activity.selectedBackgroundImageUri = null
        }

        // The default is captured on every completion, successful or not, before the caller's
        // callback runs.
        activity.defaultExpansionSeekBarProgress =
            activity.binding.layoutImageEdit.expansionSeekBarSaveToGallery.progress
        onLoadingCompleted()
    }

}
