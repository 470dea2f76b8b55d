/*
 * Prepares a photo for the ImageEnhancement filter and saves the result. applyI2Filter works on a
 * background thread: it reads the JPEG's EXIF orientation, downsizes the bitmap, makes it upright
 * when needed, runs the enhancer, scales the output back and saves it in the private directory
 * from i2Directory. The enhancer is pointed at the data folder under that directory, which
 * unZipData fills by extracting the data.zip asset through unzip after clearing the old copy with
 * deleteFile. getExifData supplies the raw Exif APP1 bytes for images that are left unrotated. The
 * orientation helpers turn an EXIF value into a side-swap check and a Matrix.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.exifinterface.media.ExifInterface

import com.elsadex.instaxshare.i2fdia.EnhanceMode
import com.elsadex.instaxshare.i2fdia.ImageEnhancement

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import org.apache.commons.imaging.ImageReadException
import org.apache.commons.imaging.common.bytesource.ByteSourceFile
import org.apache.commons.imaging.formats.jpeg.JpegImageParser
import org.apache.commons.imaging.formats.jpeg.segments.GenericSegment

object IntelligentFilterFileUtils {
    private val LOG_TAG = IntelligentFilterFileUtils::class.java.name
    /**
     * Target length, in pixels, for the side held in widthForCal in applyI2Filter. Images above it
     * are scaled so that this side becomes exactly this value.
     */
    private const val MAX_HEIGHT = 800
    private const val DIR_DATA = "data"
    private const val FILE_NAME_I2 = "autoFilter_img.jpg"
    private const val ZIP_FILE_NAME = "data.zip"
    /**
     * Appended to the private directory path to name a folder that applyI2Filter deletes and
     * re-creates on every run.
     */
    private const val I2_API_IDENTIFEIR = "/ffaipii"

    /**
     * Compared with the raw EXIF orientation tag, where 0 is the undefined value. Together with
     * ORIENTATION_NORMAL, it marks images that need no rotation.
     */
    private const val ROTATION_DEFAULT = 0
    private const val ROTATION_90 = 90
    private const val ROTATION_180 = 180
    private const val ROTATION_270 = 270
    private const val PREROTATION_270 = -270


    /**
     * Deletes a file or a directory tree depth first. Returns false if the path does not exist, or
     * as soon as one child cannot be deleted, which leaves that child and any not yet visited in
     * place.
     */
    internal fun deleteFile(file: File): Boolean {
        if (file.exists()) {
            if (file.isDirectory) {
                for (child in file.list()!!) {
                    val deletedChild = deleteFile(File(file, child))
                    if (!deletedChild) {
                        return false
                    }
                }
            }
            return file.delete()
        } else {
            return false
        }
    }

    /**
     * Returns the payload of the image's single Exif APP1 segment. The result is null when there
     * is none, when there is more than one, or when reading throws; exceptions are logged, not
     * rethrown.
     */
    internal fun getExifData(imagePath: String): ByteArray? {
        val imageFile = ByteSourceFile(File(imagePath))
        val parser = JpegImageParser()
        var exifData: ByteArray? = null
        try {
            val segments: List<*>?
            // Only segments with marker 0xFFE1 are read
            segments = parser.readSegments(imageFile, intArrayOf(0xFFE1), false)
            if (segments == null) {
                return null
            }
            if (segments.size < 1) {
                return null
            } else {
                val markerList = ArrayList<GenericSegment>()
                val markerSize = segments.size
                for (i in 0 until markerSize) {
                    val marker = segments[i] as GenericSegment
                    // Skips APP1 segments that are not Exif, such as XMP, so only Exif blocks are
                    // counted below.
                    if (JpegImageParser.isExifAPP1Segment(marker)) {
                        markerList.add(marker)
                    }
                }
                if (markerList.size < 1) {
                    return null
                } else if (markerList.size > 1) {
                    return null
                }
                exifData = markerList[0].segmentData
            }
        } catch (e: ImageReadException) {
            Log.e(LOG_TAG, "getExifData [Exception Happen]", e)
        } catch (e: IOException) {
            Log.e(LOG_TAG, "getExifData [Exception Happen]", e)
        }

        return exifData
    }

    /**
     * Extracts every entry under targetDirectory and overwrites existing files. Both the zip
     * stream and the stream passed in are closed on every path. I/O errors are printed and then
     * rethrown to the caller.
     */
    private fun unzip(zipFile: InputStream, targetDirectory: File) {
        val zip = ZipInputStream(zipFile)
        try {
            var ze: ZipEntry?
            var count: Int
            val buffer = ByteArray(1024)
            ze = zip.nextEntry
            while (ze != null) {

                val fileName = ze.name
                // Entry names that use backslashes become nested paths, so an entry named a\b.bin
                // is written to a/b.bin under targetDirectory.
                val outFileName = fileName.replace('\\', File.separatorChar)
                val file = File(targetDirectory, outFileName)
                if (ze.isDirectory) {
                    // make sure the directory exists
                    file.mkdirs()
                } else {
                    // Parent folders are created here as well, because an archive need not list a
                    // directory entry before the files inside it.
                    val dirs = File(file.parentFile.absolutePath)
                    if (!dirs.exists()) {
                        dirs.mkdirs()
                    }
                    // Passing false opens the file in overwrite mode, so a file left from an
                    // earlier extraction is truncated.
                    val fout = FileOutputStream(file.absolutePath, false)
                    try {
                        count = zip.read(buffer, 0, 1024)
                        // read returns -1 at the end of the current entry, not at the end of the
                        // whole archive.
                        while (count > -1) {
                            fout.write(buffer, 0, count)
                            count = zip.read(buffer, 0, 1024)
                        }
                    } finally {
                        fout.close()
                    }
                    zip.closeEntry()
                }

                ze = zip.nextEntry
            }

        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            try {
                zip.close()
                zipFile.close()

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Returns the app-private directory named temp, which getDir creates when it is missing. The
     * result is null only if the context has no application context.
     */
    internal fun i2Directory(context: Context): File? {
        val filterDirectory: File?
        if (context.applicationContext != null) {
            filterDirectory = context.applicationContext.getDir("temp", Context.MODE_PRIVATE)
        } else {
            filterDirectory = null
        }
        return filterDirectory
    }

    /**
     * Runs the filter on a new thread and posts onComplete to the main looper with the saved
     * image's Uri. If an exception occurs, it shows the exception message in a Toast and posts
     * null instead. imageUri must be a file Uri, because only its path is read.
     */
    fun applyI2Filter(context: Context, imageUri: Uri, onComplete: (Uri?) -> Unit) {
        object : Thread() {
            override fun run() {
                try {
                    val widthForCal: Int
                    val heighthForC: Int
                    val exif =
                        ExifInterface(imageUri.path!!)
                    val rotation =
                        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

                    // A failed decode returns null. Assigning that to the non-null Bitmap throws,
                    // and the catch below handles it.
                    val capturedBitmap: Bitmap = BitmapFactory.decodeFile(imageUri.path)
                    val isBitmapRotated = isBitmapRotated(rotation)

                    // For orientations that swap sides, widthForCal receives the bitmap width;
                    // otherwise it receives the height. heighthForC gets the other side.
                    if (isBitmapRotated) {
                        widthForCal = capturedBitmap.width
                        heighthForC = capturedBitmap.height
                    } else {
                        widthForCal = capturedBitmap.height
                        heighthForC = capturedBitmap.width
                    }

                    // Example: a 4000 x 3000 bitmap with normal orientation gives widthForCal 3000
                    // and heighthForC 4000. scaleHeight is (4000 * 800 / 3000).toInt() = 1066, so
                    // the bitmap becomes 1066 x 800. With ROTATE_90, a 3000 x 4000 bitmap becomes
                    // 800 x 1066.
                    val scaledBitmap = if (widthForCal > MAX_HEIGHT) {
                        val scaleHeight = (heighthForC * (MAX_HEIGHT.toFloat() / widthForCal)).toInt()
                        if (isBitmapRotated)
                            Bitmap.createScaledBitmap(capturedBitmap, MAX_HEIGHT, scaleHeight, true)
                        else Bitmap.createScaledBitmap(capturedBitmap, scaleHeight, MAX_HEIGHT, true)
                    } else {
                        // A copy keeps the image alive after capturedBitmap is recycled in the
                        // next step.
                        capturedBitmap.copy(capturedBitmap.config, true)
                    }

                    capturedBitmap.recycle()

                    val exifData: ByteArray?
                    val imageToEnhance: Bitmap?
                    if (rotation != ROTATION_DEFAULT && rotation != ExifInterface.ORIENTATION_NORMAL) {
                        val rotationMatrix: Matrix = getOrientationMatrix(rotation)
                        imageToEnhance = Bitmap.createBitmap(
                            scaledBitmap, 0, 0, scaledBitmap.width,
                            scaledBitmap.height, rotationMatrix, true
                        )
                        exifData = null
                    } else {
                        exifData = getExifData(imageUri.path!!)
                        // Copied because scaledBitmap is recycled right after this block.
                        imageToEnhance = scaledBitmap.copy(scaledBitmap.config, true)
                    }

                    scaledBitmap.recycle()

                    val filterDirectory: File = i2Directory(context)!!
                    //Temp File for filter algorithm
                    val path = filterDirectory.absolutePath + I2_API_IDENTIFEIR
                    val appDir = File(path)
                    val dataFolder: File

                    // This folder is cleared and re-created on each run. It is separate from
                    // dataFolder, which is only located here, not created.
                    if (appDir.exists()) {
                        deleteFile(appDir)
                    }

                    appDir.mkdirs()
                    dataFolder = File(filterDirectory, DIR_DATA)

                    val imageEnhancement = ImageEnhancement()
                    Log.i(
                        "I2 input Image info: ",
                        imageToEnhance.width.toString() + " * " + imageToEnhance.height + ", " + imageToEnhance.byteCount
                    )
                    // dataFolder is the location that unZipData fills from the data.zip asset.
                    val enhancedBitmap = imageEnhancement.EnhanceImage(context.applicationContext, dataFolder.absolutePath, EnhanceMode.MODE_NORMAL_SP2, exifData, imageToEnhance)
                    Log.i(
                        "I2 output Image info: ",
                        enhancedBitmap.width.toString() + " * " + enhancedBitmap.height + ", " + enhancedBitmap.byteCount
                    )

                    //Make bitmap to keep same dimensions as camera captured image
                    val finalScaledBitmap = Bitmap.createScaledBitmap(enhancedBitmap, heighthForC, widthForCal, true)
                    val uri = FileSaveUtil.saveImageToStorage(finalScaledBitmap, filterDirectory, FILE_NAME_I2)
                    enhancedBitmap.recycle()
                    val mainHandler = Handler(Looper.getMainLooper())
                    val myRunnable = Runnable {
                        onComplete(uri)
                    }
                    mainHandler.post(myRunnable)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val mainHandler = Handler(Looper.getMainLooper())
                    val myRunnable = Runnable {
                        Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                        onComplete(null)
                    }

                    mainHandler.post(myRunnable)

                }

            }
        }.start()
    }

    /**
     * Converts an EXIF orientation value to the rotation in degrees.
     */
    private fun exifToDegrees(exifOrientation: Int): Int {
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            // Transpose and transverse both use -270 degrees, which is the same turn as +90. The
            // flip added in getOrientationMatrix tells them apart.
            ExifInterface.ORIENTATION_TRANSPOSE -> -270
            ExifInterface.ORIENTATION_TRANSVERSE -> -270
            else -> 0
        }
    }

    /**
     * True for the four orientations whose transform swaps width and height: the 90 and 270 degree
     * turns, transpose and transverse.
     */
    internal fun isBitmapRotated(rotation: Int) =
        rotation == ExifInterface.ORIENTATION_ROTATE_90 || rotation == ExifInterface.ORIENTATION_ROTATE_270 ||
                rotation == ExifInterface.ORIENTATION_TRANSPOSE || rotation == ExifInterface.ORIENTATION_TRANSVERSE

    internal fun getOrientationMatrix(rotation: Int): Matrix {
        val preRotationMatrix: Matrix = Matrix()
        // The rotation is set first and preScale multiplies on the right, so any flip is applied
        // to the pixels before the turn. For example, TRANSVERSE mirrors horizontally, then
        // rotates by -270 degrees. Flip-only values have 0 degrees and get just the scale.
        preRotationMatrix.preRotate(exifToDegrees(rotation).toFloat())
        when (rotation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> preRotationMatrix.preScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> preRotationMatrix.preScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> preRotationMatrix.preScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSVERSE -> preRotationMatrix.preScale(-1f, 1f)
        }
        return preRotationMatrix
    }

    /**
     * Replaces the data folder with a fresh extraction of the data.zip asset, so no stale files
     * remain. Returns false if the directory is null or the asset cannot be opened or extracted.
     */
    fun unZipData(context: Context): Boolean {
        try {
            val filterDirectory: File? = i2Directory(context)
            val dataFolder: File
            dataFolder = File(filterDirectory, DIR_DATA)
            if (dataFolder.exists()) {
                deleteFile(dataFolder)
            }
            val assetManager = context.resources.assets
            val dataZipInputStream: InputStream = assetManager.open(ZIP_FILE_NAME, AssetManager.ACCESS_STREAMING)
            // Extraction targets filterDirectory, not dataFolder, so the entry paths inside the
            // archive decide where files land relative to it. A null directory makes the !! throw,
            // and the catch turns that into false.
            IntelligentFilterFileUtils.unzip(dataZipInputStream, filterDirectory!!)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

}
