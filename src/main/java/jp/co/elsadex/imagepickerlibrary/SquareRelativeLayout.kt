/*
 * A RelativeLayout that always measures square. The one-, two- and three-argument constructors let
 * it be created from code or inflated from XML.
 */
package jp.co.elsadex.imagepickerlibrary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 * 正方形に変形するカスタムRelativeLayout.
 */
class SquareRelativeLayout : RelativeLayout {
    /**
     * Used when the view is created from code without attributes.
     */
    constructor(context: Context) : super(context)

    /**
     * Both sides are measured with the same spec, whichever bounded size is smaller, so width and
     * height come out equal.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        // Uses the width spec when height is unbounded or width is the smaller bounded size. For
        // example, width EXACTLY 300 with height AT_MOST 500 gives 300×300. Width UNSPECIFIED with
        // height EXACTLY 200 takes the else branch and gives 200×200.
        if (heightMode == View.MeasureSpec.UNSPECIFIED ||
            (widthMode != View.MeasureSpec.UNSPECIFIED &&
                View.MeasureSpec.getSize(widthMeasureSpec) < View.MeasureSpec.getSize(heightMeasureSpec))
        ) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec)
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

}
