/*
 * Shows the given bitmap in the preview image view, reaching the activity through the BlurRunnable
 * passed in; a null bitmap clears the image.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.components.CustomImageView

class PreviewBitmapUpdater(private val bitmap: Bitmap?, private val blurRunnable: BlurRunnable) : Runnable {
    override fun run() {
        blurRunnable.activity.findViewById<CustomImageView>(R.id.previewBackgroundImage).getImageView().apply {
            setImageBitmap(bitmap)
        }
    }
}
