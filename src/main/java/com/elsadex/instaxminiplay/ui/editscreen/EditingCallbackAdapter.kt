/*
 * Mirrors rotation and scale changes reported by the crop view onto the edit seek bars.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.databinding.ActivityEditScreenBinding

class EditingCallbackAdapter(private val binding: ActivityEditScreenBinding) :
    CustomImageView.CustomImageViewEditingCallback {

    override fun onRotate(currentAngleProgress: Int) {
        // Examples: bar at 20 and reported 35 sets the bar to 35; bar at 0 and reported 99 sets it
        // to 1; bar at 20 with 99 reported, or bar at 0 with any other value, leaves it unchanged.
        if (binding.rotationSeekBar.progress != 0 && currentAngleProgress != 99)
            binding.rotationSeekBar.progress = currentAngleProgress
        else if (binding.rotationSeekBar.progress == 0 && currentAngleProgress == 99)
            binding.rotationSeekBar.progress = 1
    }

    override fun onScale(scaleProgress: Int) {
        // Setting progress from code fires the activity's listener with fromUser false, which only
        // updates isExpanded.
        binding.expansionSeekBar.progress = scaleProgress
    }
}
