/*
 * Pairs a swatch drawable and display name with a color resource that is resolved to a color int
 * on demand.
 */
package com.elsadex.instaxminiplay.model

import androidx.core.content.ContextCompat
import com.elsadex.instaxminiplay.ui.editscreen.SaveToGalleryEditScreenActivity

class ColorListModel(
    val drawableResId: Int, private val colorId: Int, val colorName: String,
    val isGradientSelect: Boolean = false
) {
    /**
     * Looks up colorId through the given activity on each call; nothing is cached.
     */
    fun getColorFromRes(context: SaveToGalleryEditScreenActivity): Int {
        return ContextCompat.getColor(context, colorId)
    }
}
