/*
 * Shows the color swatches in a selectable list and applies a tapped swatch to the edit screen's
 * background state and preview. A tap first records the color name. A solid swatch then sets the
 * background color and paints the preview. The gradient entry opens the gradient editor, seeded
 * from the current color. The adapter's highlight moves last, and only when the tap was applied.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.model.ColorListModel
import com.elsadex.instaxminiplay.ui.editscreen.adapter.BaseSelectableAdapter
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.show

/**
 * ColorListAdapterCallback - Handles color list item selection and binding.
 *
 * @property colorList The list of available colors
 * @property activity Reference to SaveToGalleryEditScreenActivity
 */
class ColorListAdapterCallback(
    private val colorList: ArrayList<ColorListModel>,
    private val activity: SaveToGalleryEditScreenActivity
) : BaseSelectableAdapter.BaseAdapterCallback<ColorListModel> {

    override fun onClickedAt(
        position: Int,
        adapter: BaseSelectableAdapter<ColorListModel>,
        holder: RecyclerView.ViewHolder
    ) {
        val selectedColor = colorList[position]
        // The name is stored before the gradient check, so it changes even when the gradient tap
        // is then ignored.
        activity.bgColorProperties.selectedColorName = selectedColor.colorName
        if (selectedColor.isGradientSelect) {
            // ignore gradient selection while no base color is set
            if (activity.bgColorProperties.originalBgColor == 0) return
            handleGradientSelection()
        } else {
            handleSolidColorSelection(selectedColor)
        }

        // Reached only when the tap was applied. An ignored gradient tap returns early, so the
        // previously highlighted item stays selected.
        adapter.setSelectedItem(position)
    }

    /**
     * Handle gradient color selection.
     */
    private fun handleGradientSelection() {
        activity.apply {
            // The HSB seek bars are derived from the current HSB-adjusted color, so the gradient
            // editor starts from the last solid color and any adjustments made to it.
            calculateAndUpdateGradientHSBSeekBar(bgColorProperties.currentBgColorWithHSB)
            // Hide other layout and show main gradient layout
            hideMultipleViewsWithGone(
                binding.layoutImageEdit.root,
                binding.layoutColorEdit.root
            )
            binding.layoutColorGradientEdit.root.show()
        }
    }

    /**
     * Handle solid color selection.
     */
    private fun handleSolidColorSelection(selectedColor: ColorListModel) {
        activity.apply {
            val selectedBgColor = selectedColor.getColorFromRes(this)
            // Current and original colors are set to the same value. A nonzero value in
            // originalBgColor is what lets later gradient taps through.
            bgColorProperties.currentBgColorWithHSB = selectedBgColor
            bgColorProperties.originalBgColor = selectedBgColor
            binding.saveToGalleryEditPreview.previewBackgroundColor.setBackgroundColor(
                selectedBgColor
            )
        }
    }

    override fun onBindModel(
        itemView: View,
        model: ColorListModel,
        position: Int,
        isSelected: Boolean
    ) {
        val ivColorIcon: ImageView = itemView.findViewById(R.id.colorIcon)
        val ivFocusTickIcon: ImageView = itemView.findViewById(R.id.focusTickIcon)
        ivColorIcon.setImageResource(model.drawableResId)
        // INVISIBLE rather than GONE keeps the tick's layout space, so items do not resize when
        // the selection moves.
        ivFocusTickIcon.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

}
