package com.elsadex.instaxminiplay.util

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.exifinterface.media.ExifInterface
import com.elsadex.instaxminiplay.R
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

object FileSaveUtil {
    /**
     * Check whether the specified file is already exists in the specified path or not.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param fileName The name of the file which need to check whether is already exist or not.
     * @param filePath The path where that specified this file is exist or not.
     *
     * @return True if the specified file is already exists in the specified path.
     * False if the specified is not exists on the specified path.
     *
     */
    @SuppressLint("Recycle")
    @RequiresApi(Build.VERSION_CODES.Q)
    fun isImageAlreadySaved(
        context: Context, fileName: String, filePath: String
    ): Boolean {
        // Both conditions use LIKE with % on each side, so any path or display name that merely
        // contains the given text counts as a match. For example, fileName "print" matches
        // "print123.jpg". Any % or _ inside the arguments also acts as a wildcard.
        try {
            val projection =
                arrayOf(
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH
                )
            val selection =
                MediaStore.Images.Media.RELATIVE_PATH + " like ? and " + MediaStore.Images.Media.DISPLAY_NAME + " like ?"
            val selectionArgs = arrayOf<String>("%$filePath%", "%$fileName%")
            val sortOrder = null
            val query = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder
            )

            // A null cursor gives false. The first row found is enough to return true.
            query?.use {
                if (it.count > 0) {
                    while (it.moveToNext()) {
                        return true
                    }
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Save take photo as an image file into the media files-based Media.Images database
     * which mean the saved image will show in Android gallery or file folder manager.
     * This function can support for Android 10 with Scope Storage above-
     *
     * @param sourceFile The source of the original file on the take photo path.
     * @param fileName The name to be used for the destination file.
     * @param destinationDirectoryPath The path of the destination directory where the take photo image file is saved.
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @return The absolute path of the source file once it has been saved.
     * Return null if an unexpected error occurs
     *
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveImageToPicturesDirectory(
        sourceFile: File,
        fileName: String,
        destinationDirectoryPath: String,
        context: Context,
        memeType: String
    ): String? {
        try {
            // Set exif of image path
            if (memeType == ImageMimeType.JPEG.value) {
                // EXIF is written into the source file itself, before it is copied, and only for
                // JPEG. An EXIF write error lands in the catch below and returns null.
                val imagePath = sourceFile.absolutePath
                setExifInformation(context, imagePath)
            }

            // Create the values to be assigned to the database fields
            val imageValues = ContentValues().apply {
                // Add the data to the database entry fields which mean image on saved file is shown in gallery
                // and database of photos received from camera
                put(MediaStore.Images.Media.MIME_TYPE, memeType)
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.RELATIVE_PATH, destinationDirectoryPath)
                put(MediaStore.Images.Media.TITLE, context.getString(R.string.app_name))
                // MediaStore takes DATE_ADDED in seconds and DATE_TAKEN in milliseconds, hence the
                // different units.
                put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())

                // Keep the entry hidden from other apps until the file has been written.
                put(MediaStore.Images.Media.IS_PENDING, true)
            }

            // insert returns null when the row cannot be created. The function then falls through
            // and returns null.
            val uri: Uri? =
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues)

            uri?.let {
                try {
                    val imageFileDestination: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(it, "w", null)

                    // use closes the descriptor on every exit, including the early returns inside the
                    // block.
                    imageFileDestination.use { descriptor ->
                        if (descriptor == null) {
                            return null
                        }
                        val outputStream = FileOutputStream(descriptor.fileDescriptor)
                        outputStream.apply {
                            // The whole source file is read into memory and written in one call.
                            write(sourceFile.readBytes())
                            close()
                        }

                        // Now that we're finished, release the "pending" status, and allow other apps to view the image.
                        imageValues.put(MediaStore.Images.Media.IS_PENDING, false)

                        context.contentResolver.update(it, imageValues, null, null)

                        MediaScannerConnection.scanFile(context, arrayOf(destinationDirectoryPath), null, null)

                        // Returns the source path, not the new entry's Uri. Callers only check it
                        // against null.
                        return sourceFile.absolutePath
                    }
                } catch (e: Exception) {
                    context.contentResolver.delete(it, null, null)
                    throw e
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Copy take photo as an image file into the Android phone directories and show
     * the saved image which means the saved image can be shown in the Android gallery
     * and file manager.
     * This function can only support for Android version below 10.
     *
     * @param sourceFile The source path of the original file on the take photo path.
     * @param destinationFile The destination file where the take photo image file is saved and named
     *                        the new file.
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @return The absolute path of the destination file where the take photo image file is saved.
     * Return null if an unexpected error occurs
     *
     */
    fun copyImageToPublicDirectory(
        context: Context, sourceFile: String, destinationFile: File
    ): String? {
        try {
            val originalFile = File(sourceFile)
            // copyTo does not overwrite. An existing destination throws
            // FileAlreadyExistsException, which ends in null. Missing parent directories are
            // created.
            originalFile.copyTo(destinationFile)
            // Refresh the android gallery database
            val fileList: Array<String> = arrayOf(destinationFile.absolutePath)
            // The scan runs asynchronously, so the path is returned before the gallery is
            // refreshed.
            MediaScannerConnection.scanFile(context, fileList, null, null)
            return destinationFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The default name is a fresh random UUID on each call.
     */
    fun saveImageToStorage(
        bitmap: Bitmap,
        folder: File,
        fileName: String = UUID.randomUUID().toString()
    ): Uri? {
        var imageName = fileName
        // The format is chosen by a substring test, so a name like "a.png.bak" is still written as
        // PNG.
        val hasPng = imageName.contains(".png")
        when {
            imageName.contains(".png") -> imageName = imageName
            imageName.contains(".jpg") -> imageName = imageName
            else -> imageName += ".jpg"
        }
        return saveImageToStoragePath(bitmap = bitmap, File(folder, imageName), isPng = hasPng)
    }

    /**
     * Save an original file with the provided bitmap to the provided output path.
     *
     * @param bitmap The bitmap file that will be saved to the destination file path.
     * @param outPutPath The path to the destination file (including file name) to save.
     * @param isPng True to save the destination file with .png format and
     *                False to save the destination file with .jpeg format
     *
     * @return The Uri of the destination file path on storage, or null when it could not be written.
     *
     */
    fun saveImageToStoragePath(bitmap: Bitmap, outPutPath: File, isPng: Boolean = false): Uri? {
        try {
            val out: OutputStream? = FileOutputStream(outPutPath)
            // Quality 100 applies to JPEG. PNG is lossless and ignores it.
            val written = bitmap.compress(if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, out)
            out?.apply {
                flush()
                close()
            }
            if (!written) return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return Uri.fromFile(outPutPath)
    }

    private fun setExifInformation(context: Context, imagePath: String) {
        // EXIF date fields use the "yyyy:MM:dd HH:mm:ss" layout, here in device local time.
        val sdf = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault())
        val date = sdf.format(Date())

        val exifInterface = ExifInterface(imagePath)
        exifInterface.setAttribute(ExifInterface.TAG_ARTIST, "Example Imaging")
        exifInterface.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, context.getString(R.string.app_name))
        exifInterface.setAttribute(
            ExifInterface.TAG_COPYRIGHT, "Copyright ${Calendar.getInstance().get(Calendar.YEAR)} (C) Example Imaging Corporation"
        )
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, date)
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, date)
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, date)
        // saveAttributes rewrites the file in place and can throw IOException to the caller.
        exifInterface.saveAttributes()
    }

}
