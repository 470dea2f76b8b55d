/*
 * Hosts the photo editing screen and the direct-print flow for the edited photo. The image and its
 * earlier rotation, scale and matrix arrive through the extras built by start. After the crop view
 * loads the image, applyImageProperties restores those values and unblocks touches. Three tabs
 * switch between the edit, filter and correction panels, whose seek bars drive the crop view,
 * while flags and baselines record whether anything changed for the back-press warning. A print
 * runs from the crop result to the confirmation dialog, then onDialogOkAction, sendImage and
 * SendProgressCallback, then printImage and PrintProgressCallback. Shared Ref holders carry the
 * running task and the retry count across these callbacks.
 */
package com.elsadex.instaxminiplay.ui.editscreen

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.task.BaseTask
import com.elsadex.bluetooth.task.PrintTask
import com.elsadex.bluetooth.task.SendPrintImageTask
import com.elsadex.bluetooth.util.PrintOption
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.ImageFilter
import com.elsadex.instaxminiplay.databinding.ActivityEditScreenBinding
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.dialog.PrintDialogCallback
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.util.ImageUtil
import com.elsadex.instaxminiplay.util.ImageUtil.FilterTypes
import com.elsadex.instaxminiplay.util.IntelligentFilterFileUtils
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.disable
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.enable
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.gone
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.show

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

import kotlin.jvm.internal.Ref

class EditScreenActivity : EditScreenBaseActivity(), PrintDialogCallback {

    internal lateinit var binding: ActivityEditScreenBinding
    /**
     * Set by the rotation bar listener on every change to whether progress differs from oldAngle;
     * read by onBackPressed.
     */
    private var isRotated = false
    /**
     * Set by the expansion bar listener to whether progress differs from oldScale; read by
     * onBackPressed.
     */
    private var isExpanded = false
    /**
     * Parsed from the extra in onCreate and passed to the image log after a successful print.
     */
    internal var originalImageUri: Uri? = null
    /**
     * Image shown in the crop view, used by the mono, none and sepia filters and as input to the
     * auto filter processing; LoadCallbackHandler clears it when loading fails.
     */
    internal var selectedImageURI: Uri? = null
    private var colorFilter: ColorMatrix? = null
    /**
     * Scale and angle passed in through the extras; they are the baselines for isExpanded and
     * isRotated.
     */
    private var oldScale = 0
    private var oldAngle = 0
    /**
     * True while the edit tab is active; resetEdit uses it to choose between resetting geometry
     * and resetting colour.
     */
    private var isEditLayoutShowing = true
    @JvmField
    internal var currentFilter: FilterTypes = FilterTypes.NONE
    /**
     * Filled by the progress callbacks' onTaskStarted so that RetrySendAction and RetryPrintAction
     * can restart the same tasks.
     */
    internal var sendImageTask: SendPrintImageTask? = null
    internal var printTask: PrintTask? = null
    /**
     * Print preview dialog, handed to the print-completed alert.
     */
    internal var printPreviewDialog: Dialog? = null
    /**
     * Path confirmed for printing. onDialogOkAction reads it with !!, so
     * showPrintConfirmationDialog must run first.
     */
    private var imagePath: String? = null
    /**
     * Crop output path, which PrintCompletedDialogCallback returns as EDITED_IMAGE_PATH.
     */
    internal var cropImagePath: String? = null
    /**
     * Cached output of the auto filter processing, computed on the first auto selection and reused
     * after that.
     */
    private var autoFilterImageUri: Uri? = null

    companion object {
        const val EDITED_IMAGE_PATH = "edited_image_path"
        const val kSelectedImageURI = "selectedImageURI"
        const val kOriginalImageUri = "originalImageUri"
        const val kCurrentAngle = "currentAngle"
        const val kCurrentScale = "currentScale"
        const val kCurrentWidth = "currentWidth"
        const val kCurrentHeight = "currentHeight"
        const val kCurrentMatrix = "param6"
        /**
         * Stores the matrix as its nine float values; applyImageProperties turns them back into a
         * Matrix with setValues.
         */
        fun start(context: Context, uri: Uri, currentAngle: Int, currentScale: Int, currentWidth: Int, currentHeight: Int, currentMatrix: Matrix, originalImageUri: Uri?): Intent {
            val matrixValues = FloatArray(9)
            currentMatrix.getValues(matrixValues)
            return Intent(context, EditScreenActivity::class.java).apply {
                putExtra(kOriginalImageUri, originalImageUri.toString())
                putExtra(kSelectedImageURI, uri.toString())
                putExtra(kCurrentAngle, currentAngle)
                putExtra(kCurrentScale, currentScale)
                putExtra(kCurrentWidth, currentWidth)
                putExtra(kCurrentHeight, currentHeight)
                putExtra(kCurrentMatrix, matrixValues)
            }
        }

        /**
         * Polls the service. While isLoading is true, it reschedules itself every delay
         * milliseconds on the main looper (300 ms from onDialogOkAction). Once it is false, it
         * starts the print with a PrintProgressCallback that shares the same dialog and task
         * holder.
         */
        internal fun printImage(delay: Long, activity: EditScreenActivity, dialog: ProgressDialog, currentTask: Ref.ObjectRef<BaseTask?>) {
            if (WeldevikDm1Service.instance.isLoading) {
                Handler(Looper.getMainLooper()).postDelayed({ printImage(delay, activity, dialog, currentTask) }, delay)
            } else {
                WeldevikDm1Service.instance.startPrint(PrintProgressCallback(activity, dialog, currentTask))
            }
        }

        /**
         * Starts one transfer attempt of the image bytes. Each attempt gets a fresh start-time
         * holder, but retryCount and currentTask are the same objects across resends, so the retry
         * budget is shared.
         */
        internal fun sendImage(activity: EditScreenActivity, dialog: ProgressDialog, currentTask: Ref.ObjectRef<BaseTask?>, retryCount: Ref.IntRef, taskRetryDelay: Long, byteArray: ByteArray) {
            activity.binding.root.keepScreenOn = true
            val taskStart = Ref.LongRef()
            WeldevikDm1Service.instance.sendPrintImage(byteArray, PrintOption.NONE, SendProgressCallback(taskStart, dialog, activity, currentTask, retryCount, taskRetryDelay, byteArray))
        }
    }

    /**
     * Runs from LoadCallbackHandler after a successful load. It rebuilds the passed matrix and
     * scales it by the ratio of the crop view's size to the size given in the extras; for example,
     * a passed width of 540 and a view width of 1080 give a scaleWidth of 2.0. Missing extras read
     * as 0.
     */
    internal fun applyImageProperties() {
        // oldAngle and oldScale are set before the bars move. The listeners fire with fromUser
        // false here, so they compare against the restored values and leave isRotated and
        // isExpanded false.
        oldAngle = intent.getIntExtra(kCurrentAngle, 0)
        oldScale = intent.getIntExtra(kCurrentScale, 0)
        val paramWidth = intent.getIntExtra(kCurrentWidth, 0)
        val paramHeight = intent.getIntExtra(kCurrentHeight, 0)
        val paramMatrixVal = intent.getFloatArrayExtra(kCurrentMatrix)
        val paramMatrixNew = Matrix()
        paramMatrixNew.setValues(paramMatrixVal)
        val imageViewHeight = binding.cropView.height
        val imageViewWidth = binding.cropView.width.toFloat()
        val scaleWidth: Float = imageViewWidth / paramWidth
        val scaleHeight: Float = imageViewHeight.toFloat() / paramHeight
        paramMatrixNew.postScale(scaleWidth, scaleHeight)
        binding.cropView.imageMatrix = paramMatrixNew
        binding.expansionSeekBar.progress = oldScale
        binding.rotationSeekBar.progress = oldAngle
        binding.cropView.updateImageDimensions(imageViewWidth, imageViewHeight.toFloat())
        showLoadingIndicator(false)
        // onCreate blocked touches; this is where they are allowed again, once the image and its
        // properties are in place.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding.cropView.visibility = View.VISIBLE
    }

    /**
     * Shared ending of both auto paths. It needs autoFilterImageUri to be set, swaps the crop view
     * to that processed image and applies the AUTO matrix.
     */
    private fun applyAutoFilter(view: View) {
        updateFilterView(view)
        colorFilter = ImageUtil.getImageFilter(FilterTypes.AUTO)
        binding.cropView.changeImageUri(autoFilterImageUri!!)
        binding.cropView.setFilter(colorFilter)
        currentFilter = FilterTypes.AUTO
        showLoadingIndicator(false)
    }

    /**
     * Each default reads the current bar. A listener that passes only the value it just received
     * therefore gets a matrix built from that value plus the other two bars.
     */
    private fun getCurrentColorAdjustments(
        brightnessProgress: Int = binding.brightnessSeekBar.progress,
        contrastProgress: Int = binding.contrastSeekBar.progress,
        saturationProgress: Int = binding.saturationSeekBar.progress
    ): ColorMatrix = ImageUtil.getCorrectionColorMatrix(brightnessProgress, contrastProgress, saturationProgress)

    /**
     * Maps the filter to its analytics label; the when covers all four FilterTypes.
     */
    internal fun getCurrentFilter(): String = when (currentFilter) {
        FilterTypes.NONE -> ImageFilter.NONE.value
        FilterTypes.MONOCHROME -> ImageFilter.MONO.value
        FilterTypes.SEPIA -> ImageFilter.SEPIA.value
        FilterTypes.AUTO -> ImageFilter.AUTO.value
    }

    /**
     * The settings screen is launched through checkPermissionGranted, passed to it as a block.
     */
    internal fun gotoSettingsPage() {
        checkPermissionGranted { DeviceSettingsActivity.start(this) }
    }

    private fun setCorrectionListener() {
        binding.brightnessSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags repaint. Progress set from code, as in resetEdit, relies on the
                // explicit setColours call made there.
                if (fromUser) binding.cropView.setColours(getCurrentColorAdjustments(brightnessProgress = progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        binding.contrastSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) binding.cropView.setColours(getCurrentColorAdjustments(contrastProgress = progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        binding.saturationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) binding.cropView.setColours(getCurrentColorAdjustments(saturationProgress = progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    private fun setEditListener() {
        binding.rotationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Rotates only for user drags, but recomputes isRotated for every change,
                // including changes set from code.
                if (fromUser) binding.cropView.rotateImage(progress)
                isRotated = (progress != oldAngle)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.expansionSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // During a drag the view is scaled with false as the second argument; when the
                // drag ends it is scaled again with the default.
                if (fromUser) binding.cropView.scaleImage(progress, false)
                isExpanded = (progress != oldScale)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progress?.let { binding.cropView.scaleImage(it) }
            }
        })
    }

    private fun setImageToView(filePath: Uri) {
        // Hides the crop view and shows the indicator until the load callbacks run. setImagePath
        // is posted to the view's queue, so it runs on the UI thread after the current pass.
        showLoadingIndicator(true)
        binding.cropView.visibility = View.INVISIBLE
        val binding = binding
        binding.cropView.post {
            binding.cropView.setImagePath(
                filePath,
                EditingCallbackAdapter(binding),
                LoadCallbackHandler(this)
            )
        }
    }

    private fun showLoadingIndicator(showLoadingIndicator: Boolean) {
        if (showLoadingIndicator) binding.loadingIndicator.visibility = View.VISIBLE else binding.loadingIndicator.visibility = View.INVISIBLE
    }

    /**
     * Alert shown when printing is attempted without a connection. The dialog argument is the one
     * the settings action dismisses; the print button passes null.
     */
    private fun showNotConnectedError(dialog: Dialog?) {
        BTLog.e("Device Not Connected")
        createAlertDialog {
            setTitle(R.string.communication_error)
            setMessage(getString(R.string.not_connected_to_the_sound_cheki_device))

            settingsButton { DismissAndOpenSettingsAction(this@EditScreenActivity, dialog)(it) }
            negativeButton { NoOpIntAction(it) }
        }.show()
    }

    /**
     * Stores the path for onDialogOkAction, then shows the preview with this activity as its
     * PrintDialogCallback. If BitmapFactory can't decode the file it returns null, and the !!
     * throws.
     */
    internal fun showPrintConfirmationDialog(imagePath: String, context: Context) {
        this.imagePath = imagePath
        val bitmap = BitmapFactory.decodeFile(imagePath)
        printPreviewDialog = DialogHelper.createPrintDialog(context, this, bitmap!!)
        printPreviewDialog?.show()
    }

    /**
     * Resets all four filter icons to normal, then highlights the one whose id matches the view; a
     * null or unknown view leaves none highlighted.
     */
    private fun updateFilterView(view: View?) {
        binding.imageFilterNone.setImageResource(R.drawable.icon_filter_no_normal)
        binding.imageFilterMono.setImageResource(R.drawable.icon_filter_mono_normal)
        binding.imageFilterSepia.setImageResource(R.drawable.icon_filter_sepia_normal)
        binding.imageFilterAuto.setImageResource(R.drawable.icon_filter_auto_normal)
        when (view?.id) {
            R.id.imageFilterNone -> {
                binding.imageFilterNone.setImageResource(R.drawable.icon_filter_no_selected)
            }
            R.id.imageFilterMono -> {
                binding.imageFilterMono.setImageResource(R.drawable.icon_filter_mono_selected)
            }
            R.id.imageFilterSepia -> {
                binding.imageFilterSepia.setImageResource(R.drawable.icon_filter_sepia_selected)
            }
            R.id.imageFilterAuto -> {
                binding.imageFilterAuto.setImageResource(R.drawable.icon_filter_auto_selected)
            }
        }
    }

    /**
     * First resets all three tabs to the unselected look, then highlights the clicked tab and
     * shows its panel. isEditLayoutShowing is true only for the edit tab, and only the filter tab
     * hides the reset icon.
     */
    private fun updateView(view: View) {
        binding.edit.disable()
        binding.textViewEdit.setTextColor(Color.WHITE)
        binding.editLayout.setBackgroundResource(R.color.edit_background)

        binding.filter.disable()
        binding.textViewFilter.setTextColor(Color.WHITE)
        binding.filterLayout.setBackgroundResource(R.color.edit_background)

        binding.correction.disable()
        binding.textViewCorrection.setTextColor(Color.WHITE)
        binding.correctionLayout.setBackgroundResource(R.color.edit_background)

        when (view.id) {
            R.id.correctionLayout -> {
                binding.correction.enable()
                binding.textViewCorrection.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                binding.correctionLayout.setBackgroundResource(R.drawable.edit_button)
                isEditLayoutShowing = false

                binding.resetIcon.show()
                binding.editComponentsLayout.gone()
                binding.rotateImageBy90Degree.gone()
                binding.filterComponent.gone()
                binding.correctionComponent.show()
            }

            R.id.editLayout -> {
                binding.edit.enable()
                binding.textViewEdit.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                binding.editLayout.setBackgroundResource(R.drawable.edit_button)
                isEditLayoutShowing = true

                binding.resetIcon.show()
                binding.editComponentsLayout.show()
                binding.rotateImageBy90Degree.show()
                binding.filterComponent.gone()
                binding.correctionComponent.gone()
            }

            R.id.filterLayout -> {
                binding.filter.enable()
                binding.textViewFilter.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                binding.filterLayout.setBackgroundResource(R.drawable.edit_button)
                isEditLayoutShowing = false

                binding.resetIcon.gone()
                binding.editComponentsLayout.gone()
                binding.rotateImageBy90Degree.gone()
                binding.filterComponent.show()
                binding.correctionComponent.gone()
                binding.editIconsLinearLayout.show()
            }
        }
        // the reset and rotate icons' words show and hide with them
        findViewById<View>(R.id.textViewReset).visibility = binding.resetIcon.visibility
        findViewById<View>(R.id.textViewRotate).visibility = binding.rotateImageBy90Degree.visibility
    }

    /** OnClick callback for Correction Contains Contrast, Brightness, Saturation */
    fun correctionClick(view: View) {
        updateView(view)
    }

    /** OnClick callback for Edit Contains Expand and Rotation */
    fun editClick(view: View) {
        updateView(view)
    }

    /** OnClick callback for Filter Auto Execute Auto effect */
    fun filterAutoClick(view: View) {
        // The first auto click runs applyI2Filter on the selected image and caches the result;
        // later clicks reuse the cache. If processing returns null, only the indicator is hidden
        // and the current filter is kept.
        if (autoFilterImageUri == null) {
            showLoadingIndicator(true)
            IntelligentFilterFileUtils.applyI2Filter(this, selectedImageURI!!) { processedUri ->
                if (processedUri != null) {
                    autoFilterImageUri = processedUri
                    applyAutoFilter(view)
                } else {
                    showLoadingIndicator(false)
                }
            }
        } else applyAutoFilter(view)
    }

    /** OnClick callback for Filter Contains/Enable buttons */
    fun filterClick(view: View) {
        updateView(view)
    }

    /** OnClick callback for Filter Mono Execute Monochrome effect */
    fun filterMonoClick(view: View) {
        updateFilterView(view)
        colorFilter = ImageUtil.getImageFilter(FilterTypes.MONOCHROME)
        // Mono, none and sepia switch back to the selected image because auto replaces the crop
        // view's image with the processed file.
        binding.cropView.changeImageUri(selectedImageURI!!)
        binding.cropView.setFilter(colorFilter)
        currentFilter = FilterTypes.MONOCHROME
    }

    /** OnClick callback for Filter None reset filters */
    fun filterNoneClick(view: View) {
        updateFilterView(view)
        colorFilter = ImageUtil.getImageFilter(FilterTypes.NONE)
        binding.cropView.changeImageUri(selectedImageURI!!)
        binding.cropView.setFilter(colorFilter)
        currentFilter = FilterTypes.NONE
    }

    /** OnClick callback for Filter Sepia Execute Sepia effect */
    fun filterSepiaClick(view: View) {
        updateFilterView(view)
        colorFilter = ImageUtil.getImageFilter(FilterTypes.SEPIA)
        binding.cropView.changeImageUri(selectedImageURI!!)
        binding.cropView.setFilter(colorFilter)
        currentFilter = FilterTypes.SEPIA
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Re-registers this activity as the btcService listener for every result, before the
        // result is dispatched.
        WeldevikApplication.btcService.setListener(this)
        // Request code 100 goes back through gotoSettingsPage instead of the default handling.
        if (requestCode == 100) {
            gotoSettingsPage()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Finishes directly only when all three correction bars are at their defaults, the filter is
     * NONE, and neither angle nor scale differs from its baseline; any change shows the discard
     * warning first.
     */
    override fun onBackPressed() {
        /*Alert if editing is perfomed and not saved before exiting */
        if (binding.brightnessSeekBar.progress == ImageUtil.DEFAULT_BRIGHTNESS && binding.contrastSeekBar.progress == ImageUtil.DEFAULT_CONTRAST && binding.saturationSeekBar.progress == ImageUtil.DEFAULT_SATURATION && currentFilter == FilterTypes.NONE && !isRotated && !isExpanded) {
            finish()
        } else {
            showEditDiscardWarningDialog { finish() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Touches stay blocked until applyImageProperties clears this flag. The image load is
        // posted, so its callback comes after onCreate has set the listeners below.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        selectedImageURI = Uri.parse(intent.getStringExtra(kSelectedImageURI))
        originalImageUri = Uri.parse(intent.getStringExtra(kOriginalImageUri))
        selectedImageURI?.let { setImageToView(it) }
        // Selects the edit tab at start, so resetEdit first resets geometry.
        editClick(binding.editLayout)
        binding.editLayout.setBackgroundResource(R.drawable.edit_button)
        setCorrectionListener()
        setEditListener()

        binding.btnPrint.setOnClickListener {
            // Connection gate. When connected, cropping produces the file that CropResultCallback
            // passes to the confirmation dialog.
            if (WeldevikApplication.enabled) {
                BTLog.i("Device connected ")
                binding.cropView.getEditedImage(CropResultCallback(this))
            } else {
                showNotConnectedError(null)
            }
        }

        binding.btnCancel.setOnClickListener() {
            onBackPressed()
        }
    }

    /**
     * Runs when the print confirmation is accepted. The Ref holders are shared with the cancel
     * listener and both progress callbacks. Each onTaskStarted fills currentTask, so cancel
     * reaches whichever task is running, and retryCount starting at 10 bounds the
     * CONCURRENT_REQUEST resends.
     */
    override fun onDialogOkAction() {
        // Creating Progress dialog
        val dialog = ProgressDialog(this)
        var currentTask = Ref.ObjectRef<BaseTask?>()
        dialog.setCancelListner(CancelPrintTaskAction(currentTask))
        runOnUiThread { dialog.show() }
        val retryCount = Ref.IntRef()
        retryCount.element = 10
        // Reused as the resend delay and as the isLoading polling interval before printing.
        val taskRetryDelay: Long = 300
        val file = File(imagePath!!)
        // The whole file is read into one buffer sized from its length and sent as a single byte
        // array.
        val size = file.length().toInt()
        val byteArray = ByteArray(size)
        try {
            val buf = BufferedInputStream(FileInputStream(file))
            buf.read(byteArray, 0, byteArray.size)
            buf.close()
            // sendImage is reached only when the read succeeds; on an exception the stack trace is
            // printed and nothing is sent.
            sendImage(this, dialog, currentTask, retryCount, taskRetryDelay, byteArray)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Rotates the view to the rounded value directly. Setting the bar afterwards fires its
     * listener with fromUser false, which only updates isRotated.
     */
    fun onRotateImageBy90DegreeClick(view: View) {
        val progress = roundProgressTo90DegreeMultiple(binding.rotationSeekBar.progress)
        binding.cropView.rotateImage(progress)
        binding.rotationSeekBar.progress = progress
    }

    /** OnClick callback for Reset Edit effects */
    fun resetEdit(view: View) {
        // Which group is reset depends on the last tab shown. The bars are set after the view, and
        // their listeners see fromUser false, so the view isn't changed twice. After a geometry
        // reset, isRotated and isExpanded become true when the defaults differ from the baselines
        // passed in.
        if (isEditLayoutShowing) {
            /* Reset Rotation and Expansion values */
            binding.cropView.rotateImage(ImageUtil.DEFAULT_ROTATION, false)
            binding.cropView.scaleImage(ImageUtil.DEFAULT_SCALE)
            binding.rotationSeekBar.progress = ImageUtil.DEFAULT_ROTATION
            binding.expansionSeekBar.progress = ImageUtil.DEFAULT_SCALE
        } else {
            /* Reset Contrast and Brightness and Saturation values */
            binding.cropView.setColours(getCurrentColorAdjustments(ImageUtil.DEFAULT_BRIGHTNESS, ImageUtil.DEFAULT_CONTRAST, ImageUtil.DEFAULT_SATURATION))
            binding.brightnessSeekBar.progress = ImageUtil.DEFAULT_BRIGHTNESS
            binding.contrastSeekBar.progress = ImageUtil.DEFAULT_CONTRAST
            binding.saturationSeekBar.progress = ImageUtil.DEFAULT_SATURATION
        }
    }

    override fun onDialogCancelAction() {
        // On press of cancel nothing as of now
    }
}
