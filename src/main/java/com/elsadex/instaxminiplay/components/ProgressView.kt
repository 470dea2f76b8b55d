/*
 * Draws a looping loading indicator of four dots on the bottom edge, lifting one dot to the top
 * edge and colouring it on each step. Attaching to a window starts an endless 500 ms animation.
 * Every frame of it invalidates the view, and every repeat moves dotPosition on through 0 to 5;
 * onDraw then draws the layout for the current position. Positions 1 to 4 lift the first to fourth
 * dot in red, yellow, green and blue, while positions 0 and 5 leave all dots grey, which gives a
 * pause between sweeps.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import androidx.core.content.res.ResourcesCompat
import com.elsadex.instaxminiplay.R

class ProgressView : View {

    /**
     * Number of animation steps before the position wraps around
     */
    private val positionCount = 6

    /**
     * Selects the layout createDot draws, and the repeat listener keeps it between 0 and
     * positionCount minus one.
     */
    private var dotPosition = 0

    /**
     * Radius in pixels of every dot, also used as the inset of the dot centres from the edges.
     */
    private var dotRadius = 12f

    private var bounceDotRadius = 10f

    private var size = 100

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A new paint is made for each frame, and createDot sets its colour before every circle it
        // draws, so the red set here never shows.
        val framePaint = Paint()
        framePaint.color = Color.RED
        framePaint.style = Paint.Style.FILL

        createDot(canvas, framePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The size is fixed regardless of the specs, so layout width and height attributes do not
        // change it.
        setMeasuredDimension(150, 60)
    }

    /**
     * Draws four dots along the bottom edge, lifting and colouring the one
     * that belongs to the current position.
     */
    private fun createDot(canvas: Canvas, framePaint: Paint) {

        val width = width
        val height = height

        val dot = dotRadius

        when (dotPosition) {
            0 -> {

                framePaint.color = Color.GRAY
                canvas.drawCircle(dot, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot, height - dot, dot, framePaint)

                // Spreads centres evenly between the first and last dot. With width 150 and radius
                // 12 the step is 42, so the x centres are 12, 54, 96 and 138, y is 48 for a
                // resting dot and 12 for a lifted one.
                val step = (width - dot - dot) / 3
                canvas.drawCircle(dot + step, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot - step, height - dot, dot, framePaint)
            }
            1 -> {

                framePaint.color = ResourcesCompat.getColor(
                    resources, R.color.progress_color_red,
                    null
                )
                canvas.drawCircle(dot, dot, dot, framePaint)

                framePaint.color = Color.GRAY
                canvas.drawCircle(width - dot, height - dot, dot, framePaint)

                val step = (width - dot - dot) / 3
                canvas.drawCircle(dot + step, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot - step, height - dot, dot, framePaint)
            }
            2 -> {

                framePaint.color = Color.GRAY
                canvas.drawCircle(dot, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot, height - dot, dot, framePaint)

                val step = (width - dot - dot) / 3
                canvas.drawCircle(width - dot - step, height - dot, dot, framePaint)

                framePaint.color = ResourcesCompat.getColor(
                    resources, R.color.progress_color_yellow,
                    null
                )
                canvas.drawCircle(dot + step, dot, dot, framePaint)
            }
            3 -> {

                framePaint.color = Color.GRAY
                canvas.drawCircle(dot, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot, height - dot, dot, framePaint)

                val step = (width - dot - dot) / 3
                canvas.drawCircle(dot + step, height - dot, dot, framePaint)

                framePaint.color = ResourcesCompat.getColor(
                    resources, R.color.progress_color_green,
                    null
                )
                canvas.drawCircle(width - dot - step, dot, dot, framePaint)
            }
            4 -> {

                framePaint.color = ResourcesCompat.getColor(
                    resources, R.color.progress_color_blue,
                    null
                )
                canvas.drawCircle(width - dot, dot, dot, framePaint)

                framePaint.color = Color.GRAY
                canvas.drawCircle(dot, height - dot, dot, framePaint)

                val step = (width - dot - dot) / 3
                canvas.drawCircle(dot + step, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot - step, height - dot, dot, framePaint)
            }
            5 -> {

                framePaint.color = Color.GRAY
                canvas.drawCircle(dot, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot, height - dot, dot, framePaint)

                val step = (width - dot - dot) / 3
                canvas.drawCircle(dot + step, height - dot, dot, framePaint)
                canvas.drawCircle(width - dot - step, height - dot, dot, framePaint)
            }
        }
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ProgressView, defStyle, 0
        )
        typedArray.recycle()
    }

    /**
     * Starts an endless animation that advances the dot position on every repeat
     */
    private fun startAnimation() {

        val mAnimation: Animation = DotAnimation()
        // Each step lasts 500 ms, so passing through all six positions takes three seconds.
        mAnimation.duration = 500
        mAnimation.repeatCount = Animation.INFINITE
        mAnimation.interpolator = LinearInterpolator()
        mAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

                // Wraps around, so the position after 5 is 0.
                dotPosition++
                if (dotPosition >= positionCount) dotPosition = 0

            }
        })
        startAnimation(mAnimation)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new animation starts on each attach, and dotPosition keeps the value it had before.
        startAnimation()
    }

    private inner class DotAnimation : Animation() {
        /**
         * The transformation is not used: the animation acts only as a frame clock, and invalidate
         * makes onDraw redraw with the current dotPosition on every frame.
         */
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            super.applyTransformation(interpolatedTime, t)
            invalidate()
        }
    }
}
