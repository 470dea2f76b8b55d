package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.data.response.CameraSettingsGetResponse
import com.elsadex.bluetooth.util.CameraSettingsGetType

/**
 * Holds one favorites snapshot. Each response type refreshes only its own fields.
 */
class SettingsLog {

    var isFavoriteExperienceEvenOnce = false
        protected set

    /**
     * Gets the favorite1 a.
     *
     * @return the favorite1 a
     */
    var favorite1A = 0
        protected set

    /**
     * Gets the favorite1 b.
     *
     * @return the favorite1 b
     */
    var favorite1B = 0
        protected set

    /**
     * Gets the favorite2 a.
     *
     * @return the favorite2 a
     */
    var favorite2A = 0
        protected set

    /**
     * Gets the favorite2 b.
     *
     * @return the favorite2 b
     */
    var favorite2B = 0
        protected set

    /**
     * Gets the favorite3 a.
     *
     * @return the favorite3 a
     */
    var favorite3A = 0
        protected set

    /**
     * Gets the favorite3 b.
     *
     * @return the favorite3 b
     */
    var favorite3B = 0
        protected set

    /**
     * Update values.
     *
     * @param response the response
     */
    fun updateValues(response: CameraSettingsGetResponse) {
        // The experience response carries only the flag. Any other type overwrites all six
        // favorites and leaves the flag as it was.
        if (response.type === CameraSettingsGetType.EXPERIENCE_IN_SETTING_FAVORITES) {
            // Throws if the experience response has a null flag.
            isFavoriteExperienceEvenOnce = response.isFavoriteExperienceEvenOnce!!
        } else {
            favorite1A = response.favorite1A
            favorite1B = response.favorite1B
            favorite2A = response.favorite2A
            favorite2B = response.favorite2B
            favorite3A = response.favorite3A
            favorite3B = response.favorite3B
        }
    }

    /**
     * Field numbering in the text is fixed; keep it in step with any new field.
     */
    override fun toString(): String {
        var sLog = "\n1.isFavoriteExperienceEvenOnce : " + isFavoriteExperienceEvenOnce
        sLog += "\n2.Favorite1A  : " + favorite1A
        sLog += "\n3.Favorite1B  : " + favorite1B
        sLog += "\n4.Favorite2A  : " + favorite2A
        sLog += "\n5.Favorite2B  : " + favorite2B
        sLog += "\n6.Favorite3A  : " + favorite3A
        sLog += "\n7.Favorite3B  : " + favorite3B
        return "\n\nSettings Log\n-----------------------------------$sLog"
    }
}
