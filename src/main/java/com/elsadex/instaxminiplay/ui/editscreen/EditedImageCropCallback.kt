package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.components.CustomImageView.CropCallback
import com.elsadex.instaxminiplay.util.ImageUtil

/**
 * EditedImageCropCallback - Handles the crop result of the edited image and saves
 * the merged result to the gallery.
 *
 * @property screenShotBitmap The bitmap screenshot of the edit preview
 * @property weldevikImageBitmap The original weldevik image bitmap
 * @property activity Reference to SaveToGalleryEditScreenActivity
 */
class EditedImageCropCallback(
    private val screenShotBitmap: Bitmap,
    private val weldevikImageBitmap: Bitmap,
    private val activity: SaveToGalleryEditScreenActivity
) : CropCallback {

    /**
     * A null path only logs and restores touch; nothing is saved to the gallery.
     */
    override fun onSuccess(imagePath: String?) {
        if (imagePath != null) {
            handleCropped(imagePath)
        } else {
            BTLog.i("processBackgroundImageAndSaveToGallery :onCropped  imagePath is not available ")
            activity.updateWindowTouchable(true)
        }
    }

    /**
     * Every exit path, including this error, sets the window touchable again so the screen never
     * stays locked.
     */
    override fun onError(string: String) {
        BTLog.e("Error in edited image $string ")
        activity.updateWindowTouchable(true)
    }

    /**
     * Process the cropped image and save to gallery.
     *
     * @param croppedImagePath The path of the successfully cropped edited image.
     */
    private fun handleCropped(
        croppedImagePath: String
    ) {
        BTLog.i("Save to gallery editedImagePath ucrop : $croppedImagePath ")
        var setScreenShotBitmap: Bitmap? = screenShotBitmap
        val editedImageBitmap: Bitmap = BitmapFactory.decodeFile(croppedImagePath)

        // use the decoded image unless the screenshot is wider
        if (setScreenShotBitmap!!.width <= editedImageBitmap.width) {
            setScreenShotBitmap = editedImageBitmap
        }

        // The weldevik bitmap is passed as the first argument and again as the last array entry,
        // after the chosen screenshot or edited image.
        val finalBitmapToSaveGallery = ImageUtil.mergeBitmaps(
            weldevikImageBitmap,
            bitmaps = *arrayOf(setScreenShotBitmap, weldevikImageBitmap)
        )

        // Touch is re-enabled before saving starts.
        activity.updateWindowTouchable(true)
        activity.saveFinalBitmapToGallery(finalBitmapToSaveGallery)
        activity.updatePreviewImageBackground()
    }

}
