package com.elsadex.instaxminiplay.ui.editscreen

import androidx.appcompat.widget.AppCompatSeekBar
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.model.ColorSettings

class GradientPreviewHelper(
    private val activity: SaveToGalleryEditScreenActivity,
    private val colorSettings: ColorSettings
) {
    /**
     * Defaults come from the current colorSettings; toInt truncates, so a hue of 12.9 sets
     * progress 12. Each call looks up the views again.
     */
    fun updateSeekBars(
        hue: Float = colorSettings.hue,
        saturation: Float = colorSettings.saturation,
        brightness: Float = colorSettings.brightness
    ) {
        activity.findViewById<AppCompatSeekBar>(ViewIds.gradientHueSeekBarSaveToGallery).progress = hue.toInt()
        activity.findViewById<AppCompatSeekBar>(ViewIds.gradientSaturationSeekBarSaveToGallery).progress = saturation.toInt()
        activity.findViewById<AppCompatSeekBar>(ViewIds.gradientBrightnessSeekBarSaveToGallery).progress = brightness.toInt()
    }
}
