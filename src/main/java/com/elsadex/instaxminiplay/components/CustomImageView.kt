package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elsadex.bluetooth.util.Compressor
import com.elsadex.instaxminiLiPlayChina.R
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File

class CustomImageView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    interface CropCallback {
        fun onSuccess(path: String)
        fun onError(message: String)
    }

    interface LoadCallback {
        fun onLoaded(isLoaded: Boolean)
    }

    private var sourceUri: Uri? = null
    private var outputUri: Uri? = null
    private var tempCount = 0
    private var cropView: UCropView? = null
    private var loadCallback: LoadCallback? = null

    init {
        inflateLayout()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        cropView = findViewById(R.id.ucrop)

        cropView?.let {
            val overlayView = it.overlayView
            overlayView.setPadding(
                -1, -1, -1, -1
            )
            // Frame and grid are hidden, and the crop follows the target aspect ratio.
            overlayView.setShowCropFrame(false)
            overlayView.setShowCropGrid(false)
            val imageView = it.cropImageView
            imageView.setTransformImageListener(transformListener)
            // 90:120 is a 3:4 portrait crop, 0.75 width to height.
            imageView.targetAspectRatio = 90f / 120f
            // Covers loadImage having run before inflation finished.
            sourceUri?.let { imageView.setImageUri(it, outputUri) }


        }

    }

    private fun resetCropView() {
        // The counter gives each reset a new output file (temp1.jpg, temp2.jpg and so on), so
        // earlier results aren't overwritten.
        tempCount++
        outputUri = Uri.fromFile(
            File(
                ContextCompat.getNoBackupFilesDir(context),
                "temp$tempCount.jpg"
            )
        )
        // A fresh inflate drops the previous crop view along with its zoom and rotation.
        removeAllViews()
        inflateLayout()
        cropView = findViewById(R.id.ucrop)

        cropView?.let {
            val overlayView = it.overlayView
            overlayView.setPadding(
                -1, -1, -1, -1
            )
            overlayView.setShowCropFrame(false)
            overlayView.setShowCropGrid(false)
            val imageView = it.cropImageView
            imageView.setTransformImageListener(transformListener)
            imageView.targetAspectRatio = 90f / 120f
            sourceUri?.let { imageView.setImageUri(it, outputUri) }
        }
    }

    fun loadImage(uri: Uri, completion: LoadCallback) {
        loadCallback = completion
        sourceUri = uri
        resetCropView()
    }

    fun cropAndSave(callbacks: CropCallback) {
        cropView?.let {
            it.cropImageView?.let { imageView ->
                imageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 80, object : BitmapCropCallback {
                    override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
                        // The view is rebuilt before the result is used. It reloads the source
                        // with a new output file, so a later crop can't write over resultUri.
                        resetCropView()
                        val tempImagePath = Compressor.compressImage(resultUri.path)
                        callbacks.onSuccess(tempImagePath)
                    }

                    override fun onCropFailure(t: Throwable) {
                        callbacks.onError(t.localizedMessage)
                    }

                })
            }
        }
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.custom_imageview_layout, this)
    }

    private val transformListener = object : TransformImageView.TransformImageListener {

        override fun onLoadComplete() {
            // Fades the crop view to full opacity over 100 ms once the image is ready.
            cropView!!.animate().alpha(1f).setDuration(100).interpolator = AccelerateInterpolator()
            loadCallback?.onLoaded(true)
        }

        override fun onLoadFailure(e: Exception) {

            loadCallback?.onLoaded(false)
        }

        override fun onRotate(currentAngle: Float) {

        }

        override fun onScale(currentScale: Float) {

        }
    }
}
