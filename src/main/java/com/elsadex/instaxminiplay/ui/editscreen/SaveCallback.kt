/*
 * Handles the result of a gallery save: on success it calls the activity's success logging and
 * closes the activity, and on failure it only logs an error.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.graphics.Bitmap
import app.protocol.log.Log2
import com.elsadex.instaxminiplay.util.ImageMimeType

class SaveCallback(
    saveDirectory: String,
    fileName: String,
    private val activity: SaveToGalleryEditScreenActivity,
    bitmap: Bitmap,
    mimeType: String,
    formatType: ImageMimeType
) : (Boolean) -> Unit {
    /**
     * Lets this object be passed wherever a (Boolean) -> Unit callback is expected.
     */
    override fun invoke(saved: Boolean) {
        onSaveResult(saved)
    }

    fun onSaveResult(saved: Boolean) {
        if (saved) {
            activity.logGAEventsOnSaveSuccess()
            activity.finish()
        }  else {
            Log2.instance.error("saveFinalBitmapToGallery :  image saving failed : $saved");
        }
    }
}
