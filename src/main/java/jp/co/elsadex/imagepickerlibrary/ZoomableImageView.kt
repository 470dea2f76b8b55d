package jp.co.elsadex.imagepickerlibrary

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that zooms with a pinch (1x to 5x) and pans with one finger.
 */
class ZoomableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val zoomMatrix = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 5f) / scale
            scale *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            setImageMatrix(zoomMatrix)
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        fitImage()
        return changed
    }

    private fun fitImage() {
        val d = drawable ?: return
        if (width == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val fit = minOf(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
        zoomMatrix.setScale(fit, fit)
        zoomMatrix.postTranslate((width - d.intrinsicWidth * fit) / 2, (height - d.intrinsicHeight * fit) / 2)
        scale = 1f
        setImageMatrix(zoomMatrix)
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        super.setImageBitmap(bm)
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_POINTER_UP -> {
                val keep = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(keep); lastY = event.getY(keep)
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                if (scale > 1f) {
                    zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    setImageMatrix(zoomMatrix)
                }
                lastX = event.x; lastY = event.y
            }
        }
        return true
    }
}
