package com.elsadex.instaxminiplay.dialog

import android.graphics.Bitmap

/**
 * Callback that delivers a Bitmap that may be null, in addition to onCancel.
 */
interface BitmapListener: BaseListener {
    fun onBitmapReady(bitmap: Bitmap?)
}
