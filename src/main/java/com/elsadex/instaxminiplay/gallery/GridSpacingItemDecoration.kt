/*
 * Gives each grid cell horizontal insets based on its column and a fixed bottom inset;
 * RecyclerView calls getItemOffsets for each child.
 */
package com.elsadex.instaxminiplay.gallery

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
 * Public class that extween RecyclerView for gridview forcreation
 * of bottom space to item element.
 * */
class GridSpacingItemDecoration(
    private val spacing: Int, private val spanCount: Int, private val bottomSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        if (includeEdge) {
            // With spacing 12 and spanCount 3, the columns get left/right insets of 12/4, 8/8 and
            // 4/12, so every gap, outer edges included, is 12.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.bottom = bottomSpacing
        } else {
            // Without edges the same grid gets 0/8, 4/4 and 8/0, so inner gaps stay 12 and outer
            // edges get 0.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.bottom = bottomSpacing
        }
    }

}
