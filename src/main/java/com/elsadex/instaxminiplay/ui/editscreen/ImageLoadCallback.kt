/*
 * Loads the chosen background image into the preview view at a square aspect ratio and keeps the
 * expansion and rotation seek bars in step with the view's scale and rotate callbacks. When
 * loading ends, it clears the selected URI on failure, records the expansion bar's progress as the
 * default, then runs the supplied callback.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.net.Uri
import androidx.appcompat.widget.AppCompatSeekBar
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.util.ImageAspectRatio

class ImageLoadCallback(
    private val uri: Uri,
    private val activity: SaveToGalleryEditScreenActivity,
    private val callback: () -> Unit
) : Runnable {
    override fun run() {
        activity.findViewById<CustomImageView>(R.id.previewBackgroundImage).
        setImagePathWithAspectRatio(this.uri, ImageAspectRatio.SQUARE,
            object : CustomImageView.CustomImageViewEditingCallback {
                override fun onScale(progress: Int) {
                    activity.findViewById<AppCompatSeekBar>(R.id.expansionSeekBarSaveToGallery).
                    setProgress(progress);
                }

                // A value of 99 while the bar rests at 0 only moves it to 1
                override fun onRotate(rotation: Int) {
                    // A nonzero bar follows the reported rotation except for 99, so a bar at 5
                    // given rotation 99 stays at 5.
                    if (activity.findViewById<AppCompatSeekBar>(R.id.rotationSeekBarSaveToGallery).progress != 0 && rotation != 99)
                        activity.findViewById<AppCompatSeekBar>(R.id.rotationSeekBarSaveToGallery).setProgress(rotation)
                    else if (activity.findViewById<AppCompatSeekBar>(R.id.rotationSeekBarSaveToGallery).progress == 0 && rotation == 99)
                        activity.findViewById<AppCompatSeekBar>(R.id.rotationSeekBarSaveToGallery).setProgress(1)
                }

            }, object : CustomImageView.LoadCallback {
                override fun onLoaded(loaded: Boolean) {
                    if (!loaded)
                        activity.selectedBackgroundImageUri = null

                    // The default is recorded even when loading failed, from whatever progress the
                    // bar shows at that moment.
                    activity.defaultExpansionSeekBarProgress =
                        activity.findViewById<AppCompatSeekBar>(R.id.expansionSeekBarSaveToGallery).progress
                    // Runs after both successful and failed loads.
                    callback()
                }

            })
    }
}
