package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import com.elsadex.instaxminiplay.types.ImageFormatType
import lib.app.core.tools.util.logging.Logger

class SaveCallback(
    saveDirectory: String,
    fileName: String,
    private val activity: SaveToGalleryEditScreenActivity,
    bitmap: Bitmap,
    mimeType: String,
    formatType: ImageFormatType
) : (Boolean) -> Unit {
    /**
     * Lets this object be passed wherever a (Boolean) -> Unit is expected.
     */
    override fun invoke(saved: Boolean) {
        onSaveResult(saved)
    }

    fun onSaveResult(saved: Boolean) {
        // Logs the edit state before finishing, while the activity is still open; on failure the
        // screen stays open.
        if (saved) {
            activity.logEditState()
            activity.finish()
        }  else {
            Logger.logError("saveFinalBitmapToGallery :  image saving failed : $saved");
        }
    }
}
