/*
 * Receives the crop view's edited-image result. A non-null path is stored on the activity and
 * opens the print confirmation dialog, while errors are only logged.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.components.CustomImageView

class CropResultCallback(val activity: EditScreenActivity): CustomImageView.CropCallback {
    override fun onSuccess(imagePath: String?) {
        // A null path on success is ignored, so no confirmation dialog opens.
        if (imagePath != null) {
            BTLog.i("imagePath $imagePath ")
            activity.cropImagePath = imagePath
            activity.showPrintConfirmationDialog(imagePath,activity)
        }
    }

    override fun onError(string: String) {
        BTLog.e("Error in selected image $string ")
    }

}
