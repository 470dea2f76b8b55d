/*
 * Shows a picture inside a frame layout and lets the user drag it with one finger, or pinch to
 * scale and rotate it with two. The view's height is always 1.59 times its width. The first draw
 * sizes and places the frame layout from the view width. It then shrinks the bitmap when its
 * source file is 5 MB or more, and fits it into the image view once that view has been measured.
 * Touches build currentMatrix from savedMatrix, the matrix at gesture start, and push it to the
 * image view. A double tap runs the first-draw setup again.
 */
package com.elsadex.instaxminiplay.components

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.elsadex.instaxminiLiPlayChina.R
import java.io.File
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * The child views are looked up in onFinishInflate, so imageView and frameLayout are only found
 * when this view is inflated from a layout. Both bitmap and image must be set before the first
 * draw, since the setup reads both.
 */
class CustomFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnTouchListener {

    private var imageView: ImageView? = null
    private var frameLayout: RelativeLayout? = null
    var bitmap: Bitmap? = null
        set(newValue) {
            field = newValue
        }
    var image: String? = null
        set(value) {
            field = value
            val file = File(value ?: return)
            file.exists()
        }
    /**
     * Gesture states: drag follows one finger, zoom scales and rotates around the two fingers'
     * midpoint, and none ignores moves.
     */
    private val modeNone = 0
    private val modeDrag = 1
    private val modeZoom = 2
    private var mode = modeNone
    private val startPoint = PointF()
    private val midPoint = PointF()
    /**
     * Finger spacing and angle at the moment the second finger went down; moves scale and rotate
     * relative to these.
     */
    private var startDistance = 1f
    private var startRotation = 0f
    private var rotation = 0f
    private var pointerCoords: FloatArray? = null
    /**
     * Stays true until the picture has been fitted once. onDraw runs on every frame, so this flag
     * limits the fitting to a single pass until a double tap sets it again.
     */
    private var pendingSetup = true
    private var gestureDetector: GestureDetector? = null
    /**
     * Source files this many megabytes or larger, counted in whole megabytes, are downscaled
     * before showing.
     */
    private val maxSizeMb = 5
    /**
     * The setter only takes effect once onFinishInflate has found frameLayout, which is why that
     * method applies the value again.
     */
    var backgroundImage: Int = R.drawable.icon_custom_base_blank_l
        set(newValue) {
            field = newValue
            frameLayout?.setBackgroundResource(newValue)
        }
    /**
     * The image view shows currentMatrix. savedMatrix holds it at the start of a gesture, so each
     * move is applied to the same base instead of piling up.
     */
    private var currentMatrix = Matrix()
    private val savedMatrix = Matrix()

    init {
        init(attrs, defStyle)
    }

    /**
     * Redoing the layout here keeps the frame sized to the current width; the picture setup inside
     * runs only while pendingSetup is true.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateLayout()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.selectedImageView)
        imageView!!.setOnTouchListener(this)
        frameLayout = findViewById(R.id.imgFrameView)
        frameLayout?.setBackgroundResource(backgroundImage)
    }

    /**
     * The incoming height spec is ignored; a 1080 px width gives a 1717 px height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = width * 1.59
        setMeasuredDimension(width, height.toInt())
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Masking drops the pointer index, so second-finger events match ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                /* 1 Pointer, Finger Down*/
                savedMatrix.set(currentMatrix)
                startPoint[event.x] = event.y
                mode = modeDrag
                pointerCoords = null
            }
            MotionEvent.ACTION_UP -> {
                mode = modeNone
                pointerCoords = null
            }
            // Lifting either of two fingers ends the gesture entirely, so the remaining finger
            // does not drag until it is put down again.
            MotionEvent.ACTION_POINTER_UP -> {
                mode = modeNone
                pointerCoords = null
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                /* 2 Pointers*/
                startDistance = spacing(event)
                // Fingers closer than 10 px keep the previous mode, which avoids dividing by a
                // near-zero start distance later.
                if (startDistance > 10f) {
                    savedMatrix.set(currentMatrix)
                    computeMidPoint(midPoint, event)
                    mode = modeZoom
                }
                pointerCoords = FloatArray(4)
                pointerCoords!![0] = event.getX(0)
                pointerCoords!![1] = event.getX(1)
                pointerCoords!![2] = event.getY(0)
                pointerCoords!![3] = event.getY(1)
                startRotation = computeAngle(event)
            }
            // Each drag move restarts from savedMatrix, so the offset is the total distance from
            // the down point, not the last step.
            MotionEvent.ACTION_MOVE -> if (mode == modeDrag) {
                currentMatrix.set(savedMatrix)
                currentMatrix.postTranslate(
                    event.x - startPoint.x,
                    event.y - startPoint.y
                ) // create the transformation in the currentMatrix of points
            } else if (mode == modeZoom) {
                // For example, fingers 200 px apart at the start and 300 px now give a scale of
                // 1.5 about the start midpoint. The rotation is the change in the fingers' angle
                // since they went down.
                val newDistance: Float = spacing(event)
                if (newDistance > 10f) {
                    currentMatrix.set(savedMatrix)
                    val scale: Float = newDistance / startDistance // scale relative to the distance at gesture start
                    currentMatrix.postScale(
                        scale,
                        scale,
                        midPoint.x,
                        midPoint.y
                    ) // scale the currentMatrix
                    rotation = computeAngle(event)
                    val angle = rotation - startRotation
                    currentMatrix.postRotate(angle, midPoint.x, midPoint.y)
                }
            }
        }
        // The matrix is pushed after every event. Returning true keeps the rest of the gesture
        // coming to this listener, and the detector sees each event so it can catch double taps.
        imageView!!.imageMatrix = currentMatrix
        gestureDetector?.onTouchEvent(event)
        return true
    }

    /**
     * Fits the bitmap once the image view has been measured: the bitmap's longer side takes 70
     * percent of the matching view side, and the picture is centred.
     */
    private fun applyBitmap() {

        imageView!!.setImageBitmap(this.bitmap)
        // Runs once before the next draw, when measuredWidth and measuredHeight are known; the
        // listener removes itself first.
        imageView!!.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                imageView!!.viewTreeObserver.removeOnPreDrawListener(this)
                val d = imageView!!.drawable
                val bitmap = (d as BitmapDrawable).bitmap

                val height = imageView!!.measuredHeight.toFloat()
                val width = imageView!!.measuredWidth.toFloat()

                val scale: Float
                // A 3000 x 4000 portrait in a 930 x 1237 view gives (1237 - 371.1) / 4000, about
                // 0.2165, so it shows at about 650 x 866 px.
                scale = if (bitmap.height > bitmap.width) {
                    (height - (30 * (height / 100))) / bitmap.height.toFloat()
                } else {
                    (width - (30 * (width / 100))) / bitmap.width.toFloat()
                }


                // These offsets centre the scaled bitmap: about 140 px across and 186 px down in
                // that example.
                val yPos = (imageView!!.measuredHeight - bitmap.height.toFloat() * scale) / 2
                val xPos = (imageView!!.measuredWidth - bitmap.width.toFloat() * scale) / 2

                // The fit is added on top of the image view's current matrix. Both gesture
                // matrices start from the result, so the first touch does not jump.
                val matrix = imageView!!.imageMatrix
                matrix.postScale(scale, scale)
                matrix.postTranslate(xPos, yPos)
                imageView!!.imageMatrix = matrix
                savedMatrix!!.set(matrix)
                currentMatrix.set(matrix)
                currentMatrix!!.set(matrix)
                imageView?.setOnTouchListener(this@CustomFrameView)
                return true
            }
        })
    }

    /**
     * Sizes the frame layout from the view width: 1080 px gives 930 x 1237 px, with margins of 75
     * px left and 147 px top.
     */
    private fun updateLayout() {
        val screenWidth = width.toDouble()
        val rootWidth: Int = (screenWidth / 1.161).toInt()
        val rootHeight: Int = (1.33 * (screenWidth / 1.161)).toInt()
        val frameLp = RelativeLayout.LayoutParams(rootWidth, rootHeight)
        frameLp.leftMargin = (screenWidth / 14.4).toInt()
        frameLp.topMargin = ((1.59 * screenWidth) / 11.67).toInt()

        frameLayout?.let {
            it.layoutParams = frameLp
            it.requestLayout()
        }

        if (pendingSetup) {
            // downscale large source images before showing them
            pendingSetup = false
            // Integer division rounds down, so a 5.9 MB file counts as 5 and is downscaled, while
            // a 4.9 MB file is not; image must be set by now.
            val sizeMb = File(image).length() / (1024 * 1024)

            if (sizeMb >= maxSizeMb) {
                // Shrinks the bitmap to fit the frame size computed above, keeping its aspect
                // ratio.
                bitmap = scaleBitmap(bitmap!!,  rootWidth, rootHeight)
            }
            applyBitmap()
        }
    }

    /**
     * Matrix.ScaleToFit.CENTER scales by the smaller ratio, so a 4000 x 3000 bitmap going into 930
     * x 1237 uses 0.2325 and becomes about 930 x 698.
     */
    private fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val m = Matrix()
        m.setRectToRect(
            RectF(
                0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()
            ),
            RectF(
                0f, 0f, width.toFloat(), height.toFloat()
            ), Matrix.ScaleToFit.CENTER
        )
        val scaledBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, m, false
        )
        return scaledBitmap
    }

    /**
     * Distance in pixels between the first two pointers; the event must hold at least two
     * pointers.
     */
    private  fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    /**
     * Writes the midpoint of the first two pointers into point.
     */
    private fun computeMidPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point[x / 2] = y / 2
    }

    /**
     * Angle of the line between the first two pointers, in degrees from -180 to 180; only the
     * difference between two calls is used.
     */
    private fun computeAngle(event: MotionEvent): Float {
        val x = (event.getX(0) - event.getX(1)).toDouble()
        val y = (event.getY(0) - event.getY(1)).toDouble()
        return Math.toDegrees(atan2(y, x)).toFloat()
    }

    /**
     * Reads the background resource from index 0 of the MenuItemLayout attributes, keeping the
     * default when it is absent, then inflates the child layout into this view.
     */
    private fun init(set: AttributeSet?, defStyle: Int) {
        val arr: TypedArray = context.obtainStyledAttributes(
            set, R.styleable.MenuItemLayout,
            defStyle, 0
        )
        backgroundImage = arr.getResourceId(0, backgroundImage)
        arr.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.frame_view_layout, this)
        // onDraw sets the picture up; a layout without a background of its own is otherwise never drawn.
        setWillNotDraw(false)

        // A double tap sets the image matrix to the frame layout's own transform matrix and
        // repeats the first-draw setup. That setup fits the picture again and resets both gesture
        // matrices.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(event: MotionEvent): Boolean {
                pendingSetup = true
                imageView!!.imageMatrix = frameLayout!!.matrix
                savedMatrix.set(frameLayout!!.matrix)
                updateLayout()
                return super.onDoubleTap(event)
            }
        })
    }
}
