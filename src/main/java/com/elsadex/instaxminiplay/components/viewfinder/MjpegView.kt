package com.elsadex.instaxminiplay.components.viewfinder

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * The surface that live_view_layout places under the preview image (mjpeg_live_view). LiveView
 * sets its display mode and fps overlay after inflation and hides it once the first frame is shown
 * in the image view, so it carries only those two settings.
 */
class MjpegView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs) {

    var displayMode = 0
        private set
    var fpsShown = false
        private set

    fun setDisplayMode(mode: Int) {
        displayMode = mode
    }

    fun showFps(show: Boolean) {
        fpsShown = show
    }
}
