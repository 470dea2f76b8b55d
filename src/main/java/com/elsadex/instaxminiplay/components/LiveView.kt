/*
 * Shows a remote camera preview. Each JPEG frame passed to setInputBytes is decoded, rotated 90
 * degrees for model "HM1" and set on an image view, and the MJPEG view is hidden. onMeasure makes
 * the view 1.59 times as tall as it is wide, and onDraw sizes an inner frame layout in proportion
 * to the width. takePicture either fires at once or first plays a countdown GIF, then issues the
 * picture command and flickers the preview, reporting the end through flickerCompleted. The
 * captureCancelled flag is shared by these paths: cancelCapture sets it and clears the loading
 * view, which stops a pending countdown from firing.
 */
package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import app.bluetooth.WeldevikClient
import app.protocol.model.SleepTimer
import app.protocol.log.Log2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.components.viewfinder.MjpegView

import java.io.ByteArrayInputStream

class LiveView : RelativeLayout {
  /**
   * Set by showConnectionState and cleared by the next setInputBytes call, which drops that one
   * frame.
   */
  private var skipNextFrame = false
  private var mjpegView: MjpegView? = null
  /**
   * Cleared on every incoming frame and when a capture starts without a timer. It is read before
   * the flicker and after the countdown GIF ends.
   */
  private var captureCancelled = false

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

  fun showConnectionState(state: Int) {
    // Any state drops the next frame, so the state image is not replaced at once. Only state 0
    // swaps in the disconnected icon.
    skipNextFrame = true
    if (state == 0) {
      val v = findViewById<ImageView>(ViewIds.imageView)
      v.setImageResource(R.drawable.icon_remote_viewfinder_disconnected)
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The inner frame is sized and placed from the view width alone. For width 1080 the frame is
    // 930 by 1237, the left margin is 75 and the top margin is 147. The layout params are
    // reapplied on every draw.
    val frame_width = width / 1.161
    val frame_height = frame_width * 1.33
    val layoutParams = RelativeLayout.LayoutParams(frame_width.toInt(), frame_height.toInt())
    layoutParams.leftMargin = (width / 14.4).toInt()
    layoutParams.topMargin = (width * 1.59 / 11.67).toInt()
    val frame = findViewById<FrameLayout?>(ViewIds.frameLayout)
    frame?.setLayoutParams(layoutParams)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    mjpegView = findViewById(R.id.mjpeg_live_view)
    mjpegView?.let {
      it.setDisplayMode(4)
      it.showFps(false)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // Height follows the width only and ignores the height spec, so width 1080 gives height 1717.
    val width = MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(width, (width * 1.59).toInt());
  }

  fun onCaptureEnd() {
  }

  // Input Image / Jpeg
  fun setInputBytes(bytesArray: ByteArray) {

    captureCancelled = false
    if (skipNextFrame) {
      skipNextFrame = false
      return
    }

    val previewImage = findViewById<ImageView>(ViewIds.imageView)
    previewImage.visibility = View.VISIBLE

    val frameStream = ByteArrayInputStream(bytesArray)
    val matrix = Matrix()
    Log2.info("Checking Modelnumber DM1 and rotate 90 degree")
    val model = WeldevikClient.getInstance().weldevikInfo
    // Frames are rotated 90 degrees only when the model number equals "HM1". Other models use the
    // identity matrix.
    if (model?.model == "HM1") {
      matrix.postRotate(90f)
    }

    // decodeStream returns null for bytes it cannot decode. The previous image then stays, but the
    // MJPEG view is still hidden below.
    val bmp = BitmapFactory.decodeStream(frameStream)
    if (bmp != null) {
      val rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
      if (rotatedBitmap != null) {
        val v = findViewById<ImageView>(ViewIds.imageView)
        v.setImageBitmap(rotatedBitmap)
      }
    }
    val view = mjpegView
    if (view != null) {
      view.visibility = View.GONE
    }
  }

  /**
   * sleepTimerDelay picks the path: the OFF delay fires at once, the two-second delay plays
   * timer_2, and any other value plays timer_10. In every path that fires, issueTakePictureCommand
   * runs before the flicker task.
   */
  fun takePicture(
    sleepTimerDelay: Long,
    issueTakePictureCommand: () -> Unit,
    flickerCompleted: () -> Unit,
  ) {
    val capture =
      object {
        // Blocks the calling thread for one second, clears the countdown image, then flickers the
        // preview. The fade lasts 100 ms and repeats twice in reverse: full to 0.1, back to full,
        // then to 0.1 again, over 300 ms, before flickerCompleted is called. If the cancel flag is
        // set at entry, everything is skipped, flickerCompleted included.
        fun runTask() {
          if (!captureCancelled) {
            Thread.sleep(1000)

            val v = this@LiveView.findViewById<ImageView>(ViewIds.captureLoadingView)
            v.setImageDrawable(null)

            val animation = AlphaAnimation(1.0f, 0.1f)
            animation.duration = 100 // animation duration
            animation.interpolator = LinearInterpolator()
            animation.repeatCount = 2
            animation.repeatMode = Animation.REVERSE

            animation.setAnimationListener(
              object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                  flickerCompleted()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
              }
            )

            this@LiveView.findViewById<ImageView>(ViewIds.imageView).startAnimation(animation)
          }
        }
      }

    // The immediate path clears any earlier cancel before firing.
    if (sleepTimerDelay == SleepTimer.OFF.delayMillis) {
      captureCancelled = false
      issueTakePictureCommand()
      capture.runTask()
    } else {
      val handler = Handler(Looper.getMainLooper())
      val gifResource =
        when (sleepTimerDelay) {
          (SleepTimer.TWO_SECONDS).delayMillis -> R.drawable.timer_2
          else -> R.drawable.timer_10
        }

      Glide.with(this)
        .asGif()
        .load(gifResource)
        .apply(RequestOptions.skipMemoryCacheOf(true))
        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
        .listener(
          object : RequestListener<GifDrawable> {
            // If the load fails, the capture fires at once without a countdown. Returning false
            // leaves Glide's own failure handling to the target.
            override fun onLoadFailed(
              e: GlideException?,
              model: Any?,
              target: Target<GifDrawable>?,
              isFirstResource: Boolean,
            ): Boolean {
              issueTakePictureCommand()
              capture.runTask()
              return false
            }

            override fun onResourceReady(
              resource: GifDrawable?,
              model: Any?,
              target: Target<GifDrawable>?,
              dataSource: DataSource?,
              isFirstResource: Boolean,
            ): Boolean {
              if (resource != null) {
                // Plays the GIF once. A background thread polls isRunning every 200 ms, so the
                // capture fires at least 200 ms after this point. It then posts back to the main
                // looper before touching views.
                resource.setLoopCount(1)
                Thread {
                    do {
                      Thread.sleep(200)
                    } while (resource.isRunning)
                    handler.post {
                      val loadingView = this@LiveView.findViewById<ImageView>(ViewIds.captureLoadingView)
                      // Either a cleared loading view or the set flag counts as a cancel.
                      // cancelCapture produces both.
                      if (loadingView.drawable != null && !captureCancelled) {
                        issueTakePictureCommand()
                        capture.runTask()
                      }
                    }
                  }
                  .start()
              } else {
                // With no drawable to wait for, the capture fires at once.
                issueTakePictureCommand()
                capture.runTask()
              }
              return false
            }
          }
        )
        .into(findViewById<ImageView>(ViewIds.captureLoadingView))
    }
  }

  /**
   * Only the countdown path can be stopped. The posted check and runTask both read the flag, and
   * clearing the loading view also fails the drawable check.
   */
  fun cancelCapture() {
    captureCancelled = true
    findViewById<ImageView>(ViewIds.captureLoadingView).setImageDrawable(null)
  }

  private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
    // Only inflates live_view_layout into this view. The typed array is recycled without any
    // attribute being read.
    val a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemLayout, defStyle, 0)
    a.recycle()
    val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    li.inflate(R.layout.live_view_layout, this)
  }
}
