package com.elsadex.instaxminiplay.ui.editscreen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.GridLayoutManager

import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.ImageFilter
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.databinding.ActivitySaveToGalleryEditScreenBinding
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.model.BgColorProperties
import com.elsadex.instaxminiplay.model.ColorListModel
import com.elsadex.instaxminiplay.model.PrintGalleryDataModel
import com.elsadex.instaxminiplay.ui.editscreen.adapter.BaseSelectableAdapter
import com.elsadex.instaxminiplay.ui.editscreen.utils.WeldevikImageCreator
import com.elsadex.instaxminiplay.ui.imagepicker.ImagePickerActivity
import com.elsadex.instaxminiplay.util.FileSaveUtil
import com.elsadex.instaxminiplay.util.ImageAspectRatio
import com.elsadex.instaxminiplay.util.ImageExtensions
import com.elsadex.instaxminiplay.util.ImageMimeType
import com.elsadex.instaxminiplay.util.ImageSaver
import com.elsadex.instaxminiplay.util.ImageUtil
import com.elsadex.instaxminiplay.util.IntelligentFilterFileUtils
import com.elsadex.instaxminiplay.util.StorageManager
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.disable
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.doOnGlobalLayout
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.enable
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.gone
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.hide
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions.show
import com.elsadex.instaxminiplay.util.image_editor.BlurBuilder

import java.io.File
import java.util.UUID

/**
 * The user places the printed Weldevik image on a colour or photo background and saves the merged
 * result to the gallery. The background mode decides both how the saved image is built and which
 * analytics event is logged.
 */
class SaveToGalleryEditScreenActivity : EditScreenBaseActivity() {

    companion object {
        // Intent extra key for the print gallery entity
        const val INTENT_PARAM_PRINT_GALLERY_ENTITY = "intentParamPrintGalleryEntity"

        // Maximum image size in pixels
        const val MAX_IMAGE_SIZE = 1280

        /**
         * onCreate reads the entity back with getSerializableExtra, so PrintGalleryDataModel
         * travels as a Serializable.
         */
        fun getIntent(context: Context, printGalleryEntity: PrintGalleryDataModel): Intent {
            return Intent(context, SaveToGalleryEditScreenActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRINT_GALLERY_ENTITY, printGalleryEntity)
            }
        }
    }

    /**
     * Each COLOR_* and IMAGE_* pair is handled alike when saving, logging and highlighting
     * buttons. The members of a pair differ in the panels shown and in the discard and album
     * button checks.
     */
    private enum class BgEditMode {
        COLOR_SELECT_MODE,
        COLOR_EDIT_MODE,
        IMAGE_SELECT_MODE,
        IMAGE_EDIT_MODE
    }

    /**
     * This records which image sub-panel is open, and so decides what the reset icon resets.
     */
    private enum class ImageCorrectionMode {
        SCALE_ROTATE_EDIT,
        FILTER,
        COLOR_BLUR_CORRECTION
    }

    // View binding instance for the activity's UI components
    lateinit var binding: ActivitySaveToGalleryEditScreenBinding

    // Blur builder instance used for applying blur effects
    private lateinit var blurBuilder : BlurBuilder

    // This variable holds the original bitmap before any modifications or effects are applied
    internal var originalBitmap : Bitmap? = null

    //Edit mode of background
    private var currentBgEditMode: BgEditMode = BgEditMode.COLOR_SELECT_MODE

    //Properties related to current background editing color
    var bgColorProperties: BgColorProperties = BgColorProperties()

    //Property of currently select image filter
    private var currentFilter = ImageUtil.FilterTypes.NONE

    //Property of saved print gallery entity from previous view
    private var printGalleryEntity: PrintGalleryDataModel? = null

    //Property of currently selected background image edit mode
    private var currentImageCorrectionMode = ImageCorrectionMode.SCALE_ROTATE_EDIT

    //Color filter detail of image background image
    private var colorFilter: ColorMatrix? = null

    //Weldevik frame merged bitmap which helps to merge background
    private var weldevikImageBitmap: Bitmap? = null

    //Edited bg image uri holder
    var selectedBackgroundImageUri: Uri? = null

    //Auto filtered intelligent image holder
    private var autoFilterImageUri: Uri? = null

    //We have separate blur holder value to store it and apply to bg
    private var currentBlurRadius = 0f

    //Default expansion seekbar progress value
    var defaultExpansionSeekBarProgress: Int = 0

    //Blur thread holder to process it in the separate thread to avoid multi thread blocking
    private var blurThread: Thread? = null

    /**
     * Applies the current blur radius to the given bitmap.
     *
     * @param bitmap The input bitmap on which blur will be applied
     * @return The resulting bitmap after applying the blur effect, or the original bitmap if blur is not applied.
     * This method does not update the UI directly.
     */
    internal fun applyBlurAndGetBitmap(bitmap: Bitmap) : Bitmap {
        // Check if a blur radius is set and within the acceptable range
        if (currentBlurRadius > 0f && currentBlurRadius <= 25f) {
            // Apply blur to the bitmap using blurBuilder
            val resultBitmap = blurBuilder.createBlurredBitmap(bitmap, currentBlurRadius)
            // If the blurred bitmap is not null, resize it to match the original bitmap dimensions
            if (resultBitmap != null) {
                // BlurBuilder's result is scaled back to the input's width and height. The preview
                // therefore gets a bitmap of the same size whether or not blur was applied.
                return Bitmap.createScaledBitmap(resultBitmap, bitmap.width, bitmap.height, true)
            }
        }
        // A radius of 0, or anything above 25, returns the input bitmap itself, unblurred. A null
        // result from BlurBuilder does the same.
        return bitmap
    }

    /**
     * Calculates and updates the gradient HSB (Hue, Saturation, Brightness)
     * seek bar based on the given color.
     *
     * This function converts the provided color into its HSB components and
     * updates the gradient hue, saturation, and brightness seek bars
     * using the values obtained from the color.
     *
     * @param newColor The color to be used for calculating HSB values.
     */
    fun calculateAndUpdateGradientHSBSeekBar(newColor: Int) {
        // Convert the new color into HSB (Hue, Saturation, Brightness) values
        val value = ImageUtil.getHSBValue(newColor)

        // Set the background color of the preview
        binding.saveToGalleryEditPreview.previewBackgroundColor.setBackgroundColor(newColor)

        // Check the brightness value of the color
        when {
            // Case 1: Brightness is 0 (black-like color)
            value.colorBrightness == 0f -> {
                // Retain the current hue and saturation, and update only the brightness gradient
                updateGradientSeekBar(
                    bgColorUtil = value,
                    hue = bgColorProperties.colorHue,
                    saturation = bgColorProperties.colorSaturation,
                    brightness = value.colorBrightness
                )
            }
            // Case 2: Saturation is 0 (grayscale or white-like color)
            value.colorSaturation == 0f -> {
                // Retain only the hue and update the saturation and brightness gradients
                updateGradientSeekBar(
                    bgColorUtil = value,
                    hue = bgColorProperties.colorHue,
                    saturation = value.colorSaturation,
                    brightness = value.colorBrightness
                )
            }
            // Case 3: Default case (normal colors)
            else -> {
                // Use all the color's HSB components to update the gradients
                updateGradientSeekBar(
                    bgColorUtil = value,
                    hue = value.colorHue,
                    saturation = value.colorSaturation,
                    brightness = value.colorBrightness
                )
            }
        }
    }

    /**
     * Updates the gradient seek bars for Hue, Saturation, and Brightness
     * based on the given color properties.
     *
     * This function takes a BgColorProperties instance and updates the corresponding seek bars
     * for Hue, Saturation, and Brightness with the values provided in the BgColorProperties.
     *
     * @param bgColorUtil The BgColorProperties instance containing the HSB (Hue, Saturation, Brightness) values.
     */
    private fun updateGradientSeekBar(bgColorUtil: BgColorProperties,
                                      hue: Float = bgColorUtil.colorHue,
                                      saturation: Float = bgColorUtil.colorSaturation,
                                      brightness: Float = bgColorUtil.colorBrightness) {
        // Set the progress of the Hue seek bar
        binding.layoutColorGradientEdit.gradientHueSeekBarSaveToGallery.progress = hue.toInt()

        // Set the progress of the Saturation seek bar
        binding.layoutColorGradientEdit.gradientSaturationSeekBarSaveToGallery.progress = saturation.toInt()

        // Set the progress of the Brightness seek bar
        binding.layoutColorGradientEdit.gradientBrightnessSeekBarSaveToGallery.progress = brightness.toInt()
    }

    /**
     * Changes the layout to image edit mode in the UI.
     * This method updates the background edit mode to IMAGE_EDIT_MODE,
     * manages visibility and gone states of multiple views to reflect the change,
     * and adjusts the UI accordingly.
     */
    private fun changeLayoutToImageEditMode() {
        // Set the current background edit mode to IMAGE_EDIT_MODE
        currentBgEditMode = BgEditMode.IMAGE_EDIT_MODE

        // Update the layout and buttons to reflect the selection made by the user
        updateBackgroundEditModeButtonsSelection()

        // Show select image buttons
        showMultipleViews(
            binding.layoutColorEdit.btnLayoutImageReplaceAndAdjustment,
            binding.saveToGalleryEditPreview.previewBackgroundImage,
            binding.layoutImageEdit.root
        )

        // Gone background select layout
        hideMultipleViewsWithGone(
            binding.saveToGalleryEditPreview.previewBackgroundColor,
            binding.layoutColorEdit.colorListContainer,
            binding.layoutColorEdit.root
        )
    }

    /**
     * Changes the layout to image select mode in the UI.
     * This method updates the background edit mode to IMAGE_SELECT_MODE,
     * manages visibility and gone states of multiple views to reflect the change,
     * and adjusts the UI accordingly.
     */
    private fun changeToBackgroundImageSelectMode() {
        // Set the current background edit mode to IMAGE_SELECT_MODE
        currentBgEditMode = BgEditMode.IMAGE_SELECT_MODE

        // Update the layout and buttons to reflect the selection made by the user
        updateBackgroundEditModeButtonsSelection()

        // Show select image buttons
        showMultipleViews(
            binding.layoutColorEdit.btnLayoutImageReplaceAndAdjustment,
            binding.saveToGalleryEditPreview.previewBackgroundImage,
            binding.layoutColorEdit.root
        )

        // Gone background select layout
        hideMultipleViewsWithGone(
            binding.saveToGalleryEditPreview.previewBackgroundColor,
            binding.layoutColorEdit.colorListContainer,
            binding.layoutImageEdit.root
        )
    }

    /**
     * Disables multiple view by passing receiver object array
     */
    private fun disableMultipleViews(vararg views: View) {
        views.forEach {
            it.disable()
        }
    }


    /**
     * Enables multiple view by passing receiver object array
     */
    private fun enableMultipleViews(vararg views: View) {
        views.forEach {
            it.enable()
        }
    }


    /**
     * currentFilter is set to AUTO before the refresh, so updatePreviewImageBackground picks the
     * generated file. This is shared by the cached and the freshly generated AUTO paths.
     */
    private fun setAutoFilter(it: View) {
        updateFilterView(it)
        colorFilter = ImageUtil.getImageFilter(ImageUtil.FilterTypes.AUTO)
        binding.saveToGalleryEditPreview.previewBackgroundImage.setFilter(colorFilter)
        currentFilter = ImageUtil.FilterTypes.AUTO
        binding.loadingIndicator.gone()
        // Update the preview image background
        updatePreviewImageBackground()
    }

    /**
     * Retrieves the predefined list of background colors as an [ArrayList].
     * Each [ColorListModel] contains a drawable resource ID, a color resource ID, a color name, and a boolean flag indicating
     * whether it is a gradient or not.
     *
     * @return An [ArrayList] of [ColorListModel] representing the available colors.
     */
    private fun getColorList(): ArrayList<ColorListModel> {
        // Order matters: index 1 must stay white because setupColorList selects it by default. The
        // names are compared in onDiscardButtonClick and logged on save.
        return arrayListOf(
            ColorListModel(R.drawable.item_color_001, R.color.bg_color_01, "gradient", true),
            ColorListModel(R.drawable.item_color_002, R.color.bg_color_02, "white"),
            ColorListModel(R.drawable.item_color_003, R.color.bg_color_03, "black"),
            ColorListModel(R.drawable.item_color_004, R.color.bg_color_04, "pink"),
            ColorListModel(R.drawable.item_color_005, R.color.bg_color_05, "red"),
            ColorListModel(R.drawable.item_color_006, R.color.bg_color_06, "orange"),
            ColorListModel(R.drawable.item_color_007, R.color.bg_color_07, "transparent"),
            ColorListModel(R.drawable.item_color_008, R.color.bg_color_08, "yellow"),
            ColorListModel(R.drawable.item_color_009, R.color.bg_color_09, "green"),
            ColorListModel(R.drawable.item_color_010, R.color.bg_color_10, "cyan"),
            ColorListModel(R.drawable.item_color_011, R.color.bg_color_11, "blue"),
            ColorListModel(R.drawable.item_color_012, R.color.bg_color_12, "violet")
        )
    }

    /**
     * Landscape images (ratio > 1) always get width 1280, so smaller ones are enlarged. For
     * example, 4000x2000 and 640x320 both have ratio 2 and become 1280x640. Square and portrait
     * images are only shrunk when taller than 1280: 2000x4000 becomes 640x1280, while 600x800
     * stays 600x800.
     */
    private fun getResizedBitmap(bitmap: Bitmap, maxImageSize: Int = MAX_IMAGE_SIZE): Bitmap {
        var width = bitmap.width
        var height = bitmap.height
        val ratio = width.toFloat() / height.toFloat()

        if (ratio > 1) {
            width = maxImageSize
            height = (width / ratio).toInt()
        } else {
            if (bitmap.height > maxImageSize) {
                height = maxImageSize
                width = (height * ratio).toInt()
            }
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Hides multiple view by passing receiver object array
     */
    fun hideMultipleViewsWithGone(vararg views: View) {
        views.forEach {
            it.gone()
        }
    }

    /**
     * Checks whether any edit has been applied to the background image.
     */
    private fun isAnyEditDoneToBackgroundImage(): Boolean {
        // The neutral values checked here must match the resets: 50 for brightness, contrast,
        // saturation and rotation, 0 for bokeh, and defaultExpansionSeekBarProgress for expansion.
        // If a reset value changes without this check, the cancel button treats an untouched image
        // as edited, or an edited one as untouched.
        return !((binding.layoutImageEdit.brightnessSeekBarSaveToGallery.progress == ImageUtil.DEFAULT_BRIGHTNESS)
                && (binding.layoutImageEdit.contrastSeekBarSaveToGallery.progress == ImageUtil.DEFAULT_CONTRAST)
                && (binding.layoutImageEdit.saturationSeekBarSaveToGallery.progress == ImageUtil.DEFAULT_SATURATION)
                && (currentFilter == ImageUtil.FilterTypes.NONE) &&
                (binding.layoutImageEdit.rotationSeekBarSaveToGallery.progress == ImageUtil.DEFAULT_ROTATION)
                && (binding.layoutImageEdit.expansionSeekBarSaveToGallery.progress == defaultExpansionSeekBarProgress)
                && (binding.layoutImageEdit.bokehSeekBarSaveToGallery.progress == 0))
    }

    // this is used to log success results
    internal fun logGAEventsOnSaveSuccess() {
        logImageTransferSave()
    }

    /**
     * this is used to log success results based on color and image
     */
    private fun logImageTransferSave() {
        when(currentBgEditMode){
            BgEditMode.COLOR_SELECT_MODE,
            BgEditMode.COLOR_EDIT_MODE -> {
                WeldevikAnalytics.shared.logImageTransferSaveForColor(bgColorProperties.selectedColorName)
            }
            BgEditMode.IMAGE_EDIT_MODE,
            BgEditMode.IMAGE_SELECT_MODE -> {
                val brightnessProg = binding.layoutImageEdit.brightnessSeekBarSaveToGallery.progress
                val contrastProg = binding.layoutImageEdit.contrastSeekBarSaveToGallery.progress
                val saturationProg = binding.layoutImageEdit.saturationSeekBarSaveToGallery.progress
                val bokehProg = binding.layoutImageEdit.bokehSeekBarSaveToGallery.progress
                val expansionProg = binding.layoutImageEdit.expansionSeekBarSaveToGallery.progress
                val rotationProg = binding.layoutImageEdit.rotationSeekBarSaveToGallery.progress
                // A when used as a value must cover every FilterTypes entry, so a new filter needs
                // a mapping here before this compiles.
                val filterType = when (currentFilter) {
                    ImageUtil.FilterTypes.NONE -> ImageFilter.NONE
                    ImageUtil.FilterTypes.AUTO -> ImageFilter.AUTO
                    ImageUtil.FilterTypes.SEPIA -> ImageFilter.SEPIA
                    ImageUtil.FilterTypes.MONOCHROME -> ImageFilter.MONO
                }
                WeldevikAnalytics.shared.logImageTransferSaveForImage(expansionProg, rotationProg, filterType,
                    brightnessProg, contrastProg, saturationProg, bokehProg)
            }
        }
    }

    /**
     * Handles changes in the HSB (Hue, Saturation, Brightness) values of the background color.
     *
     * This function retrieves the current progress values from the gradient seek bars
     * for Hue, Saturation, and Brightness, converts these values into a RGB color,
     * and then updates the background color of the preview image.
     *
     */
    private fun onBackgroundColorHSBValueChanged(isOkVersion: Boolean = false) {
        // Get the progress value of the hue seek bar
        val hue = binding.layoutColorGradientEdit.gradientHueSeekBarSaveToGallery.progress.toFloat()

        // Get the progress value of the saturation seek bar and normalize it (assuming range 0-100 maps to 0.0-1.0)
        val saturation = binding.layoutColorGradientEdit.gradientSaturationSeekBarSaveToGallery.progress / 100f

        // Get the progress value of the brightness seek bar and normalize it (assuming range 0-100 maps to 0.0-1.0)
        val brightness = binding.layoutColorGradientEdit.gradientBrightnessSeekBarSaveToGallery.progress / 100f

        // Convert the normalized HSB values to an RGB color using the utility method
        val colorPickerProgress = ImageUtil.getColorFromHSBValue(hue, saturation, brightness)

        // This will get called while color okay operation
        if (isOkVersion) {
            // Only the OK path stores the colour; slider drags change only the preview. Saving
            // merges currentBgColorWithHSB, so a colour not confirmed with OK is never saved.
            // Cancel restores the sliders from this stored value.
            bgColorProperties.currentBgColorWithHSB = colorPickerProgress
        }

        // Update the background color of the preview image view
        binding.saveToGalleryEditPreview.previewBackgroundColor.setBackgroundColor(colorPickerProgress)
    }

    /**
     * Processes the blur effect from the seek bar progress and applies the blur to the original bitmap.
     *
     * This function calculates the blur radius based on the progress of the seek bar and applies a blur effect
     * to the original bitmap using the `BlurBuilder` utility class. The blur effect is then displayed in the
     * preview image view.
     *
     * @param blurValueFromSeekBarProgress The progress of the seek bar, which determines the blur radius.
     * @return A [Boolean] indicating whether the blurring process is still running on another thread.
     */
    private fun processAndApplyBlurFromSeekBarProgress(blurValueFromSeekBarProgress: Int, isCallFromStopTrackingTouch: Boolean = false): Boolean {
        // Calculate the blur radius by normalizing the progress value based on the maximum allowed blur radius.
        currentBlurRadius = blurValueFromSeekBarProgress.toFloat()/ (binding.layoutImageEdit.bokehSeekBarSaveToGallery.max/ 25f)

        // Check if the blurring process is already running on another thread.
        if(blurThread != null && blurThread?.isAlive == true) {
            // The radius stored above is progress scaled so that the bar's max maps to 25. With
            // max 100, progress 40 gives 40 / 4 = 10. While a blur thread is alive, drag updates
            // start no new thread. The running thread uses the new radius only if it has not read
            // it yet.
            if(isCallFromStopTrackingTouch){
                // When the release call finds a blur thread still alive, it tries again with the
                // same value 50 ms later on the main thread, until that thread has finished and a
                // new one can start, so the final position is never dropped.
                Handler(Looper.getMainLooper()).postDelayed({ processAndApplyBlurFromSeekBarProgress(blurValueFromSeekBarProgress, true) }, 50)
            }
            return true // Blur is already being applied, no need to start another thread.
        }

        // Start a new thread to apply the blur in the background.
        blurThread = Thread(Runnable {
            // Use the existing original bitmap if available.
            originalBitmap?.let { bitmap ->
                val blurredBitmap = applyBlurAndGetBitmap(bitmap)
                // Once the blur is applied, update the UI with the blurred bitmap.
                this@SaveToGalleryEditScreenActivity.runOnUiThread {
                    // Set the blurred bitmap to the preview image view.
                    binding.saveToGalleryEditPreview.previewBackgroundImage.getImageView().setImageBitmap(blurredBitmap)
                }
            } ?: run {
                BTLog.i("processBlurFromSeekBarProgress : original bitmap not available")
            }
        })

        // Start the blurring process in the background thread.
        blurThread?.start()

        return false // Blur is being applied in the background.
    }

    /**
     * Merges the provided Weldevik image bitmap with the background color and saves the final image to the gallery.
     *
     * This function merges the Weldevik image bitmap with the background color defined in the bgColorProperties instance.
     * After merging, it calls the saveFinalBitmapToGallery function to save the resulting image to the gallery.
     *
     * @param weldevikImageBitmap The Weldevik image bitmap to be merged with the background color.
     */
    private fun processBackgroundColorAndSaveToGallery(weldevikImageBitmap: Bitmap) {
        // The merge uses the last confirmed colour in bgColorProperties, not the colour currently
        // shown in the preview view.
        val mergedBitmap = ImageUtil.mergeBitmaps(weldevikImageBitmap, bgColorProperties.currentBgColorWithHSB, weldevikImageBitmap)

        // Touch is restored before the save starts, so a failed save leaves the screen usable. A
        // successful save finishes the activity.
        updateWindowTouchable(true)
        saveFinalBitmapToGallery(mergedBitmap)
    }

    /**
     * Processes the background image URI by loading the corresponding bitmap,
     * applying the current blur and setting it to the preview image view for display.
     *
     * @param path The URI of the background image to be processed.
     */
    private fun processBackgroundImageUriAndSetToPreview(path: Uri) {
        // toFile() accepts only file-scheme Uris and throws for any other scheme. Both
        // selectedBackgroundImageUri and autoFilterImageUri must therefore point to local files.
        val localBitmap = ImageUtil.getBitmapApplyingExifOrientation(path.toFile())

        if(localBitmap != null) {
            // originalBitmap keeps the unblurred decode. Later bokeh changes therefore always blur
            // from this source and never blur an already blurred bitmap.
            originalBitmap = localBitmap
            val blurredBitmap = applyBlurAndGetBitmap(localBitmap)
            binding.saveToGalleryEditPreview.previewBackgroundImage.getImageView().setImageBitmap(blurredBitmap)
        } else {
            BTLog.i("processBackgroundImageUriAndSetToPreview : getBitmapApplyingExifOrientation() not available")
        }
    }

    /**
     * Saves the edited image to the gallery.
     *
     * This function captures the edited image from the preview and hands it, together with the
     * Weldevik image bitmap, to the edited image callback which merges and saves it.
     */
    private fun processEditedImageAndSaveToGallery(weldevikImageBitmap: Bitmap) {
        // Get a bitmap from the current preview of the edited image
        val editedImageBitmap = binding.saveToGalleryEditPreview.previewBackgroundImage.drawToBitmap()

        // Capture the edited image from the preview and merge it with the provided background.
        binding.saveToGalleryEditPreview.previewBackgroundImage.getEditedImage(
            EditedImageCropCallback(editedImageBitmap, weldevikImageBitmap, this),
            true,
            false
        )
    }

    /**
     * Processes the selected image URI by resizing and adjusting it for display.
     *
     * This function attempts to load and resize the image from the provided URI. If the image is successfully
     * processed, it sets the resized bitmap to the preview and resets the UI to the image edit mode.
     * If the image cannot be processed, it displays a dialog notifying the user of the error.
     */
    private fun processSelectedImageUri(it: Uri) {
        // Touch stays blocked while the image is decoded and saved; the failure branch below
        // clears the flag.
        updateWindowTouchable(false)
        Thread(Runnable {
            // Decoding runs off the main thread, and every view change goes through runOnUiThread.
            // The let block ends with runOnUiThread, which returns Unit, so the elvis branch runs
            // only when decoding returns null or the resized image can't be saved.
            ImageUtil.getBitmapApplyingExifOrientation(it.toFile())?.let {localBitmap ->
                this@SaveToGalleryEditScreenActivity.runOnUiThread {
                    // Change the layout to image edit mode in the UI
                    changeLayoutToImageEditMode()
                    
                    // Reset the album edit settings to default values
                    resetAlbumEditToDefault()
                }
                
                // Resize the loaded bitmap to fit within the predefined dimensions
                val resizedBitmap = getResizedBitmap(localBitmap)
                
                // Save the resized image to storage and update the selected image URI
                selectedBackgroundImageUri = FileSaveUtil.saveImageToStorage(resizedBitmap, StorageManager.tempDirectory(this), "saveToGallery") ?: return@let null
                // originalBitmap holds the resized bitmap, so blur always works on at most 1280
                // pixels per side. The two runOnUiThread posts run in order, so the mode change
                // and reset above happen before reloadImage.
                originalBitmap = resizedBitmap
                this@SaveToGalleryEditScreenActivity.runOnUiThread {
                    // Reload the UI with the newly processed image, then hide the loading indicator
                    // and let the window take touches again
                    reloadImage(onLoadingCompleted = HideLoadingIndicatorAction(this))
                }
            } ?: this@SaveToGalleryEditScreenActivity.runOnUiThread {
                // If image processing fails, show an error dialog and hide the loading indicator
                DialogHelper.showImageNotSupportedDialog(this)
                binding.loadingIndicator.hide()
                // Without this, the window would stay untouchable after an unsupported image.
                updateWindowTouchable(true)
            }
        }).start()
    }

    /**
     * Reloads the image in the preview background image view.
     *
     * This function sets the image from the URI stored in [selectedBackgroundImageUri] into the preview background image view.
     * If the URI is `null`, no action is taken. The image is set with a specific aspect ratio using the
     * `setImagePathWithAspectRatio` method.
     */
    private fun reloadImage(onLoadingCompleted: () -> Unit) {
        // Check if the selected background image URI is not null
        selectedBackgroundImageUri?.let { imageUri ->
            // Log the selected image URI for debugging purposes
            BTLog.i("Picked image uri :  $imageUri")
            
            // Post to the preview background image view so the image is loaded after layout
            binding.saveToGalleryEditPreview.previewBackgroundImage.post {
                // Set the image from the URI with the specified aspect ratio and callback
                binding.saveToGalleryEditPreview.previewBackgroundImage.setImagePathWithAspectRatio(
                    imageUri,
                    ImageAspectRatio.SQUARE,
                    ReloadImageEditingCallback(this),
                    ReloadImageLoadCallback(this, onLoadingCompleted)
                )
            }
        }
    }


    /**
     * Resets the album edit settings to their default values.
     *
     * This function resets image edits, filters, and corrections to their default states
     * and updates the UI accordingly to reflect these changes.
     */
    private fun resetAlbumEditToDefault() {
        // Reset any image edits performed by the user
        resetImageEdit(isFromResetButtonClick = false)
        
        // Reset any color corrections applied to the image
        resetImageCorrection()
        
        // Reset any filters applied to the image
        resetFilter()
        
        // Adjust the UI layout to reflect the default image adjustment state
        updateImageAdjustmentLayoutTo(binding.layoutImageEdit.editLayout)
    }

    /**
     * Resets the image filter to its default state.
     *
     * This function updates the UI to indicate that no filter is selected,
     * removes any filter applied to the image, and resets the filter type to `NONE`.
     * It also clears the URI of any auto-filter image that was applied.
     */
    private fun resetFilter() {
        // Update the filter view to show that no filter is selected
        updateFilterView(binding.layoutImageEdit.imageFilterNone)
        
        // Clear the URI of any auto-filter image
        autoFilterImageUri = null
        
        // Set the filter to none and update the image preview
        colorFilter = ImageUtil.getImageFilter(ImageUtil.FilterTypes.NONE)
        binding.saveToGalleryEditPreview.previewBackgroundImage.setFilter(colorFilter)
        // With autoFilterImageUri cleared, the next AUTO tap generates a new filtered file from
        // the current background. This method does not refresh the preview; resetImageCorrection
        // does.
        currentFilter = ImageUtil.FilterTypes.NONE
    }

    /**
     * Resets the image correction settings to their default values.
     *
     * This function resets brightness, contrast, and saturation adjustments to their default states,
     * clears any applied bokeh effect, and updates the preview image with the reset settings.
     */
    private fun resetImageCorrection() {
        // Reset the color filter (brightness, contrast, saturation) to default values (50%)
        binding.saveToGalleryEditPreview.previewBackgroundImage.setColours(ImageUtil.getCorrectionColorMatrix(ImageUtil.DEFAULT_BRIGHTNESS, ImageUtil.DEFAULT_CONTRAST,ImageUtil.DEFAULT_SATURATION))
        
        // Set the SeekBar progress for brightness, contrast, and saturation to 50 (neutral)
        binding.layoutImageEdit.brightnessSeekBarSaveToGallery.progress = ImageUtil.DEFAULT_BRIGHTNESS
        // Progress set in code reaches the seek bar listeners with isFromUser false, so they do
        // not recompute anything. The colour matrix is applied directly above, and the blur is
        // cleared below.
        binding.layoutImageEdit.contrastSeekBarSaveToGallery.progress = ImageUtil.DEFAULT_CONTRAST
        binding.layoutImageEdit.saturationSeekBarSaveToGallery.progress = ImageUtil.DEFAULT_SATURATION
        
        // Reset the bokeh SeekBar and clear the current blur radius
        binding.layoutImageEdit.bokehSeekBarSaveToGallery.progress = 0
        // This is cleared directly because the bokeh listener ignores progress set in code. The
        // preview refresh below then decodes without blur.
        currentBlurRadius = 0f
        
        // Update the preview image background to reflect the reset settings
        updatePreviewImageBackground()
    }


    /**
     * Resets the image edit settings to their default values.
     *
     * This function resets the rotation, expansion, and scaling of the background image to their default states.
     * Depending on whether the reset is initiated from a button click or not, the function applies different scaling behavior.
     *
     * @param isFromResetButtonClick Indicates whether the reset action is triggered by a reset button click. Defaults to true.
     */
    private fun resetImageEdit(isFromResetButtonClick: Boolean = true) {
        // Reset the rotation SeekBar to 50 (neutral rotation)
        binding.layoutImageEdit.rotationSeekBarSaveToGallery.progress = ImageUtil.DEFAULT_ROTATION

        // Reset the expansion SeekBar progress to 0
        binding.layoutImageEdit.expansionSeekBarSaveToGallery.progress = 0

        // Apply a rotation of 50 (neutral rotation) to the background image
        binding.saveToGalleryEditPreview.previewBackgroundImage.rotateImage(ImageUtil.DEFAULT_ROTATION, false)

        // If the reset was triggered by the reset button, perform additional scaling adjustments
        if (isFromResetButtonClick){
            // For the reset button, the image zooms back to the view's reset scale around its
            // current pivot, then snaps into bounds. On a newly loaded image, the scale is reset
            // with scaleImage(0, true) instead.
            val saveToGalleryEditPreview = binding.saveToGalleryEditPreview

            // Retrieve the current ImageView and its pivot points
            val imageView = saveToGalleryEditPreview.previewBackgroundImage.getImageView()

            // Zoom into the image to the reset scale, using the image view's pivot points
            saveToGalleryEditPreview.previewBackgroundImage.getImageView().zoomInImage(saveToGalleryEditPreview.previewBackgroundImage.getScaleForResetting(), imageView.pivotX, imageView.pivotY)

            // Apply wrapping to ensure the image fits within the bounds
            saveToGalleryEditPreview.previewBackgroundImage.wrapImageToBounds()
        } else {
            // If the reset is not triggered by a button click, simply scale the image with neutral values
            binding.saveToGalleryEditPreview.previewBackgroundImage.scaleImage(0, true)
        }

    }

    /**
     * Initiates the process of saving the edited image to the gallery.
     *
     * This function checks if the necessary data is available and, based on the
     * current edit mode (image edit mode, image select mode, or color-based editing),
     * processes the image and saves it to the gallery.
     */
    private fun saveEditedImageToGallery() {
        // Image modes capture the edited preview, while colour modes merge the confirmed colour.
        weldevikImageBitmap?.let {
            when(currentBgEditMode) {
                BgEditMode.IMAGE_EDIT_MODE,
                BgEditMode.IMAGE_SELECT_MODE -> processEditedImageAndSaveToGallery(it) //Process current image if from image edit and save to galley
                BgEditMode.COLOR_EDIT_MODE,
                BgEditMode.COLOR_SELECT_MODE -> processBackgroundColorAndSaveToGallery(it) //Process current command and save to galley
            }
        } ?: run {
            BTLog.i("saveEditedImageToGallery : weldevikImageBitmap is not available ")
            // onSaveToGalleryButtonClick blocked touch, so it is restored here when there is
            // nothing to save.
            updateWindowTouchable(true)
        }
    }

    /**
     * Saves the final merged bitmap to the device's gallery.
     *
     * This function converts the merged image bitmap into a file in the application's cache directory,
     * then saves it to the gallery named after the source image. It also handles different image formats and
     * finishes the activity when the image is saved successfully.
     *
     * @param selectedImageBitmap The final bitmap image to be saved.
     */
    internal fun saveFinalBitmapToGallery(
        selectedImageBitmap: Bitmap,
        imageExtension: String = ImageExtensions.PNG.value,
        imageType: ImageMimeType = ImageMimeType.PNG
    ) {
        // externalCacheDir is null when shared storage is unavailable. In that case nothing is
        // saved and the activity stays open.
        val path = externalCacheDir?.absolutePath
        if (path != null) {
            // Without a source imagePath no gallery name can be derived, so the save is skipped.
            printGalleryEntity?.imagePath?.let {
                // The intermediate cache file gets a random UUID name so repeated saves do not
                // overwrite each other. Only the gallery copy is named after the source image.
                FileSaveUtil.saveImageToStorage(
                    selectedImageBitmap,
                    File(path),
                    UUID.randomUUID().toString() + imageExtension
                )?.path?.let { exportedResultPath ->
                    // Use the source image name for saving the image in the gallery
                    val fileName = File(it).nameWithoutExtension

                    // Save the image to the device's gallery
                    ImageSaver(this, exportedResultPath, fileName, imageType, imageExtension).saveToPictures { isSaved ->
                        if(isSaved) {
                            // The activity finishes only after a confirmed save. On failure it
                            // logs and stays open for another try.
                            logGAEventsOnSaveSuccess()
                            finish()
                        }
                        else BTLog.i("saveFinalBitmapToGallery :  image saving failed : $isSaved")
                    }
                }
            } ?: BTLog.i("saveFinalBitmapToGallery :  printGalleryEntity?.imagePath  is not available")
        } else BTLog.i("saveFinalBitmapToGallery : externalCacheDir?.absolutePath  is not available")
    }

    /**
     * Sets up seekbar listeners for image correction adjustments: Brightness, Contrast, Saturation, and Bokeh(Blur).
     * The changes in seekbar progress update the preview image accordingly based on different correction parameters.
     */
    private fun setBgAlbumEditModeCorrectionSeekBarListener() {
        // Each correction listener rebuilds the matrix from all three bars, so moving one keeps
        // the other two corrections. Progress set in code (isFromUser false) is ignored, because
        // the resets apply colours themselves.
        binding.layoutImageEdit.brightnessSeekBarSaveToGallery.setSeekBarProgressListener({ progress, isFromUser ->
            if (isFromUser) {
                binding.saveToGalleryEditPreview.previewBackgroundImage.setColours(
                    ImageUtil.getCorrectionColorMatrix(
                        progress,
                        binding.layoutImageEdit.contrastSeekBarSaveToGallery.progress,
                        binding.layoutImageEdit.saturationSeekBarSaveToGallery.progress
                    )
                )
            }
        })

        binding.layoutImageEdit.contrastSeekBarSaveToGallery.setSeekBarProgressListener({ progress, isFromUser ->
            if (isFromUser) {
                binding.saveToGalleryEditPreview.previewBackgroundImage.setColours(
                    ImageUtil.getCorrectionColorMatrix(
                        binding.layoutImageEdit.brightnessSeekBarSaveToGallery.progress,
                        progress,
                        binding.layoutImageEdit.saturationSeekBarSaveToGallery.progress
                    )
                )
            }
        })

        binding.layoutImageEdit.saturationSeekBarSaveToGallery.setSeekBarProgressListener({ progress, isFromUser ->
            if (isFromUser) {
                binding.saveToGalleryEditPreview.previewBackgroundImage.setColours(
                    ImageUtil.getCorrectionColorMatrix(
                        binding.layoutImageEdit.brightnessSeekBarSaveToGallery.progress,
                        binding.layoutImageEdit.contrastSeekBarSaveToGallery.progress,
                        progress
                    )
                )
            }
        })

        binding.layoutImageEdit.bokehSeekBarSaveToGallery.setSeekBarProgressListener(
            { progress, isFromUser ->
                if (isFromUser) {
                    // Only user drags trigger blur; progress set in code by the resets is ignored
                    // here.
                    processAndApplyBlurFromSeekBarProgress(progress)
                }
            },
            {
                // On release, the final position is blurred after a 50 ms delay with
                // isCallFromStopTrackingTouch set. That call waits for any drag-time blur still
                // running instead of being dropped like the drag updates.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    processAndApplyBlurFromSeekBarProgress(binding.layoutImageEdit.bokehSeekBarSaveToGallery.progress, true)
                }, 50)
            }
        )
    }

    /**
     * Configures listeners for SeekBar controls related to rotation and expansion of the background image.
     *
     * This function sets up the listeners for rotation and expansion sliders, allowing the image
     * to be rotated and expanded based on user interaction with these controls.
     */
    private fun setBgAlbumEditModeEditSeekBarListener() {
        // Set a progress change listener for the rotation SeekBar
        binding.layoutImageEdit.rotationSeekBarSaveToGallery.setSeekBarProgressListener({ progress, isFromUser ->
            // Check if the change in progress was triggered by user interaction
            if (isFromUser) {
                // Apply rotation to the background image based on the progress value
                binding.saveToGalleryEditPreview.previewBackgroundImage.rotateImage(progress)
            }
        })

        // Set a progress change listener for the expansion SeekBar
        binding.layoutImageEdit.expansionSeekBarSaveToGallery.setSeekBarProgressListener(
            { progress, isFromUser ->
                // Check if the change in progress was triggered by user interaction
                if (isFromUser) {
                    // Scale the background image based on the progress value
                    binding.saveToGalleryEditPreview.previewBackgroundImage.scaleImage(progress, false)
                }
            },
            {
                // Apply final scaling when the user stops interacting with the SeekBar
                binding.saveToGalleryEditPreview.previewBackgroundImage.scaleImage(binding.layoutImageEdit.expansionSeekBarSaveToGallery.progress, true)
            }
        )
    }

    /**
     * Configures listeners for SeekBar controls related to the gradient color editing mode.
     *
     * This function sets up listeners for the hue, saturation, and brightness SeekBars,
     * allowing the gradient color in the background to be dynamically adjusted based on
     * user interaction with these controls.
     */
    private fun setGradientColorModeEditSeekBarListener() {
        binding.layoutColorGradientEdit.gradientHueSeekBarSaveToGallery.setSeekBarProgressListener({ progress, isFromUser ->
            if (isFromUser) {
                // Ensure the progress stays within the range of 1 to max-1
                if (progress !in 1 until binding.layoutColorGradientEdit.gradientHueSeekBarSaveToGallery.max) {
                    // Hue is clamped to 1 .. max - 1; with a max of 360, for example, the accepted
                    // range is 1 to 359. The clamp writes progress in code, so it comes back with
                    // isFromUser false and is not handled again. The preview below reads the
                    // clamped value.
                    if (progress < 1) {
                        binding.layoutColorGradientEdit.gradientHueSeekBarSaveToGallery.progress = 1
                    } else {
                        binding.layoutColorGradientEdit.gradientHueSeekBarSaveToGallery.progress = binding.layoutColorGradientEdit.gradientHueSeekBarSaveToGallery.max - 1
                    }
                }
                // Update the preview color from the gradient seek bars
                onBackgroundColorHSBValueChanged()
            }
        })

        // Set the progress change listener for the saturation SeekBar
        binding.layoutColorGradientEdit.gradientSaturationSeekBarSaveToGallery.setSeekBarProgressListener({ _, isFromUser ->
            if (isFromUser) {
                // Update the preview color from the gradient seek bars
                onBackgroundColorHSBValueChanged()
            }
        })

        // Set the progress change listener for the brightness SeekBar
        binding.layoutColorGradientEdit.gradientBrightnessSeekBarSaveToGallery.setSeekBarProgressListener({ _, isFromUser ->
            if (isFromUser) {
                // Update the preview color from the gradient seek bars
                onBackgroundColorHSBValueChanged()
            }
        })
    }


    /**
     * Sets the printed image preview.
     *
     * This function checks if the source image path from the printGalleryEntity is available.
     * If available, it creates the Weldevik image with a frame. If the image is created successfully,
     * it sets the image as the preview in the UI. Otherwise it logs the failure and finishes the activity.
     */
    private fun setPrintedImageToPreview() {
        // The printed image is built once here and kept in weldevikImageBitmap. Saving depends on it
        // and only logs when it is null.
        printGalleryEntity?.imagePath?.let { sourceImagePath ->
            // Create the Weldevik image with the specified frame
            WeldevikImageCreator(context = this, sourceImagePath).createImageWithFrame()?.let { createdWeldevikImageBitmap ->
                // Store the created Weldevik image bitmap
                weldevikImageBitmap = createdWeldevikImageBitmap

                // Set the generated Weldevik image bitmap as the preview in the UI
                binding.saveToGalleryEditPreview.printedImagePreview.setImageBitmap(weldevikImageBitmap!!)
            } ?: run {
                // Log error if Weldevik image creation fails
                BTLog.i("Weldevik image creation failed")
                // finish() does not stop onCreate, so the setup after setPrintedImageToPreview
                // still runs on a finishing activity.
                finish()
            }
        } ?: run {
            // Log error if the source image path is not available
            BTLog.i("Source image not available for preview")
            finish()
        }
    }


    /**
     * Sets up the color list by configuring a RecyclerView with a grid layout and adding color items.
     */
    private fun setupColorList() {
        // The same list goes to both the adapter and the listener, so a position maps to the same
        // colour in each.
        val colorItems = getColorList()
        val dataAdapter = BaseSelectableAdapter(
            colorItems, R.layout.item_color_select_for_bg,
            binding.layoutColorEdit.colorListRecyclerView, 2, true,
            ColorListAdapterCallback(colorItems, this))

        binding.layoutColorEdit.colorListRecyclerView.adapter = dataAdapter
        // Index 1 is the "white" entry, matching bg_color_02 set below. onDiscardButtonClick
        // treats white with no image as nothing to discard.
        dataAdapter.setSelectedItem(1)
        binding.saveToGalleryEditPreview.previewBackgroundColor.setBackgroundColor(
            ContextCompat.getColor(this, R.color.bg_color_02))
        binding.layoutColorEdit.colorListRecyclerView.layoutManager =
            GridLayoutManager(this, 6)
    }

    /**
     * Launches an activity for picking an image. The permission relates based on the android version
     */
    private fun showImagePicker() {
        // Use different permission based on Android version
        when {
            // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES; older versions use
            // READ_EXTERNAL_STORAGE.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    // Request code 1003 must match the check in onActivityResult, or the picked
                    // image is ignored.
                    startActivityForResult(ImagePickerActivity.createIntent(this, 1003), 1003)
                } else {
                    showPermissionSettingsDialog(100)
                }
            }
            else -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(ImagePickerActivity.createIntent(this, 1003), 1003)
                } else {
                    BTLog.i("Request for storage access permission in save to gallery image pick ")
                    showPermissionSettingsDialog(100)
                }
            }
        }
    }

    /**
     * Shows multiple views by changing visibility to VISIBLE.
     * @param views The views to be shown.
     */
    private fun showMultipleViews(vararg views: View) {
        views.forEach {
            it.show()
        }
    }

    /**
     * Updates the UI to reflect the selected background edit mode and updates button states.
     */
    private fun updateBackgroundEditModeButtonsSelection() {
        // Reset background color for all mode buttons to default
        binding.layoutColorEdit.colorModeButton.setBackgroundResource(R.color.edit_background)
        // Both mode buttons are reset first, so exactly one ends up highlighted.
        binding.layoutColorEdit.textViewColorMode.disable()
        binding.layoutColorEdit.imageViewColorMode.disable()
        binding.layoutColorEdit.textViewAlbumMode.disable()
        binding.layoutColorEdit.imageViewAlbumMode.disable()
        binding.layoutColorEdit.imageModeButton.setBackgroundResource(R.color.edit_background)

        when (currentBgEditMode) {
            BgEditMode.COLOR_SELECT_MODE,
            BgEditMode.COLOR_EDIT_MODE -> {
                // For color modes, highlight the color mode button and enable relevant views
                binding.layoutColorEdit.colorModeButton.setBackgroundResource(R.drawable.edit_button)
                binding.layoutColorEdit.textViewColorMode.enable()
                binding.layoutColorEdit.imageViewColorMode.enable()

                binding.layoutColorEdit.textViewColorMode.isSelected = true
                binding.layoutColorEdit.textViewAlbumMode.isSelected = false
                binding.layoutColorEdit.imageViewColorMode.isSelected = true
                binding.layoutColorEdit.imageViewAlbumMode.isSelected = false
            }
            BgEditMode.IMAGE_SELECT_MODE,
            BgEditMode.IMAGE_EDIT_MODE -> {
                // For album modes, highlight the image mode button and enable relevant views
                binding.layoutColorEdit.imageModeButton.setBackgroundResource(R.drawable.edit_button)
                binding.layoutColorEdit.textViewAlbumMode.enable()
                binding.layoutColorEdit.imageViewAlbumMode.enable()

                binding.layoutColorEdit.textViewColorMode.isSelected = false
                binding.layoutColorEdit.textViewAlbumMode.isSelected = true
                binding.layoutColorEdit.imageViewColorMode.isSelected = false
                binding.layoutColorEdit.imageViewAlbumMode.isSelected = true
            }
        }
    }

    /**
     * Updates the filter view by setting the selected state of the filter images.
     *
     * This function resets the images of all filter options to their normal state and sets
     * the selected filter's image to the selected state based on its ID.
     *
     * @param v The view that was clicked, representing the selected filter.
     */
    private fun updateFilterView(v: View) {
        // Reset all filter images to their normal state
        binding.layoutImageEdit.imageFilterNone.setImageResource(R.drawable.icon_filter_no_normal)
        binding.layoutImageEdit.imageFilterMono.setImageResource(R.drawable.icon_filter_mono_normal)
        binding.layoutImageEdit.imageFilterSepia.setImageResource(R.drawable.icon_filter_sepia_normal)
        binding.layoutImageEdit.imageFilterAuto.setImageResource(R.drawable.icon_filter_auto_normal)

        // Set the selected filter's image based on the clicked view's ID
        when (v.id) {
            R.id.imageFilterNone -> binding.layoutImageEdit.imageFilterNone.setImageResource(R.drawable.icon_filter_no_selected)
            R.id.imageFilterMono -> binding.layoutImageEdit.imageFilterMono.setImageResource(R.drawable.icon_filter_mono_selected)
            R.id.imageFilterSepia -> binding.layoutImageEdit.imageFilterSepia.setImageResource(R.drawable.icon_filter_sepia_selected)
            R.id.imageFilterAuto -> binding.layoutImageEdit.imageFilterAuto.setImageResource(R.drawable.icon_filter_auto_selected)
        }
    }


    /**
     * Updates the adjustment layout based on the selected view.
     *
     * This function updates the UI to reflect the selected image adjustment mode (Edit, Filter, or Correction).
     *
     * @param v The view representing the selected adjustment mode.
     */
    private fun updateImageAdjustmentLayoutTo(v: View) {
        // Disable all relevant views to reset the UI state
        binding.layoutImageEdit.run {
            // All three tabs are cleared before one is lit, so only the chosen tab shows as
            // selected.
            disableMultipleViews(edit, textViewEdit, filter, textViewFilter, correction, textViewCorrection)
            editLayout.setBackgroundResource(R.color.edit_background)
            filterLayout.setBackgroundResource(R.color.edit_background)
            correctionLayout.setBackgroundResource(R.color.edit_background)
        }
        when (v.id) {
            R.id.correctionLayout -> {
                // Enable Correction UI
                binding.layoutImageEdit.run {
                    enableMultipleViews(
                        correction,
                        textViewCorrection
                    )
                    correctionLayout.setBackgroundResource(R.drawable.edit_button)
                    currentImageCorrectionMode = ImageCorrectionMode.COLOR_BLUR_CORRECTION
                    hideMultipleViewsWithGone(editComponentsLayout, rotateImageBy90Degree, filterComponent)
                    showMultipleViews(resetIcon, correctionComponent)
                    textViewEdit.isSelected = false
                    textViewFilter.isSelected = false
                    textViewCorrection.isSelected = true
                }
            }
            R.id.editLayout -> {
                // Enable Edit UI
                binding.layoutImageEdit.run {
                    enableMultipleViews(edit, textViewEdit)
                    editLayout.setBackgroundResource(R.drawable.edit_button)
                    currentImageCorrectionMode = ImageCorrectionMode.SCALE_ROTATE_EDIT
                    showMultipleViews(resetIcon, editComponentsLayout, rotateImageBy90Degree)
                    hideMultipleViewsWithGone(filterComponent, correctionComponent)
                    textViewEdit.isSelected = true
                    textViewFilter.isSelected = false
                    textViewCorrection.isSelected = false
                }
            }
            R.id.filterLayout -> {
                // Enable Filter UI
                binding.layoutImageEdit.run {
                    enableMultipleViews(filter, textViewFilter)
                    filterLayout.setBackgroundResource(R.drawable.edit_button)
                    currentImageCorrectionMode = ImageCorrectionMode.FILTER
                    hideMultipleViewsWithGone(resetIcon, editComponentsLayout, rotateImageBy90Degree, correctionComponent)
                    showMultipleViews(filterComponent, editIconsLinearLayout)
                    textViewEdit.isSelected = false
                    textViewFilter.isSelected = true
                    textViewCorrection.isSelected = false
                }
            }
        }
    }


    /**
     * Updates the preview image background based on the current filter.
     * If the filter is set to AUTO and an auto-filtered image URI is available,
     * it processes and sets the image from that URI. Otherwise, it processes
     * the selected background image URI if available.
     */
    fun updatePreviewImageBackground() {
        // AUTO shows the generated file instead of the picked image. While that file is still
        // null, the preview is left unchanged.
        if (currentFilter == ImageUtil.FilterTypes.AUTO) {
            autoFilterImageUri?.let { uri ->
                processBackgroundImageUriAndSetToPreview(uri)
            }
        } else {
            selectedBackgroundImageUri?.let { uri ->
                processBackgroundImageUriAndSetToPreview(uri)
            }
        }
    }

    /**
     * Sets the window's touch behavior.
     * If [value] is true, the window will be touchable.
     * If [value] is false, the window will not accept touch input.
     *
     * @param value A boolean indicating whether the window should be touchable.
     */
    fun updateWindowTouchable(value: Boolean) {
        if (value) {
            // FLAG_NOT_TOUCHABLE makes the window ignore touches while background work runs. Every
            // path that passes false must later pass true, or the screen stays unresponsive to
            // taps.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    // Wrapper function for correction button click
    fun correctionClick(view: View) {
        updateImageAdjustmentLayoutTo(view)
    }

    // Wrapper function for edit button click
    fun editClick(view: View) {
        updateImageAdjustmentLayoutTo(view)
    }

    // Wrapper function for auto filter button click
    fun filterAutoClick(view: View) {
        // The auto-filtered file is made once per background and then reused until resetFilter
        // clears it. If generation returns null, the indicator is hidden and the current filter
        // stays.
        if(autoFilterImageUri == null) {
            binding.loadingIndicator.show()
            selectedBackgroundImageUri?.let { uri ->
                // Create the AI filtered image
                IntelligentFilterFileUtils.applyI2Filter(this, uri) { autoFilteredImageUri ->
                    autoFilteredImageUri?.let {
                        autoFilterImageUri = autoFilteredImageUri
                        setAutoFilter(view)
                    } ?: run {
                        binding.loadingIndicator.gone()
                    }
                }
            }
        } else  setAutoFilter(view)
    }

    // Wrapper function for filter button click
    fun filterClick(view: View) {
        updateImageAdjustmentLayoutTo(view)
    }

    // Wrapper function for mono filter button click
    fun filterMonoClick(view: View) {
        updateFilterView(view)
        colorFilter = ImageUtil.getImageFilter(ImageUtil.FilterTypes.MONOCHROME)
        binding.saveToGalleryEditPreview.previewBackgroundImage.setFilter(colorFilter)
        // currentFilter must be set before the refresh because updatePreviewImageBackground
        // chooses its source by it.
        currentFilter = ImageUtil.FilterTypes.MONOCHROME
        // Update the preview image background
        updatePreviewImageBackground()
    }

    // Wrapper function for no filter button click
    fun filterNoneClick(view: View) {
        updateFilterView(view)
        colorFilter = ImageUtil.getImageFilter(ImageUtil.FilterTypes.NONE)
        binding.saveToGalleryEditPreview.previewBackgroundImage.setFilter(colorFilter)
        currentFilter = ImageUtil.FilterTypes.NONE
        // Update the preview image background
        updatePreviewImageBackground()
    }

    // Wrapper function for sepia filter button click
    fun filterSepiaClick(view: View) {
        updateFilterView(view)
        colorFilter = ImageUtil.getImageFilter(ImageUtil.FilterTypes.SEPIA)
        binding.saveToGalleryEditPreview.previewBackgroundImage.setFilter(colorFilter)
        currentFilter = ImageUtil.FilterTypes.SEPIA
        // Update the preview image background
        updatePreviewImageBackground()
    }

    /**
     * Handles the result of the activity launched for picking an image.
     *
     * @param requestCode The request code to identify the source of the result.
     * @param resultCode The result code indicating the outcome of the activity.
     * @param data The intent containing the result data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check if the request code matches the one for picking an image file

        if (requestCode == 1003) {
            when (resultCode) {
                RESULT_OK -> {
                    // On failure the indicator is hidden here; on success processSelectedImageUri
                    // hides it once loading completes.
                    binding.loadingIndicator.show()
                    val imagePath = Uri.parse(data?.getStringExtra("imagepath"))

                    // Check if the image is valid
                    if(ImageUtil.isValidBitmap(imagePath)) processSelectedImageUri(imagePath)
                    else {
                        DialogHelper.showImageNotSupportedDialog(this)
                        binding.loadingIndicator.hide()
                    }
                }
                else -> {
                    // Check if the background image file exists, and proceed accordingly
                    if (selectedBackgroundImageUri != null) {
                        // A cancelled or failed pick keeps any earlier image: the screen returns
                        // to select mode with all edits reset. With no earlier image, nothing
                        // changes.
                        changeToBackgroundImageSelectMode()
                        resetImageEdit()
                        resetFilter()
                        // resetImageCorrection runs after resetFilter, so its preview refresh sees
                        // filter NONE. It then decodes selectedBackgroundImageUri rather than the
                        // auto-filtered file.
                        resetImageCorrection()
                    }
                }
            }
        }
    }


    fun onAlbumModeBtnClick(view: View){

        // Check if current mode is to select image or if no image is selected
        if (currentBgEditMode != BgEditMode.IMAGE_SELECT_MODE && selectedBackgroundImageUri == null) {
            // The picker opens only when no image exists yet and the screen is not already in
            // image select mode. Otherwise the existing image is shown again without picking.
            showImagePicker()
        } else {
            changeToBackgroundImageSelectMode()
        }

    }

    override fun onBackPressed() {
        // Back goes through the discard flow, so the activity finishes only there, never through
        // the default back handling.
        onDiscardButtonClick(binding.saveToGalleryEditPreview.previewBackgroundImage)
    }

    // Handles the click event for background adjustment cancel button
    fun onBackgroundAdjustmentCancelClick(view: View) {
        // Check if any edit has been done to the background image
        if (isAnyEditDoneToBackgroundImage()) {
            // Show a dialog to confirm discarding the changes
            showEditDiscardWarningDialog {
                // If the user confirms, change to image select mode
                changeToBackgroundImageSelectMode()

                // Reset the image edit settings
                resetImageEdit(isFromResetButtonClick = true)

                // Reset any filters applied to the image
                resetFilter()

                // Reset any image corrections made
                resetImageCorrection()
            }
        } else {
            // If no edits were made, show the image picker dialog
            showImagePicker()
        }
    }


    /**
     * Handles the click event for the OK button in background adjustment.
     * This method is called when the user taps the OK button in the UI.
     *
     * @param view The view that was clicked (i.e., the OK button).
     */
    fun onBackgroundAdjustmentOkClick(view: View) {
        // Every edit is kept; only the panel switches back to image select mode.
        changeToBackgroundImageSelectMode()
    }



    /**
     * Handles the click event for the color mode button in background editing.
     *
     * This function manages visibility and gone states of views to switch the UI
     * to color edit mode. It also updates the background edit mode to COLOR_EDIT_MODE
     * and refreshes the color selection UI.
     *
     * @param view The view that was clicked, which triggers this action.
     */
    fun onColorModeBtnClick(view: View) {
        // Hide buttons for image replacement and adjustment
        hideMultipleViewsWithGone(
            binding.layoutColorEdit.btnLayoutImageReplaceAndAdjustment,
            binding.saveToGalleryEditPreview.previewBackgroundImage
        )
        
        // Show the preview for background color selection
        showMultipleViews(
            binding.saveToGalleryEditPreview.previewBackgroundColor,
            binding.layoutColorEdit.colorListContainer
        )
        
        // Switch to color edit mode
        currentBgEditMode = BgEditMode.COLOR_EDIT_MODE
        
        // Update the background edit mode buttons selection to reflect the new mode
        updateBackgroundEditModeButtonsSelection()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout using ViewBinding and set the content view
        binding = ActivitySaveToGalleryEditScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This must be created before any blur can run. blurBuilder is lateinit, and
        // applyBlurAndGetBitmap would throw if it were unset.
        blurBuilder = BlurBuilder(this)

        // Retrieve the PrintGalleryDataModel from the intent
        printGalleryEntity = intent.getSerializableExtra(INTENT_PARAM_PRINT_GALLERY_ENTITY) as? PrintGalleryDataModel

        // Set the printed image to the preview
        setPrintedImageToPreview()

        // Update the UI to reflect the selected background edit mode and buttons
        updateBackgroundEditModeButtonsSelection()

        // Update the adjustment layout to the editLayout settings
        updateImageAdjustmentLayoutTo(binding.layoutImageEdit.editLayout)

        binding.layoutColorEdit.colorListRecyclerView.doOnGlobalLayout {
            // Setup the color list for background color selection
            setupColorList()
        }

        // Set up correction SeekBar listeners for brightness, contrast, saturation, and bokeh
        setBgAlbumEditModeCorrectionSeekBarListener()

        // Set up edit SeekBar listeners for rotation and expansion
        setBgAlbumEditModeEditSeekBarListener()

        // Set up gradient color SeekBar listeners for hue, saturation, and brightness
        setGradientColorModeEditSeekBarListener()
    }

    /**
     * Handles the click event for the discard button.
     *
     * This function checks the current background edit mode. If the default white color is
     * selected and no image is chosen, the activity finishes directly; otherwise the user is
     * asked to confirm discarding the changes before the activity finishes.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onDiscardButtonClick(view: View) {
        when (currentBgEditMode) {
            BgEditMode.COLOR_EDIT_MODE,
            BgEditMode.COLOR_SELECT_MODE -> {
                // Check if the background color is default white and no image is selected
                if ((bgColorProperties.selectedColorName == "white") && selectedBackgroundImageUri == null) {
                    // Default white with no picked image means there is nothing to lose, so no
                    // dialog is shown. This compares against the name "white" from getColorList.
                    finish()
                } else {
                    // Prompt user to discard changes
                    showEditDiscardWarningDialog {
                        finish()
                    }
                }
            }
            else -> {
                // Prompt user to discard changes if in any other mode
                showEditDiscardWarningDialog {
                    finish()
                }
            }
        }
    }

    /**
     * Handles the click event for the cancel button in the gradient color edit mode.
     *
     * This function hides the gradient color editing UI, restores the previous layout,
     * and resets the gradient color picker to the current background color.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onGradientColorEditCancelClick(view: View) {
        // Hide image adjustment and color gradient layout views
        hideMultipleViewsWithGone(
            binding.layoutImageEdit.root,
            binding.layoutColorGradientEdit.root
        )
        
        // Show the main color layout
        binding.layoutColorEdit.root.show()
        
        // Reset the gradient color picker to the current background color
        calculateAndUpdateGradientHSBSeekBar(bgColorProperties.currentBgColorWithHSB)
    }


    /**
     * Handles the OK button click in gradient color editing mode.
     *
     * This function applies the selected gradient color, hides the gradient edit layout,
     * and restores the main color layout.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onGradientColorEditOkClick(view: View) {
        // Apply the selected gradient color
        onBackgroundColorHSBValueChanged(true)
        
        // Hide the gradient edit layout
        hideMultipleViewsWithGone(
            binding.layoutImageEdit.root,
            binding.layoutColorGradientEdit.root
        )
        
        // Show the main color layout
        binding.layoutColorEdit.root.show()
    }

    /**
     * Handles the reset button click in the gradient color editing mode.
     *
     * This function resets the gradient editing colors to their original values
     * and updates the HSB (Hue, Saturation, Brightness) seek bars accordingly.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onGradientColorResetClick(view: View) {
        // Set the background color back to the original color
        bgColorProperties.currentBgColorWithHSB = bgColorProperties.originalBgColor
        
        // Update the HSB seek bars to reflect the original color
        calculateAndUpdateGradientHSBSeekBar(bgColorProperties.originalBgColor)
    }


    /**
     * Handles the click event for the image adjustment mode.
     *
     * This function updates the UI to display the image adjustment layout and hides the color adjustment layout.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onImageAdjustmentClick(view: View) {
        // Show the image adjustment layout and hide the color adjustment layout
        binding.layoutImageEdit.root.show()
        binding.layoutColorEdit.root.gone()
        
        // Update the image adjustment layout to the default edit state
        updateImageAdjustmentLayoutTo(binding.layoutImageEdit.editLayout)
    }

    /**
     * Handles the click event for the reset button in the image correction mode.
     *
     * This function resets the corresponding image settings based on the current correction mode:
     * SCALE_ROTATE_EDIT or COLOR_BLUR_CORRECTION. Nothing is reset in FILTER mode.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onImageCorrectionResetClick(view: View) {
        // FILTER has no reset here; its layout also hides resetIcon.
        when (currentImageCorrectionMode) {
            ImageCorrectionMode.SCALE_ROTATE_EDIT -> resetImageEdit()
            ImageCorrectionMode.COLOR_BLUR_CORRECTION -> resetImageCorrection()
            else -> {}
        }
    }


    /**
     * Handles the click event to replace the background image.
     *
     * This function discards any unsaved changes to the current background image
     * and shows the image picker dialog to select a new image.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onReplaceImageClick(view: View) {
        // Prompt the user with a dialog to discard changes
        showEditDiscardWarningDialog {
            // Show the image picker dialog for selecting a new image
            showImagePicker()
        }
    }


    /**
     * Handles the click event for rotating the image by 90 degrees.
     *
     * This function rounds the current rotation progress to the nearest multiple of 90 degrees,
     * updates the rotation seek bar, and rotates the background image accordingly.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onRotateImageBy90DegreeClick(view: View) {
        // Calculate the rotation progress rounded to the nearest multiple of 90 degrees
        val progress = roundProgressTo90DegreeMultiple(binding.layoutImageEdit.rotationSeekBarSaveToGallery.progress)

        // Apply the calculated rotation to the background image
        binding.saveToGalleryEditPreview.previewBackgroundImage.rotateImage(progress)

        // Update the rotation seek bar to reflect the rounded rotation progress
        binding.layoutImageEdit.rotationSeekBarSaveToGallery.progress = progress
    }


    /**
     * Handles the click event for saving an image to the user's gallery.
     *
     * This function disables the window touch interaction and initiates the process of saving
     * the edited image to the gallery.
     *
     * @param view The view that was clicked, triggering this action.
     */
    fun onSaveToGalleryButtonClick(view: View) {
        // Disable touch input on the window during the save process
        updateWindowTouchable(false)
        
        // Save the edited image to the gallery
        saveEditedImageToGallery()
    }

}
