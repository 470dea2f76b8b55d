package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.components.CustomImageView

class PreviewBitmapUpdater(private val bitmap: Bitmap?, private val blurRunnable: BlurRunnable) : Runnable {
    override fun run() {
        blurRunnable.activity.findViewById<CustomImageView>(ViewIds.previewBackgroundImage).imageView.apply {
            // Runs on the UI thread; a null bitmap clears the preview image.
            setImageBitmap(bitmap)
        }
    }
}
