package com.elsadex.instaxminiplay.ui.editscreen.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import com.elsadex.instaxminiplay.util.ImageUtil
import com.elsadex.instaxminiplay.util.NonFatalErrorCodes
import java.io.File
import java.io.IOException

/**
 * To create weldevik image template with frame
 * @param context context of the weldevik image creator class
 * @param inputImagePath path from where the bitmap is to be loaded
 */

class WeldevikImageCreator(
    private val context: Context,
    private val inputImagePath: String
) {

    /**
     * Pixel values are in the frame asset's own coordinates. The photo fills x 295 to 785 (295 +
     * 490) and y 166 to 820 (166 + 654).
     */
    companion object {

        /*crop constants to make  the image fit into weldevik frame crop*/
        const val INPUT_IMAGE_WIDTH = 490
        const val INPUT_IMAGE_HEIGHT = 654
        const val INPUT_IMAGE_LEFT_MARGIN = 295.0f
        const val INPUT_IMAGE_TOP_MARGIN = 166.0f

        /*asset folder path from where the weldevik template is to be loaded */
        const val FRAME_ASSET_PATH = "PrintGallery/icon_template_minisize_print.png"
    }

    /**
     * To fetch and load frame bitmap from the assets
     */

    private fun getFrameBitmapFromAsset(context: Context): Bitmap? {

        return try {
            // A missing asset gives null through the catch. A file that cannot be decoded also
            // gives null, from decodeStream.
            context.assets.open(FRAME_ASSET_PATH).use { iStr ->
                BitmapFactory.decodeStream(iStr)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * To create weldevik image template with frame
     */

    fun createImageWithFrame(): Bitmap? {
        // EXIF orientation is applied first, so a rotated photo lands upright before it is scaled
        // into the slot.
        val inputBitmap = ImageUtil.getBitmapApplyingExifOrientation(File(inputImagePath))
        if (inputBitmap != null) {
            val frameBitmap = getFrameBitmapFromAsset(context)
            if (frameBitmap != null) {
                try {
                    // Stretches to exactly 490x654 whatever the input's aspect ratio, so the photo
                    // is not cropped.
                    val bitmap = Bitmap.createScaledBitmap(
                        inputBitmap,
                        INPUT_IMAGE_WIDTH,
                        INPUT_IMAGE_HEIGHT,
                        true
                    )
                    // The output takes the frame's size and config, so the asset alone sets the
                    // final dimensions.
                    val resultBitmap =
                        Bitmap.createBitmap(frameBitmap.width, frameBitmap.height, frameBitmap.config)
                    val tempCanvasForImage = Canvas(resultBitmap)
                    tempCanvasForImage.drawColor(
                        ContextCompat.getColor(
                            context,
                            R.color.transparent
                        )
                    )
                    // image first, frame drawn over it
                    tempCanvasForImage.drawBitmap(bitmap, INPUT_IMAGE_LEFT_MARGIN, INPUT_IMAGE_TOP_MARGIN, null)
                    // Drawn at the origin because the result is exactly the frame's size.
                    tempCanvasForImage.drawBitmap(frameBitmap, 0.0f, 0.0f, null)
                    return resultBitmap
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppEventHandler.logNonFatalEvent(
                        NonFatalErrorCodes.IMAGE_WITH_FRAME_CREATION_FAILED.value,
                        "Print Gallery image saving failed; " + e.message
                    )
                }
            } else {
                AppEventHandler.logNonFatalEvent(
                    NonFatalErrorCodes.IMAGE_WITH_FRAME_CREATION_FAILED.value,
                    "Print Gallery image saving failed; Bitmap loading failed from asset folder"
                )
            }
        } else {
            AppEventHandler.logNonFatalEvent(
                NonFatalErrorCodes.IMAGE_WITH_FRAME_CREATION_FAILED.value,
                "Print Gallery image saving failed; Exif checking returned null bitmap"
            )
        }
        // Every failure path returns null, each after logging its own message.
        return null
    }
}
