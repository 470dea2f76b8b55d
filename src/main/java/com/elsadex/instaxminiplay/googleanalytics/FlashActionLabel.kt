/*
 * Maps the camera's FlashOption setting to the label string sent with analytics events.
 */
package com.elsadex.instaxminiplay.googleanalytics

import com.elsadex.bluetooth.util.FlashOption

enum class FlashActionLabel(val gaLabel: String) {
    ON("flash_on"),
    OFF("flash_off"),
    AUTO("flash_auto");

    companion object {
        fun parse(flashOption: FlashOption): FlashActionLabel {
            // With no else branch, this when must cover every FlashOption value, so a new value
            // needs a branch here.
            return when (flashOption) {
                FlashOption.AUTO -> AUTO
                FlashOption.OFF -> OFF
                FlashOption.ON -> ON
            }
        }
    }
}
