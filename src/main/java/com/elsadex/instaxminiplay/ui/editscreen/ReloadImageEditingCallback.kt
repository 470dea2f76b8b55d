/*
 * Mirrors transform changes reported by the reloaded image view onto the rotation and expansion
 * seek bars. Scale progress is copied directly. Rotation progress is filtered against the bar's
 * current value.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.instaxminiplay.components.CustomImageView.CustomImageViewEditingCallback
import com.elsadex.instaxminiplay.databinding.SublayoutSaveToGalleryImageEditOptionsBinding

/**
 * ReloadImageEditingCallback - Syncs the rotation and expansion seek bars with
 * transformation changes of the reloaded image.
 *
 * @property activity Reference to SaveToGalleryEditScreenActivity
 */
class ReloadImageEditingCallback(
    private val activity: SaveToGalleryEditScreenActivity
) : CustomImageViewEditingCallback {

    override fun onRotate(currentAngleProgress: Int) {
        val layoutEdit: SublayoutSaveToGalleryImageEditOptionsBinding = activity.binding.layoutImageEdit
        // Case by case: bar 5 with progress 40 gives 40, and bar 5 with 99 is ignored. Bar 0 with
        // 99 gives 1, and bar 0 with 40 stays 0.
        if (layoutEdit.rotationSeekBarSaveToGallery.progress != 0 && currentAngleProgress != 99) {
            layoutEdit.rotationSeekBarSaveToGallery.progress = currentAngleProgress
        } else if (layoutEdit
                .rotationSeekBarSaveToGallery.progress == 0 && currentAngleProgress == 99
        ) {
            layoutEdit.rotationSeekBarSaveToGallery.progress = 1
        }
    }

    override fun onScale(scaleProgress: Int) {
        activity.binding.layoutImageEdit.apply {
            // Copied unchanged, with no range check here.
            expansionSeekBarSaveToGallery.progress = scaleProgress
        }
    }

}
