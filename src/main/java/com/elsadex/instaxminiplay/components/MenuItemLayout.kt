/*
 * A menu entry that inflates an icon-and-title layout and paints its own background in onDraw.
 * Selection state, the line flag, four colours, two icons and the title come from MenuItemLayout
 * XML attributes, and each falls back to its field default. Setters store a value, then call
 * updateColors, updateContent or both. updateColors copies the colours into four paints, sets the
 * title colour and invalidates; updateContent sets the title text and picks the icon by selection.
 * onDraw fills the whole view. When selected, it then draws a shape with a notch cut into its left
 * edge and a gradient bar whose edges follow that notch. When unselected, it draws an optional top
 * line and a plain gradient bar.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elsadex.instaxminiLiPlayChina.R

class MenuItemLayout : RelativeLayout {

    private var drawLine: Boolean = true
    private var defaultBackgroundColor: Int = Color.WHITE
    private var defaultDrawColor: Int = Color.DKGRAY
    private var selectedBackgroundColor: Int = Color.DKGRAY
    private var selectedDrawColor: Int = Color.WHITE
    /**
     * Both icons default to the launcher icon when their attributes are missing.
     */
    private var iconSelected: Int = R.mipmap.ic_launcher
    private var iconUnSelected: Int = R.mipmap.ic_launcher
    private var title: String = ""

    /* Member */
    private var defaultBackgroundPaint: Paint? = null
    private var defaultDrawPaint: Paint? = null

    private var selectedBackgroundPaint: Paint? = null
    private var selectedDrawPaint: Paint? = null

    private var iconView: ImageView? = null
    private var titleView: TextView? = null

    /**
     * Picks the icon, the title colour and the onDraw branch.
     */
    private var menuSelected = false

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        initAttributes(attrs, defStyle)
    }

    fun isDrawLine(): Boolean {
        return drawLine
    }

    fun getDefaultBackgroundColor(): Int {
        return defaultBackgroundColor
    }

    fun getDefaultDrawColor(): Int {
        return defaultDrawColor
    }

    fun getIconSelected(): Int {
        return iconSelected
    }

    fun getIconUnSelected(): Int {
        return iconUnSelected
    }

    fun getSelectedBackgroundColor(): Int {
        return selectedBackgroundColor
    }

    fun getSelectedDrawColor(): Int {
        return selectedDrawColor
    }

    fun getTitle(): String {
        return title
    }

    /**
     * Title text is white while selected and uses the selected draw colour otherwise. invalidate
     * is what makes onDraw repaint after a colour or selection change.
     */
    private fun updateColors() {
        defaultBackgroundPaint?.setColor(getDefaultBackgroundColor())
        selectedBackgroundPaint?.setColor(getSelectedBackgroundColor())
        defaultDrawPaint?.setColor(getDefaultDrawColor())
        selectedDrawPaint?.setColor(getSelectedDrawColor())

        titleView?.setTextColor(if (isMenuSelected()) Color.WHITE else selectedDrawColor)
        this.invalidate()
    }

    private fun updateContent() {
        titleView?.setText(this.title)
        iconView?.setImageResource(if (isMenuSelected()) iconSelected else iconUnSelected)
    }

    fun isMenuSelected(): Boolean {
        return menuSelected
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A closed outline of the full view bounds, used as the background fill in both branches.
        val rect = Path()
        rect.moveTo(0f, 0f)
        rect.lineTo(width.toFloat(), 0f)
        rect.lineTo(width.toFloat(), height.toFloat())
        rect.lineTo(0f, height.toFloat())
        rect.lineTo(0f, 0f)
        rect.close()

        // Integer division happens before the conversion, so width 305 gives 30, not 30.5.
        val barWidth = (width / 10).toFloat()
        val fadeWidthPx =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        resources.displayMetrics
                )

        // The gradient runs from gradientStart at x 0 to transparent at fadeWidthPx, and CLAMP
        // keeps it transparent beyond that. At density 3, only the leftmost 15 px of any bar drawn
        // with this paint shows colour.
        val borderColor =
                LinearGradient(
                        0f,
                        0f,
                        fadeWidthPx,
                        0f,
                        ContextCompat.getColor(context, R.color.gradientStart),
                        Color.TRANSPARENT,
                        Shader.TileMode.CLAMP
                )

        // The default FILL style makes the gradient fill the separator and bar shapes.
        val paint = Paint()
        paint.shader = borderColor
        if (isMenuSelected()) {

            // Arrow Background
            val triangle = Path()
            triangle.moveTo(0f, 0f)
            triangle.lineTo(width.toFloat(), 0f)
            triangle.lineTo(width.toFloat(), height.toFloat())
            triangle.lineTo(0f, height.toFloat())
            // Notch 13 dp tall and 10 dp deep (39 and 30 px at density 3), centred vertically, clear
            // of the title. At density 3 and height 120, bottomWidth is 40, so the notch spans y
            // 40..80 with its tip at (30, 60). Without the branch, the left edge runs straight to
            // the tip.
            val notchHeight = (13 * resources.displayMetrics.density).toInt()
            val notchDepth = 10 * resources.displayMetrics.density
            if (width > notchHeight) {
                val bottomWidth = (height - notchHeight) / 2
                triangle.lineTo(0f, (height - bottomWidth).toFloat())
                triangle.lineTo(notchDepth, (height / 2).toFloat())
                triangle.lineTo(0f, bottomWidth.toFloat())
            } else {
                triangle.lineTo(notchDepth, (height / 2).toFloat())
            }
            triangle.lineTo(0f, 0f)
            triangle.close()

            // The background is drawn first, then the notched shape, then the separator. Each
            // later path paints over the earlier ones.
            canvas.drawPath(rect, selectedBackgroundPaint)
            canvas.drawPath(triangle, selectedDrawPaint)

            // Arrow Seperator
            val seperatorPath = Path()

            // The outline runs up the left edge with the notch pointing right to notchDepth,
            // across the top to barWidth, then down a right edge with the same notch shifted right
            // by barWidth. With width 300, height 120 and density 3, barWidth is 30 and the tips
            // are at (30, 60) and (60, 60), both between y 40 and 80.
            seperatorPath.moveTo(0f, height.toFloat())
            // Recomputed outside the width check above, so the separator always has the notch,
            // even when the shape took the other branch.
            val bottomWidth = (height - notchHeight) / 2
            seperatorPath.lineTo(0f, (height - bottomWidth).toFloat())
            seperatorPath.lineTo(notchDepth, (height / 2).toFloat())
            seperatorPath.lineTo(0f, bottomWidth.toFloat())
            seperatorPath.lineTo(0f, 0f)
            seperatorPath.lineTo(barWidth, 0f)

            seperatorPath.lineTo(barWidth, bottomWidth.toFloat())
            seperatorPath.lineTo(notchDepth + barWidth, (height / 2).toFloat())
            seperatorPath.lineTo(barWidth, (height - bottomWidth).toFloat())
            seperatorPath.lineTo(barWidth, height.toFloat())
            seperatorPath.lineTo(0f, height.toFloat())

            canvas.drawPath(seperatorPath, paint)
        } else {

            // Unselected: the path is a single segment along the top edge, from a tenth of the
            // width to nine tenths. For width 300 that is x 30 to 270. Closing it adds no area, so
            // only the stroke paint makes it visible.
            val triangle_position = width / 10
            val triangles = Path()
            triangles.moveTo(triangle_position.toFloat(), 0f)
            triangles.lineTo((width - triangle_position).toFloat(), 0f)

            triangles.close()

            canvas.drawPath(rect, defaultBackgroundPaint)

            // setDrawLine invalidates the view, so this check runs again whenever the flag
            // changes.
            if (isDrawLine()) {
                canvas.drawPath(triangles, defaultDrawPaint)
            }
            // The left bar is one tenth of the width and full height, and shows colour only in the
            // gradient's first 5 dp.
            canvas.drawRect(RectF(0f, 0f, (width / 10).toFloat(), height.toFloat()), paint)
        }
    }

    /**
     * The children exist only after inflation finishes, so the title and icon are applied here.
     * Setter calls made before this point have no effect on the views.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        iconView = this.findViewById(R.id.icon)
        titleView = this.findViewById(R.id.title)

        updateContent()
    }

    fun setDefaultBackgroundColor(defaultBackgroundColor: Int) {
        this.defaultBackgroundColor = defaultBackgroundColor
        updateColors()
    }

    fun setDefaultDrawColor(defaultDrawColor: Int) {
        this.defaultDrawColor = defaultDrawColor
        updateColors()
    }

    /**
     * drawLine changes no colour. updateColors is called for its invalidate, so the top line
     * appears or disappears.
     */
    fun setDrawLine(drawLine: Boolean) {
        this.drawLine = drawLine
        updateColors()
        updateContent()
    }

    fun setIconSelected(iconSelected: Int) {
        this.iconSelected = iconSelected
        updateContent()
    }

    fun setIconUnSelected(iconUnSelected: Int) {
        this.iconUnSelected = iconUnSelected
        updateContent()
    }

    /**
     * Both calls are needed: updateColors for the title colour and the redraw, updateContent for
     * the icon swap.
     */
    fun setMenuSelected(menuSelected: Boolean) {
        this.menuSelected = menuSelected
        updateColors()
        updateContent()
    }

    fun setSelectedBackgroundColor(selectedBackgroundColor: Int) {
        this.selectedBackgroundColor = selectedBackgroundColor
        updateColors()
    }

    fun setSelectedDrawColor(selectedDrawColor: Int) {
        this.selectedDrawColor = selectedDrawColor
        updateColors()
    }

    fun setTitle(value: String) {
        this.title = value
        updateContent()
    }

    /**
     * The order matters: attributes are read first, then the layout is inflated, then the paints
     * are built, and only then does updateColors give the paints their colours.
     */
    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // Load attributes
        context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayout, defStyle, 0)
                .apply {
                    // Each read falls back to the field's current value, so an absent attribute
                    // keeps the default declared above.
                    menuSelected =
                            getBoolean(
                                    R.styleable.MenuItemLayout_menuSelected,
                                    isMenuSelected()
                            )
                    drawLine =
                            getBoolean(
                                    R.styleable.MenuItemLayout_lineDrawn,
                                    isDrawLine()
                            )
                    defaultBackgroundColor =
                            getColor(
                                    R.styleable.MenuItemLayout_defaultBackgroundColor,
                                    getDefaultBackgroundColor()
                            )
                    defaultDrawColor =
                            getColor(
                                    R.styleable.MenuItemLayout_defaultDrawColor,
                                    getDefaultDrawColor()
                            )

                    selectedBackgroundColor =
                            getColor(
                                    R.styleable.MenuItemLayout_selectedBackgroundColor,
                                    getSelectedBackgroundColor()
                            )
                    selectedDrawColor =
                            getColor(
                                    R.styleable.MenuItemLayout_selectedDrawColor,
                                    selectedDrawColor
                            )
                    iconSelected =
                            getResourceId(
                                    R.styleable.MenuItemLayout_iconSelected,
                                    iconSelected
                            )
                    iconUnSelected =
                            getResourceId(
                                    R.styleable.MenuItemLayout_iconUnSelected,
                                    iconUnSelected
                            )
                    // getString gives null when the attribute is absent, which leaves the title
                    // empty.
                    title = getString(R.styleable.MenuItemLayout_titleText) ?: title
                    recycle()
                }

        // Inflate layout
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.menu_item_layout, this)

        // Configure paints
        val density = this.resources.displayMetrics.densityDpi

        // The paints have no colour yet. updateColors at the end fills in all four.
        val pDefaultBackground = Paint()
        pDefaultBackground.style = Paint.Style.FILL
        defaultBackgroundPaint = pDefaultBackground

        val pDefaultDraw = Paint()
        pDefaultDraw.style = Paint.Style.STROKE
        // Keyed on the density bucket: low, medium and high densities get a 1 px line. Every other
        // densityDpi value, including xhdpi and above, gets 2 px.
        pDefaultDraw.strokeWidth =
                when (density) {
                    DisplayMetrics.DENSITY_LOW,
                    DisplayMetrics.DENSITY_MEDIUM,
                    DisplayMetrics.DENSITY_HIGH -> 1.0f
                    else -> 2.0f
                }
        defaultDrawPaint = pDefaultDraw

        val pSelectedBackground = Paint()
        pSelectedBackground.style = Paint.Style.FILL
        selectedBackgroundPaint = pSelectedBackground

        val pSelectedDraw = Paint()
        pSelectedDraw.style = Paint.Style.FILL
        selectedDrawPaint = pSelectedDraw

        // Init colors and content
        updateColors()
    }
}
