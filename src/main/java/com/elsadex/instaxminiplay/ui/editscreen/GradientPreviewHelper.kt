/*
 * Pushes hue, saturation and brightness values into the three gradient seek bars on the activity's
 * screen.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import androidx.appcompat.widget.AppCompatSeekBar
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.model.BgColorProperties

class GradientPreviewHelper(
    private val activity: SaveToGalleryEditScreenActivity,
    private val colorSettings: BgColorProperties
) {
    /**
     * Any argument left out falls back to the matching colorSettings value, read at call time.
     */
    fun updateSeekBars(
        hue: Float = colorSettings.colorHue,
        saturation: Float = colorSettings.colorSaturation,
        brightness: Float = colorSettings.colorBrightness
    ) {
        // toInt truncates, so a hue of 12.9 sets progress 12, and the seek bar then clamps it to
        // its own range.
        activity.findViewById<AppCompatSeekBar>(R.id.gradientHueSeekBarSaveToGallery).progress = hue.toInt()
        activity.findViewById<AppCompatSeekBar>(R.id.gradientSaturationSeekBarSaveToGallery).progress = saturation.toInt()
        activity.findViewById<AppCompatSeekBar>(R.id.gradientBrightnessSeekBarSaveToGallery).progress = brightness.toInt()
    }
}
