package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import lib.app.core.tools.util.logging.Logger

class BlurRunnable(val activity: SaveToGalleryEditScreenActivity) : java.lang.Runnable {
    override fun run() {
        val originalBitmap = activity.getOriginalBitmap()
        // Blurs on the calling thread; with no original bitmap it logs and returns, leaving the
        // preview unchanged.
        val currentBlurredBitmap: Bitmap? = if (originalBitmap != null) SaveToGalleryEditScreenActivity.blurBitmapFor(activity, originalBitmap) else {
            Logger.logError("processBlurFromSeekBarProgress : original bitmap not available")
            return
        }
        // The blurred bitmap is handed to the UI thread, since views must be touched there.
        activity.runOnUiThread(PreviewBitmapUpdater(currentBlurredBitmap, this))
    }
}
