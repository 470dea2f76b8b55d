/*
 * Reacts to the crop view's image load. A failed load clears the activity's selected URI, and a
 * successful one runs applyImageProperties on the main looper 100 ms later.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.os.Handler
import android.os.Looper

import com.elsadex.instaxminiplay.components.CustomImageView

class LoadCallbackHandler(private val activity: EditScreenActivity) :
    CustomImageView.LoadCallback {
    override fun onLoaded(isLoaded: Boolean) {
        if (!isLoaded) {
            activity.selectedImageURI = null
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                activity.applyImageProperties()
            }, 100)
        }
    }
}
