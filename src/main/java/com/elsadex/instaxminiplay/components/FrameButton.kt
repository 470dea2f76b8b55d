/*
 * A relative layout that inflates custom_button_layout into itself and reads a selected flag, an
 * order label and an image resource from its ButtonLayout XML attributes. The child image view and
 * order label are found only in onFinishInflate, so until then every setter just stores its value
 * because the view calls are null-safe. Selection drives updateViews, which enables or disables
 * both children and writes the order text. The enabled flag and the icon drive updateImage, which
 * swaps the background and shows or clears the bitmap.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.elsadex.instaxminiLiPlayChina.R

class FrameButton : RelativeLayout {
  private var selected = false
  private var imageResource: Int = 0
  private var buttonOrder = "1"
  private var iconResource : Bitmap? = null
  private var imageView: ImageView? = null
  private var orderIndication: TextView? = null
  private var enabled = true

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

  private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
    // Attributes are read by index in R.styleable.ButtonLayout: 0 is the order, 1 the image
    // resource, 2 the selected flag.
    val a = context.obtainStyledAttributes(attrs, R.styleable.ButtonLayout, defStyle, 0)
    // Each read falls back to the field's current value, so a missing attribute keeps the default
    // declared above. recycle must come only after the last read.
    this.selected = a.getBoolean(R.styleable.ButtonLayout_ButtonSelected, selected)
    // getString gives null when the attribute is absent, which keeps the label "1".
    this.buttonOrder = a.getString(R.styleable.ButtonLayout_ButtonOrder) ?: buttonOrder
    this.imageResource = a.getInt(R.styleable.ButtonLayout_ButtonResource, imageResource)
    a.recycle()
    val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    li.inflate(R.layout.custom_button_layout, this)
  }

  private fun updateViews() {
    imageView?.setEnabled(this.selected)
    orderIndication?.setText(getButtonOrder())
    orderIndication?.setEnabled(this.selected)
  }

  private fun getButtonOrder(): String{
    return buttonOrder
  }
  /**
   * Throws a NullPointerException if no non-null bitmap has been passed to setIconResource.
   */
  fun getIconResource(): Bitmap{
    return iconResource!!
  }
  private fun setButtonOrder(buttonOrder: String){
    this.buttonOrder = buttonOrder
    this.updateViews()
  }

  fun getImageResource(): Int{
    return imageResource
  }
  override fun onFinishInflate() {
    super.onFinishInflate()
    this.imageView = findViewById(R.id.imageView)
    this.orderIndication = findViewById(R.id.FrameOrderIndication)
    this.updateViews()
    updateImage()
  }

  fun setButtonEnabled(enabledValue: Boolean) {
    this.enabled = enabledValue
    updateImage()
  }

  fun setButtonSelected(selected: Boolean) {
    this.selected = selected
    this.updateViews()
  }

  fun setIconResource(icon: Bitmap?){
    iconResource = icon
    updateImage()
  }

  fun setImageResource(resource: Int){
    this.imageResource = resource
    imageView?.setImageResource(resource)
  }



  /**
   * When enabled, the stored bitmap is shown on the normal background, and a null bitmap leaves
   * the image empty. When disabled, the disabled background is used and resource 0 clears the
   * image. Before onFinishInflate has found the image view, nothing happens.
   */
  private fun updateImage(){
    imageView?.let {
      if(enabled){
        it.setBackgroundResource(R.drawable.cutsom_button_background)
        it.setImageBitmap(iconResource)
      }
      else{
        it.setBackgroundResource(R.drawable.disable_backgroung_image)
        it.setImageResource(0)
      }
    }
  }
}
