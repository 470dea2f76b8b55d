package com.elsadex.instaxminiplay.util.image_editor

import android.content.Context
import android.graphics.Bitmap
import kotlin.math.roundToInt

/**
 * Bokeh blur for the save-to-gallery background. The image is blurred at 40% of its size (the
 * caller scales the result back), with three box-blur passes that approximate a Gaussian.
 */
class BlurBuilder(private val context: Context) {

    /** radius is in pixels of the full-size image, 0 to 25; null when the bitmap can't be read. */
    fun createBlurredBitmap(bitmap: Bitmap, radius: Float): Bitmap? {
        val width = (bitmap.width * SCALE).roundToInt().coerceAtLeast(1)
        val height = (bitmap.height * SCALE).roundToInt().coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(bitmap, width, height, true) ?: return null
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val r = (radius * SCALE).roundToInt().coerceAtLeast(1)
        val buffer = IntArray(pixels.size)
        repeat(3) {
            boxBlur(pixels, buffer, width, height, r, true)
            boxBlur(buffer, pixels, width, height, r, false)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** One box pass along rows (horizontal) or columns, from src into dst, edges clamped. */
    private fun boxBlur(src: IntArray, dst: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val count = 2 * r + 1
        for (line in 0 until lines) {
            val index = { i: Int -> if (horizontal) line * width + i.coerceIn(0, length - 1) else i.coerceIn(0, length - 1) * width + line }
            var a = 0; var red = 0; var g = 0; var b = 0
            for (i in -r..r) {
                val p = src[index(i)]
                a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            for (i in 0 until length) {
                dst[index(i)] = ((a / count) shl 24) or ((red / count) shl 16) or ((g / count) shl 8) or (b / count)
                val add = src[index(i + r + 1)]
                val remove = src[index(i - r)]
                a += (add ushr 24) - (remove ushr 24)
                red += ((add shr 16) and 0xff) - ((remove shr 16) and 0xff)
                g += ((add shr 8) and 0xff) - ((remove shr 8) and 0xff)
                b += (add and 0xff) - (remove and 0xff)
            }
        }
    }

    companion object {
        private const val SCALE = 0.4f
    }
}
