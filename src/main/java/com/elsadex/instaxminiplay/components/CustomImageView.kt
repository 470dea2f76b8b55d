package com.elsadex.instaxminiplay.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elsadex.bluetooth.util.Compressor
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.util.ImageAspectRatio
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import java.io.File

class CustomImageView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    interface CropCallback {
        fun onSuccess(path: String?)
        fun onError(message: String)
    }

    interface LoadCallback {
        fun onLoaded(isLoaded: Boolean)
    }

    /** Rotation and zoom as seek-bar progress (0..100): rotation 50 is upright, zoom 0 is the fitted scale. */
    interface CustomImageViewEditingCallback {
        fun onRotate(currentAngleProgress: Int)
        fun onScale(scaleProgress: Int)
    }

    private var aspectRatio = 90f / 120f
    private var editingCallback: CustomImageViewEditingCallback? = null
    private var filter: ColorMatrix? = null
    private var colours: ColorMatrix? = null
    private var pendingMatrix: Matrix? = null
    private var pivotX0 = 0f
    private var pivotY0 = 0f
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
            imageView.targetAspectRatio = aspectRatio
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
            imageView.targetAspectRatio = aspectRatio
            sourceUri?.let { imageView.setImageUri(it, outputUri) }
        }
    }

    fun loadImage(uri: Uri, completion: LoadCallback) {
        loadCallback = completion
        sourceUri = uri
        resetCropView()
    }

    fun cropAndSave(callbacks: CropCallback) = getEditedImage(callbacks)

    /** The crop image view, which holds the picture with its matrix and colour filter. */
    fun getImageView(): GestureCropImageView = cropView!!.cropImageView

    /** Setting it stops a move to the crop bounds that is under way (one starts as the view lays out), which would undo it. */
    var imageMatrix: Matrix
        get() = getImageView().imageMatrix
        set(value) { getImageView().cancelAllAnimations(); getImageView().setImageMatrix(value) }

    /** Loads the image at the 3:4 portrait crop; the callbacks report edits and the load. */
    fun setImagePath(uri: Uri, editingCallback: CustomImageViewEditingCallback, loadCallback: LoadCallback) =
        setImagePathWithAspectRatio(uri, ImageAspectRatio.PORTRAIT, editingCallback, loadCallback)

    fun setImagePathWithAspectRatio(uri: Uri, ratio: ImageAspectRatio, editingCallback: CustomImageViewEditingCallback, loadCallback: LoadCallback) {
        aspectRatio = ratio.value
        this.editingCallback = editingCallback
        updateImageDimensions(width.toFloat(), height.toFloat())
        loadImage(uri, loadCallback)
    }

    /** The view size the rotation and zoom pivot on (its centre). */
    fun updateImageDimensions(width: Float, height: Float) {
        pivotX0 = width / 2
        pivotY0 = height / 2
    }

    /** Shows another file of the same picture (such as its auto-filtered copy), keeping the edits. */
    fun changeImageUri(uri: Uri) {
        if (uri == sourceUri) return
        sourceUri = uri
        pendingMatrix = Matrix(imageMatrix)
        getImageView().setImageUri(uri, outputUri)
    }

    fun setFilter(filter: ColorMatrix?) {
        this.filter = filter
        applyColorFilter()
    }

    fun setColours(colours: ColorMatrix) {
        this.colours = colours
        applyColorFilter()
    }

    private fun applyColorFilter() {
        val matrix = ColorMatrix()
        filter?.let { matrix.postConcat(it) }
        colours?.let { matrix.postConcat(it) }
        getImageView().colorFilter = ColorMatrixColorFilter(matrix)
    }

    /** Progress 0..100 covers -180..180 degrees; wrap moves the image back over the crop area. */
    fun rotateImage(progress: Int, wrap: Boolean = true) {
        val imageView = getImageView()
        imageView.postRotate((progress - 50) * 3.6f - imageView.currentAngle, pivotX0, pivotY0)
        if (wrap) imageView.setImageToWrapCropBounds()
    }

    /** Progress 0..100 covers the fitted scale up to the largest. */
    fun scaleImage(progress: Int, wrap: Boolean = true) {
        val imageView = getImageView()
        val scale = imageView.minScale + (imageView.maxScale - imageView.minScale) * progress / 100f
        imageView.postScale(scale / imageView.currentScale, pivotX0, pivotY0)
        if (wrap) imageView.setImageToWrapCropBounds()
    }

    /** The rotation and zoom shown, as the seek-bar progress of CustomImageViewEditingCallback. */
    fun angleProgress() = Math.round(getImageView().currentAngle / 3.6f + 50).coerceIn(0, 100)

    fun scaleProgress() = getImageView().let { if (it.maxScale > it.minScale) ((it.currentScale - it.minScale) * 100 / (it.maxScale - it.minScale)).toInt().coerceIn(0, 100) else 0 }

    /** The scale that fits the image to the crop area, as at load. */
    fun getScaleForResetting(): Float = getImageView().minScale

    fun wrapImageToBounds() = getImageView().setImageToWrapCropBounds()

    /**
     * Crops the shown area with the colour filter applied. keepEdits leaves the view as it is
     * (otherwise it reloads the source); compress shrinks the result for printing.
     */
    fun getEditedImage(callbacks: CropCallback, keepEdits: Boolean = false, compress: Boolean = true) {
        cropView?.let {
            it.cropImageView?.let { imageView ->
                imageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 80, object : BitmapCropCallback {
                    override fun onBitmapCropped(resultUri: Uri, imageWidth: Int, imageHeight: Int) {
                        // The filter is drawn with the shown view's colour filter, so before the
                        // view is rebuilt. The rebuilt view reloads the source with a new output
                        // file, so a later crop can't write over resultUri.
                        val path = resultUri.path!!
                        filteredCopy(path)
                        if (!keepEdits) resetCropView()
                        callbacks.onSuccess(if (compress) Compressor.compressImage(path) else path)
                    }

                    override fun onCropFailure(t: Throwable) {
                        callbacks.onError(t.localizedMessage ?: t.toString())
                    }

                })
            }
        }
    }

    /** uCrop crops the source pixels, so the filter and colours shown are drawn onto the result. */
    private fun filteredCopy(path: String) {
        if (filter == null && colours == null) return
        val source = android.graphics.BitmapFactory.decodeFile(path) ?: return
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        android.graphics.Canvas(result).drawBitmap(source, 0f, 0f, android.graphics.Paint().apply { colorFilter = getImageView().colorFilter })
        File(path).outputStream().use { result.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    }

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.custom_imageview_layout, this)
    }

    private val transformListener = object : TransformImageView.TransformImageListener {

        override fun onLoadComplete() {
            // Fades the crop view to full opacity over 100 ms once the image is ready.
            cropView!!.animate().alpha(1f).setDuration(100).interpolator = AccelerateInterpolator()
            if (filter != null || colours != null) applyColorFilter()
            // A file swapped by changeImageUri gets the edits back and is not reported as a new load.
            pendingMatrix?.let {
                getImageView().setImageMatrix(it)
                pendingMatrix = null
                return
            }
            loadCallback?.onLoaded(true)
        }

        override fun onLoadFailure(e: Exception) {

            loadCallback?.onLoaded(false)
        }

        override fun onRotate(currentAngle: Float) {
            editingCallback?.onRotate(angleProgress())
        }

        override fun onScale(currentScale: Float) {
            val imageView = cropView?.cropImageView ?: return
            if (imageView.maxScale > imageView.minScale) editingCallback?.onScale(scaleProgress())
        }
    }
}
