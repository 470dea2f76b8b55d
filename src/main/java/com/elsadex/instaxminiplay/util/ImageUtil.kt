/*
 * Image helpers for printing and editing: rewriting the EXIF orientation tag of a file, copying a
 * content Uri into the app's ".Temp" folder (optionally re-encoded as JPEG on white), decoding
 * bitmaps with their EXIF orientation applied, compositing, mirroring and rotating bitmaps,
 * converting HSV colors, and building ColorMatrix values for slider corrections and preset
 * filters. The object holds only constants, so calls share no state. The file-based functions read
 * Uri.path or a File directly, so they expect file Uris like the one copyImageToAppTempDirectory
 * returns, not content Uris. Most functions return a new Bitmap; only setAlfaWhite recycles its
 * input.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.exifinterface.media.ExifInterface

import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.model.BgColorProperties

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ImageUtil {

    const val MAX_WIDTH_PRINT_IMAGE = 600
    const val MAX_HEIGHT_PRINT_IMAGE = 800
    const val MAX_SIZE_PRINT_IMAGE_IN_KB = 60
    const val FILE_PROVIDER_LOCATION = ".fileprovider"
    /**
     * Same values as DEFAULT_SCALE and DEFAULT_ROTATION below.
     */
    const val SCALE_DEFAULT = 0
    const val ROTATION_DEFAULT = 50

    /**
     * 50 is the neutral point of getCorrectionColorMatrix for all three: brightness 50 gives the
     * identity matrix, contrast 50 gives factor 1.0 with offset 0, and saturation 50 gives 50 *
     * 0.02 = 1.0.
     */
    const val DEFAULT_SATURATION: Int = 50
    const val DEFAULT_BRIGHTNESS: Int = 50
    const val DEFAULT_CONTRAST: Int = 50
    const val DEFAULT_BLUR_VALUE = 0
    const val DEFAULT_SCALE: Int = 0
    const val DEFAULT_ROTATION: Int = 50

    const val DEFAULT_COLOR_NAME_BG_EDIT = "white"

    /**
     * Images which camera/gallery return may contain EXIF Orientation attribute which could be
     * set to rotate the image by x degree
     */
    fun changeImageOrientationForCardView(
        imageUri: Uri, isPortrait: Boolean
    ): Uri {

        // Bounds-only decode: no pixels are allocated, only outWidth and outHeight are filled.
        // They are compared to decide whether the stored pixels are wider than tall.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageUri.path, options)

        try {
            // Holds the EXIF tag name "Orientation", the same name ExifInterface.TAG_ORIENTATION
            // refers to.
            val PNG_FILE_EXT_RGB = "Orientation"

            // Read Exif Interface
            val ei = ExifInterface(imageUri.path!!)
            // A Uri without a path throws from the !! above, which the two catches below do not
            // handle.
            val orientation = ei.getAttributeInt(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_UNDEFINED)

            // Rewrites the tag in place on the file. Portrait wider than tall: UNDEFINED, NORMAL
            // or 180 become ROTATE_90. Portrait not wider: ROTATE_90 becomes NORMAL. Landscape
            // wider: 90 or 270 become NORMAL. Landscape not wider: anything but 270 becomes
            // ROTATE_90. Values not listed are left unchanged.
            if (isPortrait) { //Portrait
                if (options.outWidth > options.outHeight) {
                    when (orientation) {
                        ExifInterface.ORIENTATION_UNDEFINED, ExifInterface.ORIENTATION_NORMAL -> {
                            ei.run {
                                setAttribute(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_ROTATE_90.toString())
                                saveAttributes()
                            }
                        }
                        ExifInterface.ORIENTATION_ROTATE_180 -> {
                            ei.run {
                                setAttribute(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_ROTATE_90.toString())
                                saveAttributes()
                            }
                        }
                    }
                } else {
                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> {
                            ei.run {
                                setAttribute(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_NORMAL.toString())
                                saveAttributes()
                            }
                        }
                    }
                }
            } else { //Landscape
                // A square image (outWidth == outHeight) takes the else-if branch, not this one.
                if (options.outWidth > options.outHeight) {
                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> {
                            ei.run {
                                setAttribute(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_NORMAL.toString())
                                saveAttributes()
                            }
                        }
                        ExifInterface.ORIENTATION_ROTATE_270 -> {
                            ei.run {
                                setAttribute(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_NORMAL.toString())
                                saveAttributes()
                            }
                        }
                    }
                } else if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                    // Square or taller storage gets rotate 90 here, unless its rotate 270 already
                    // shows it as landscape.
                    ei.run {
                        setAttribute(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_ROTATE_90.toString())
                        saveAttributes()
                    }
                }
            }

            // Logs the orientation read before any rewrite, not the value saved.
            println("Orientation=$orientation width=${options.outWidth} height=${options.outHeight}")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The same Uri is returned whether or not the tag was changed or saving failed, because
        // the file is edited in place.
        return imageUri
    }

	/**
	 * Copies file from uri to local app temp directory.
	 *
	 * @param uri Input image [Uri]
	 *
	 * @return New image local [Uri] file located in app's temporary directory
	 */
	fun copyImageToAppTempDirectory(
		context: Context, uri: Uri, fileName: String = "imgtoedit.png", forceConvertToJPG: Boolean = false
    ): Uri? {
		// Temp file
		val output = File(context.getExternalFilesDir(".Temp"), fileName)

		// Copy file
		try {
		    // Re-encode path: decode the whole image, paint it over white, and save as JPEG
		    // quality 100 under fileName. The name's extension is not changed.
		    if (forceConvertToJPG) {
                val bitmap = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    @Suppress("DEPRECATION")
                    MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                } else {
                    val source = ImageDecoder.createSource(context.contentResolver, uri)
                    // Copied to a software ARGB_8888 bitmap because a hardware bitmap from
                    // ImageDecoder cannot be drawn on the software Canvas below.
                    ImageDecoder.decodeBitmap(source).copy(Bitmap.Config.ARGB_8888, true)
                }
                val newBmp =
                    Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBmp)
                // JPEG has no alpha, so transparent pixels are filled with white first instead of
                // being left to the encoder.
                canvas.drawColor(Color.WHITE)

                val rectDst = Rect(0, 0, bitmap.width, bitmap.height)
                val rectSrc = Rect(0, 0, bitmap.width, bitmap.height)
                canvas.drawBitmap(bitmap, rectSrc, rectDst, null)

                // The append flag is false, so any earlier file with this name is overwritten.
                FileOutputStream(output, false).use { outputStream ->
                    newBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                }

                // Update EXIF orientation to Normal(=1)
                try {
                    // The tag is reset to normal on the new file. A failure here is only logged
                    // and the Uri is still returned.
                    val ei = ExifInterface(output.path)
                    val PNG_FILE_EXT_RGB = "Orientation"
                    ei.setAttribute(PNG_FILE_EXT_RGB, ExifInterface.ORIENTATION_NORMAL.toString())
                    ei.saveAttributes()
                } catch (e: Exception) {
                    e.printStackTrace()
                    BTLog.i("copyImageToAppTempDirectory: ${e.localizedMessage}")
                }

                return Uri.fromFile(output)
            } else {
                // Plain byte copy in 10 KB chunks, with no decoding. If the resolver returns null,
                // nothing is written but the file Uri is still returned.
                context.getContentResolver().openInputStream(uri)?.use { inputStream ->
                    BufferedOutputStream(FileOutputStream(output, false)).use { outputStream ->
                        val buf = ByteArray(10240)
                        var len: Int
                        while (inputStream.read(buf).also { len = it } != -1) {
                            outputStream.write(buf, 0, len)
                        }
                    }
                }

                return Uri.fromFile(output)
            }
		} catch (e: Exception) {
			// Any failure in either branch, including decode errors, ends with a null return.
			e.printStackTrace()
			BTLog.i("copyImageToAppTempDirectory: ${e.localizedMessage}")
		}

		return null
	}


	/**
	 * Checks weather compressed image size is supported size or not
	 */
	fun isSupportedPrintImageSize(compressedImageSize: Long, maxImageJPegSize: Int): Boolean {
		// True when compressedImageSize <= max, with max read as unsigned: max 60 gives true for
		// 60 and false for 61, and max -1 is treated as 4294967295.
		return if (compressedImageSize > toUnsignedLong(maxImageJPegSize)) false else true
	}

	private fun toUnsignedLong(x: Int): Long {
		// Masking the sign-extended Long to the low 32 bits gives the unsigned value: -1 becomes
		// 0xFFFFFFFF.
		return x.toLong() and 0xffffffffL
	}

	/**
	 * @param imageFile File contains image
	 *
	 * @return Bitmap decoded from the file. Rotation attribute in Exif is taken into account.
	 */
    fun getBitmapApplyingExifOrientation(imageFile: File): Bitmap? {

        try {
            val imagePath = imageFile.absolutePath

            // Full decode; null when the file is not a decodable image, which makes the function
            // return null further down.
            val bitmapIn: Bitmap? = BitmapFactory.decodeFile(imagePath)

            val exif = ExifInterface(imagePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
            )

            val matrix: Matrix = Matrix()
            // UNDEFINED and unlisted values leave the identity matrix, so the bitmap is copied
            // unchanged. For the two combined cases, preScale runs before postRotate when the
            // matrix is applied, so the image is mirrored first and then rotated by -90.
            when (orientation) {
                ExifInterface.ORIENTATION_NORMAL -> {}
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1.0f, 1.0f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180.0f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1.0f, -1.0f)
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.postRotate(-90.0f)
                    matrix.preScale(-1.0f, 1.0f)
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90.0f)
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.postRotate(-90.0f)
                    matrix.preScale(1.0f, -1.0f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270.0f)
            }

            bitmapIn?.let {
                // createBitmap sizes the result to the transformed bounds, so a 90 or 270 rotation
                // of 600x800 gives 800x600. The filter flag smooths the resampling.
                val rotatedBitmap = Bitmap.createBitmap(
                    bitmapIn, 0, 0, bitmapIn.width, bitmapIn.height, matrix, true
                )
                return rotatedBitmap
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Reached when decoding fails or ExifInterface throws an IOException.
        return null
    }

	/**
	 * Same result as getBitmapApplyingExifOrientation, built from rotate and invert in separate
	 * steps. Each step produces a new intermediate bitmap.
	 */
	fun bitmapLoader(path: String): Bitmap? {
        var bitmap: Bitmap? = null

        try {
            val ei = ExifInterface(path)
            // A missing tag defaults to NORMAL here, so it falls to the plain decode in the else
            // branch.
            when (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    bitmap = BitmapFactory.decodeFile(path)
                    bitmap = bitmap?.let { rotate(it, 90) }
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    bitmap = BitmapFactory.decodeFile(path)
                    bitmap = bitmap?.let { rotate(it, 180) }
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    bitmap = BitmapFactory.decodeFile(path)
                    bitmap = bitmap?.let { rotate(it, 270) }
                }
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    bitmap = BitmapFactory.decodeFile(path)
                    bitmap = bitmap?.let { invert(it, true) }
                }
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    bitmap = BitmapFactory.decodeFile(path)
                    bitmap = bitmap?.let { invert(it, false) }
                }
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    bitmap = BitmapFactory.decodeFile(path)
                    bitmap = bitmap?.let { invert(it, true) }
                    bitmap = bitmap?.let { rotate(it, -90) }
                }
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    bitmap = BitmapFactory.decodeFile(path)
                    bitmap = bitmap?.let { invert(it, true) }
                    // Rotating by -270 equals rotating by +90, so TRANSVERSE is a horizontal flip
                    // followed by a 90 degree turn.
                    bitmap = bitmap?.let { rotate(it, -270) }
                }
                else -> bitmap = BitmapFactory.decodeFile(path)
            }
        } catch (e: FileNotFoundException) {
            //NO-OP
        }

        // Only a missing file is swallowed, leaving null. Other IOExceptions from ExifInterface
        // reach the caller.
        return bitmap
    }

	/**
	 * Result keeps the input's size and config. Semi-transparent pixels are blended over white.
	 */
	fun setAlfaWhite(bitmap: Bitmap): Bitmap {
		val result = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
		val canvas = Canvas(result)
		canvas.drawColor(Color.WHITE)
		canvas.drawBitmap(bitmap, 0f, 0f, null)
		// The input is recycled, so callers must use only the returned bitmap afterwards.
		bitmap.recycle()
		return result
	}

    /**
     * Size and config come from baseBitmapForConfig, but its pixels are drawn only if it is also
     * passed in bitmaps.
     */
    fun mergeBitmaps(
        baseBitmapForConfig: Bitmap, backgroundColor: Int = Color.TRANSPARENT, vararg bitmaps: Bitmap
    ): Bitmap {
        val newBitmap =
            Bitmap.createBitmap(
                baseBitmapForConfig.width, baseBitmapForConfig.height, baseBitmapForConfig.config
            )
        val canvas = Canvas(newBitmap)
        // With the default TRANSPARENT, uncovered areas stay transparent.
        canvas.drawColor(backgroundColor)
        for (bitmap in bitmaps) {
            // Each layer is stretched to the base size, ignoring its aspect ratio. Layers are
            // drawn in argument order, so later ones cover earlier ones.
            val scaledImage = Bitmap.createScaledBitmap(
                bitmap, baseBitmapForConfig.width, baseBitmapForConfig.height, true
            )
            canvas.drawBitmap(scaledImage, 0f, 0f, null)
        }
        return newBitmap
    }

    /**
     * Mirrors across the vertical axis when isHorizontal, otherwise across the horizontal axis.
     * Output dimensions match the input.
     */
    fun invert(bitmap: Bitmap, isHorizontal: Boolean): Bitmap {
        val matrix: Matrix = Matrix()

        if (isHorizontal) {
            matrix.postScale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        } else {
            matrix.postScale(1f, -1f, bitmap.width / 2f, bitmap.height / 2f)
        }

        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }

	/**
	 * Angles are in degrees and may be negative. Non-right angles enlarge the output to the
	 * rotated bounds.
	 */
	fun rotate(bitmap: Bitmap, angle: Int): Bitmap {
        val matrix: Matrix = Matrix()
        matrix.postRotate(angle.toFloat())

        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }

    /**
     * HSVToColor takes hue 0..360 and saturation and brightness 0..1, and returns an opaque color.
     */
    fun getColorFromHSBValue(
        hue: Float, saturation: Float, brightness: Float
    ): Int {
        val floatArray = floatArrayOf(hue, saturation, brightness)
        return Color.HSVToColor(floatArray)
    }

    /**
     * Hue stays in 0..360, but saturation and brightness are scaled to 0..100. Color.RED gives hue
     * 0, saturation 100, brightness 100, so values passed back to getColorFromHSBValue must be
     * divided by 100 first.
     */
    fun getHSBValue(color: Int): BgColorProperties {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)

        val bgColorProperties = BgColorProperties().apply {
            colorHue = hsv[0]
            colorSaturation = hsv[1] * 100
            colorBrightness = hsv[2] * 100
        }

        return bgColorProperties
    }

    /**
     * Create the correction color matrix
     *
     * @param brightnessProgress slide bar of brightness
     * @param contrastProgress   slide bar of contrast
     * @param saturationProgress slide bar of saturation
     * @return ColorMatrix
     */
    fun getCorrectionColorMatrix(brightnessProgress: Int, contrastProgress: Int, saturationProgress: Int): ColorMatrix {
        val retValue = ColorMatrix()

        // Brightness
        val colorMatrixBrightness: ColorMatrix
        // Below 50, brightness is an offset added to R, G and B: value = 2.032 * p - 101.6. So p =
        // 0 gives -101.6, p = 25 gives -50.8, p = 49 gives -2.032.
        if (brightnessProgress < 50) {
            val conversionRate = (101.6f - -101.6f) / (100 - 0)
            val c = 101.6f - conversionRate * 100
            val value = conversionRate * brightnessProgress + c
            colorMatrixBrightness = ColorMatrix(
                floatArrayOf(
                    1f, 0f, 0f, 0f, value, 0f, 1f, 0f, 0f, value, 0f, 0f, 1f,
                    0f, value, 0f, 0f, 0f, 1f, 0f
                )
            )
        } else if (50 < brightnessProgress) {
            // Above 50, brightness is a gain 2^exp with exp = (2.54 * p - 127) / 101.6. So p = 51
            // gives about 1.0175, p = 75 gives 2^0.625 ≈ 1.542, p = 100 gives 2^1.25 ≈ 2.378.
            val conversionRate = (127.0f - -127.0f) / (100 - 0)
            val c = 127.0f - conversionRate * 100
            val exp = (conversionRate * brightnessProgress + c) / 101.6f
            val multiplier = Math.pow(2.0, exp.toDouble()).toFloat()
            colorMatrixBrightness = ColorMatrix(
                floatArrayOf(
                    multiplier, 0f, 0f, 0f, 0f, 0f, multiplier, 0f, 0f, 0f, 0f, 0f, multiplier, 0f,
                    0f, 0f, 0f, 0f, 1f, 0f
                )
            )
        } else {
            // Exactly 50 gives the identity matrix.
            colorMatrixBrightness = ColorMatrix(
                floatArrayOf(
                    1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f,
                    0f, 0f, 0f, 0f, 0f, 1f, 0f
                )
            )
        }

        // Contrast

        val colorMatrixContrast: ColorMatrix
        val contrastProgressValue: Float
        // Contrast factor k is 0.01 * p + 0.5 from 50 up (50 gives 1.0, 100 gives 1.5) and 0.005 *
        // p + 0.75 below 50 (0 gives 0.75, 49 gives 0.995). Lowering is therefore gentler than
        // raising.
        if (50 <= contrastProgress) {
            val conversionRate = (1.5f - 0.5f) / (100 - 0)
            val c = 1.5f - conversionRate * 100
            contrastProgressValue = conversionRate * contrastProgress + c
        } else {
            val conversionRate = (1.25f - 0.75f) / (100 - 0)
            val c = 1.25f - conversionRate * 100
            contrastProgressValue = conversionRate * contrastProgress + c
        }
        // The offset keeps mid-grey 127.5 fixed: out = k * x + 127.5 * (1 - k). For k = 1.5 the
        // offset is -63.75; for k = 0.75 it is 31.875.
        val b = (-.5f * contrastProgressValue + .5f) * 255f
        colorMatrixContrast = ColorMatrix(
            floatArrayOf(
                contrastProgressValue,
                0f,
                0f,
                0f,
                b,
                0f,
                contrastProgressValue,
                0f,
                0f,
                b,
                0f,
                0f,
                contrastProgressValue,
                0f,
                b,
                0f,
                0f,
                0f,
                1f,
                0f
            )
        )

        // Saturation
        val saturationProgressValue = saturationProgress * 0.02f

        // postConcat applies the given matrix after the current one, so colors go through
        // saturation, then brightness, then contrast. Saturation 0 gives 0 (grey), 50 gives 1, and
        // 100 gives 2.
        retValue.setSaturation(saturationProgressValue)
        retValue.postConcat(colorMatrixBrightness)
        retValue.postConcat(colorMatrixContrast)
        return retValue
    }

    fun getImageFilter(filterSelected: FilterTypes): ColorMatrix? {

        val colorMatrix = when (filterSelected) {
            // Saturation 0 replaces each pixel with its luminance-weighted grey.
            FilterTypes.MONOCHROME                   -> ColorMatrix().apply { setSaturation(0f) }
            FilterTypes.SEPIA                        ->
                ColorMatrix(
                    floatArrayOf(
                        0.38f,
                        0.70f,
                        0.15f,
                        0f,
                        0f,
                        0.27f,
                        0.59f,
                        0.10f,
                        0f,
                        0f,
                        .20f,
                        .44f,
                        .08f,
                        0f,
                        0f,
                        0f,
                        0f,
                        0f,
                        1f,
                        0f,
                        0f,
                        0f,
                        0f,
                        1f,
                        0f
                    )
                )
            // Null tells the caller to apply no matrix for NONE and AUTO.
            FilterTypes.NONE, FilterTypes.AUTO -> null
        }

        return colorMatrix
    }

    /**
     * Checks the given file is valid or not based on bitmap values
     *
     * @param fileUri file for getting the bitmap values
     */
    fun isValidBitmap(fileUri: Uri?): Boolean {
        // Bounds-only decode, so no pixel memory is allocated.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        try {
            // A null Uri, or one with no path, passes a null path to decodeFile.
            BitmapFactory.decodeFile(fileUri?.path, options)
        } catch (e: Exception) {
            return false
        }

        val actualHeight = options.outHeight
        val actualWidth = options.outWidth

        if (actualHeight <= 0 || actualWidth <= 0) {
            BTLog.i("isValidBitmap : Bitmap actual Height or width 0 : $actualHeight, actualWidth : $actualWidth")
        }
        // Any file that yields no positive width and height, such as an unreadable or non-image
        // file, gives false.
        return !(actualWidth <= 0 || actualHeight <= 0)
    }

	enum class FilterTypes(val value: Int) {
        NONE(0), MONOCHROME(1), SEPIA(2), AUTO(3);

        companion object {
            /**
             * Inverse of value for 0..3. Any other integer maps to NONE rather than throwing.
             */
            fun parse(value: Int): FilterTypes {
                return when (value) {
                    1 -> MONOCHROME
                    2 -> SEPIA
                    3 -> AUTO
                    else -> NONE
                }
            }
        }
    }
}
