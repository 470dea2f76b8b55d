/*
 * Shows a picture, given as a bitmap or as a file path, in an image view inside a view whose
 * height is always 1.59 times its width. Setting bitmap or image updates the image view straight
 * away once onFinishInflate has found it. Each draw resizes and places the image view from the
 * current width.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiLiPlayChina.R
import java.io.File

class FilmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private var imageView: ImageView? = null
    var bitmap: Bitmap? = null
        set(newValue) {
            field = newValue
            imageView?.setImageBitmap(newValue)
        }
    /**
     * Loads only when the file exists and the image view is known. Skipping both Glide caches
     * makes a file rewritten at the same path show its new contents.
     */
    var image: String? = null
        set(value) {
            field = value
            val file = File(value ?: return)
            if (file.exists()) {
                imageView?.let {
                    Glide.with(context).load(Uri.fromFile(file))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(it)
                }
            }
        }
    var backgroundImage: Int = R.drawable.icon_remote_viewfinder_disconnected
        set(newValue) {
            field = newValue
            imageView?.setBackgroundResource(newValue)
        }

    init {
        init(attrs, defStyle)
    }

    private fun init(set: AttributeSet?, defStyle: Int) {
        val arr: TypedArray = context.obtainStyledAttributes(
            set, R.styleable.MenuItemLayout,
            defStyle, 0
        )
        // Background comes from index 0 of the MenuItemLayout attributes, defaulting to
        // icon_remote_viewfinder_disconnected.
        backgroundImage = arr.getResourceId(0, backgroundImage)
        arr.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.film_view_layout, this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With a 1080 px width, this gives a 930 x 1237 px image view placed 75 px from the left
        // and 147 px from the top.
        val screenWidth = width.toDouble()
        val rootWidth: Int = (screenWidth / 1.161).toInt()
        val rootHeight: Int = (1.33 * (screenWidth / 1.161)).toInt()
        val frameLp = LayoutParams(rootWidth, rootHeight)
        frameLp.leftMargin = (screenWidth / 14.4).toInt()
        frameLp.topMargin = ((1.59 * screenWidth) / 11.67).toInt()
        imageView?.let {
            it.layoutParams = frameLp
            it.requestLayout()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val imageView = findViewById<ImageView>(R.id.imgFilmView)
        if (imageView != null) {
            this.imageView = imageView
            imageView.setBackgroundResource(backgroundImage)
            // A path set before inflation finished is loaded here, parsed with Uri.parse.
            if (image != null) {
                val request = Glide.with(context).load(Uri.parse(image))
                request.into(imageView)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The incoming height spec is ignored; a 1080 px width gives a 1717 px height.
        val height = width * 1.59
        setMeasuredDimension(width, height.toInt())
    }
}
