/*
 * Shows a card image inside a layout whose height is kept at 1.59 times its width. The constructor
 * reads a background drawable id from styled attributes and inflates preview_card_layout into this
 * view. The inner ImageView is looked up only in onFinishInflate, which the framework calls when
 * the card is inflated from XML. Until that lookup, the backgroundImage, image and bitmap setters
 * only store their value, and onFinishInflate then applies the stored background and path.
 */
package com.elsadex.instaxminiplay.components

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elsadex.instaxminiplay.R
import java.io.File

@SuppressLint("CustomViewStyleable")
class CardPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var imageView: ImageView? = null

    /**
     * attr: backgroundImage
     */
    var backgroundImage = R.drawable.icon_remote_viewfinder_disconnected
        set(value) {
            field = value
            imageView?.setBackgroundResource(value)
        }

    /**
     * Path of the image file shown in the card, loaded without caching.
     */
    var image: String? = null
        set(value) {
            field = value
            // A null path returns right after it is stored, leaving the current picture in place.
            // A path to a file that does not exist also changes nothing.
            val file = File(value ?: return)
            if (file.exists()) {
                imageView?.let {
                    // Memory and disk caching are both off, so a file rewritten at the same path
                    // is loaded again rather than taken from a cache.
                    Glide.with(context).load(Uri.fromFile(file)).apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(it)
                }
            }
        }


    var bitmap: Bitmap? = null
        set(value) {
            field = value
            imageView?.setImageBitmap(value)
        }


    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayout, defStyleAttr, 0)
        // Index 0 is the first attribute of the MenuItemLayout styleable, and the default drawable
        // is kept when that attribute is absent. The setter only stores the id here because
        // imageView is still null.
        backgroundImage = typedArray.getResourceId(0, backgroundImage)
        typedArray.recycle()

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.preview_card_layout, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.imgFilmView)
        imageView?.apply {
            setBackgroundResource(backgroundImage)
            if (image != null) {
                // This path parses the stored string as a URI, while the image setter wraps it as
                // a File.
                val uri = Uri.parse(image)
                Glide.with(this@CardPreview.context).load(uri).into(this)
            }
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The height spec is ignored; for example, a width of 200 px gives a height of 318 px.
        val measureHeight = (measureWidth * 1.59).toInt()
        setMeasuredDimension(measureWidth, measureHeight)
    }
}
