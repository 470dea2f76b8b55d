package jp.co.elsadex.imagepickerlibrary

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 正方形に変形するカスタムRelativeLayout.
 */
class SquareRelativeLayout : RelativeLayout {
    constructor(context: Context) : super(context)

    /**
     * Both sides are measured with the same spec, whichever raw int is smaller, so width and
     * height come out equal.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (widthMeasureSpec < heightMeasureSpec) {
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
