/*
 * Blurs the activity's original bitmap when run and hands the result to a PreviewBitmapUpdater,
 * which is posted to the UI thread.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import app.protocol.log.Log2

class BlurRunnable(val activity: SaveToGalleryEditScreenActivity) : java.lang.Runnable {
    override fun run() {
        val originalBitmap = activity.originalBitmap
        val currentBlurredBitmap: Bitmap? = if (originalBitmap != null) activity.applyBlurAndGetBitmap(originalBitmap) else {
            Log2.instance.error("processBlurFromSeekBarProgress : original bitmap not available")
            // With no original bitmap there is nothing to blur, so the preview is left unchanged.
            return
        }
        activity.runOnUiThread(PreviewBitmapUpdater(currentBlurredBitmap, this))
    }
}
