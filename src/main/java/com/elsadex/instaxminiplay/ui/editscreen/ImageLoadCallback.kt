package com.elsadex.instaxminiplay.ui.editscreen

import android.net.Uri
import androidx.appcompat.widget.AppCompatSeekBar
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.types.CropShape

class ImageLoadCallback(
    private val uri: Uri,
    private val activity: SaveToGalleryEditScreenActivity,
    private val callback: () -> Unit
) : Runnable {
    override fun run() {
        activity.findViewById<CustomImageView>(ViewIds.previewBackgroundImage).
        loadImage(this.uri, CropShape.SQUARE,
            object : CustomImageView.ImageAdjustListener {
                override fun onExpansionChanged(progress: Int) {
                    activity.findViewById<AppCompatSeekBar>(ViewIds.expansionSeekBarSaveToGallery).
                    setProgress(progress);
                }

                // A value of 99 while the bar rests at 0 only moves it to 1
                override fun onRotationChanged(rotation: Int) {
                    // Nothing changes when the bar is at 0 and the value is not 99, or when the
                    // bar is nonzero and the value is 99.
                    if (activity.findViewById<AppCompatSeekBar>(ViewIds.rotationSeekBarSaveToGallery).progress != 0 && rotation != 99)
                        activity.findViewById<AppCompatSeekBar>(ViewIds.rotationSeekBarSaveToGallery).setProgress(rotation)
                    else if (activity.findViewById<AppCompatSeekBar>(ViewIds.rotationSeekBarSaveToGallery).progress == 0 && rotation == 99)
                        activity.findViewById<AppCompatSeekBar>(ViewIds.rotationSeekBarSaveToGallery).setProgress(1)
                }

            }, object : CustomImageView.LoadCallback {
                override fun onImageLoaded(loaded: Boolean) {
                    // A failed load clears the stored image uri, so nothing stale is used later.
                    if (!loaded)
                        SaveToGalleryEditScreenActivity.setImageUriFor(activity, null)

                    // Stored whether or not loading succeeded, so the saved expansion matches the
                    // bar.
                    SaveToGalleryEditScreenActivity.setExpansionProgressFor(
                        activity,
                        activity.findViewById<AppCompatSeekBar>(ViewIds.expansionSeekBarSaveToGallery).progress
                    )
                    // Runs on both success and failure.
                    callback()
                }

            })
    }
}
