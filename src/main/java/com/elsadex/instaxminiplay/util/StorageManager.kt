/*
 * Resolves the app's storage folders and moves data in and out of them, choosing the location by
 * Android version. On Q and newer, audio, images, temp files and camera logs go under app-specific
 * external files directories, while logs and videos go under the external cache. Below Q, audio
 * and images go to a folder under the storage root, and videos go to a public Movies album. Each
 * directory getter creates its folder on demand, so callers can write into the result at once.
 * addVideoToGallery publishes a finished video to MediaStore, and its steps differ on each side of
 * Q.
 */
package com.elsadex.instaxminiplay.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.nio.channels.FileChannel
import okhttp3.ResponseBody

object StorageManager {

    /**
     * Folder names used in the legacy storage-root path and in the Movies album path.
     */
    const val weldevikImageAlbumName = "miniLiPlay"
    const val externalFolderName = "WeldevikMini"
    const val videoAlbumFolderName = "miniLiPlay"

    // Audios, Images, Temp, CameraLog
    private fun getDirectory(context: Context, name: String): File {
        // getExternalFilesDirs returns one entry per storage volume, and the first is the primary
        // one; name selects the subfolder type.
        val directory = ContextCompat.getExternalFilesDirs(context, name).first()
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directory
    }

    // Log, Movies
    private fun getCacheDirectory(context: Context, name: String): File {
        // Named folders sit under the root of the primary external cache, which clearCache deletes
        // as a whole.
        val directory = ContextCompat.getExternalCacheDirs(context).first()
        val namedDirectory = File(directory, name)
        if (namedDirectory.exists().not()) {
            namedDirectory.mkdirs()
        }
        return namedDirectory
    }

    private fun getDirectory(name: String, isHideMediaFile: Boolean = false): File {
        // Builds root/WeldevikMini/name under the shared storage root, which is used only by the
        // pre-Q getters.
        val rootDir = Environment.getExternalStorageDirectory().absolutePath
        val directory = File("$rootDir/$externalFolderName/$name")
        // A failed mkdirs is only reported, so the returned directory may not exist.
        if (!directory.exists() && directory.mkdirs().not()) {
            AppEventHandler.logNonFatalEvent(1028, "Directory creation failed: ${directory.absolutePath}")
        }

        try {
            if (directory.exists() && isHideMediaFile) {
                // A .nomedia marker tells media scanners to skip this folder, so legacy audio and
                // images stay out of the gallery.
                val noMediaFile = File(directory, ".nomedia")
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile()
                }
            }
        } catch (ee: Exception) {
            ee.printStackTrace()
        }

        return directory
    }

    fun tempDirectory(context: Context): File {
        return getDirectory(context, "Temp")
    }

    fun audioDirectory(context: Context): File {
        // From Q onward, app-specific storage is used; older versions keep the shared legacy
        // folder.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getDirectory(context, "Audios")
        } else {
            audioDirectoryOld(context)
        }
    }

    fun audioDirectoryOld(context: Context): File {
        return getDirectory("Audios", true)
    }

    fun imageDirectory(context: Context): File {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getDirectory(context, "Images")
        } else {
            imageDirectoryOld(context)
        }
    }

    fun imageDirectoryOld(context: Context): File {
        return getDirectory("Images", true)
    }

    fun logDirectory(context: Context): File {
        return getCacheDirectory(context, "Log")
    }

    fun cameraLogDirectory(context: Context): File {
        return getDirectory(context, "CameraLog")
    }

    fun videoDirectory(context: Context): File {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and newer, videos wait in the cache until addVideoToGallery copies them into
            // Movies/miniLiPlay.
            getCacheDirectory(context, Environment.DIRECTORY_MOVIES)
        } else {
            // Public Movies album on older Android versions
            val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), videoAlbumFolderName)
            if (directory.exists().not()) {
                directory.mkdirs()
            }
            directory
        }
    }

    fun clearCache(context: Context) {
        val directory = ContextCompat.getExternalCacheDirs(context).first()
        // Deletes the whole external cache root, including the Log and Movies folders;
        // getCacheDirectory recreates them on the next call.
        directory.deleteRecursively()
    }

    fun getTempFile(context: Context, filename: String): File {
        return File(tempDirectory(context), filename)
    }

    fun createTempTextFile(context: Context, content: String, filename: String): File? {
        var file: File? = null

        try {
            file = File(tempDirectory(context), filename)
            // FileWriter without append mode replaces any existing file of the same name.
            FileWriter(file).use { writer ->
                writer.append(content)
                writer.flush()
            }

        } catch (e: IOException) {
            e.printStackTrace()
            // Null tells the caller the write failed, even though a partial file may remain on
            // disk.
            file = null
        }

        return file
    }

    fun moveFile(file: File, toDir: File): File {
        // The moved file keeps its original name inside toDir.
        val toFile = File(toDir, file.name)

        var source: FileChannel? = null
        var destination: FileChannel? = null

        try {
            destination = FileOutputStream(toFile).channel
            source = FileInputStream(file).channel
            // The bytes are copied through channels, and the source is deleted only after this
            // copy returns without an exception.
            source.transferTo(0, source.size(), destination)
            source.close()
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            source?.close()
            destination?.close()
            // On failure the original file is returned, so callers can tell success by comparing
            // it with the input.
            return file
        }

        source?.close()
        destination?.close()
        return toFile
    }


    /**
     * Write a stream to file
     *
     * @param responseBody body to read from
     * @param destination file to write to
     * @return absolute path of the written file, or null on failure
     */
    fun writeResponseToFile(responseBody: ResponseBody, destination: File): String? {
        // Stays null unless the whole body was copied and flushed, which gives the null-on-failure
        // contract.
        var stringPath: String? = null
        try {
            responseBody.byteStream().use { inputStream ->
                FileOutputStream(destination).use { outputStream ->
                    val fileReader = ByteArray(4096)
                    while (true) {
                        // Reads up to 4096 bytes at a time; -1 marks the end of the stream.
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        outputStream.write(fileReader, 0, read)
                    }
                    outputStream.flush()

                    stringPath = destination.absolutePath
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return stringPath
    }

    // Writes the camera log to a file in the camera log directory
    @Throws(IOException::class)
    fun saveCameraLog(context: Context, log: String, filename: String): File {
        val outputfile = File(cameraLogDirectory(context), filename)
        // Overwrites any earlier log of the same name; IOException reaches the caller, as
        // declared.
        val fileOutputStream = FileOutputStream(outputfile)
        fileOutputStream.use {
            it.write(log.toByteArray())
        }
        return outputfile
    }

    private fun addVideoToGalleryContentValues(title: String): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        values.put(MediaStore.Video.Media.TITLE, title)
        // MediaStore expects DATE_ADDED in seconds, so for example 1,700,000,000,123 ms is stored
        // as 1,700,000,000.
        val dateInSecond = System.currentTimeMillis() / 1000
        values.put(MediaStore.Video.Media.DATE_ADDED, dateInSecond)
        return values
    }

    fun addVideoToGallery(context: Context, videoFile: File): Uri? {
        val appName = context.getString(R.string.app_name)
        var outputUri: Uri? = null
        // Q path: insert a pending row, stream the file into it, then clear IS_PENDING so other
        // apps can see it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = addVideoToGalleryContentValues(appName)
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
            // The bucket id is derived from the app name, so every video from this app falls into
            // the same bucket.
            values.put(MediaStore.Video.Media.BUCKET_ID, appName.hashCode())
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, appName)
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + videoAlbumFolderName)
            // While pending, the new row is hidden from other apps, so they never see a
            // half-copied video.
            values.put(MediaStore.Video.Media.IS_PENDING, true)

            val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            uri?.let {
                try {
                    val inputStream: InputStream = FileInputStream(videoFile)
                    inputStream.use {
                        context.contentResolver.openOutputStream(uri)!!.use { os ->
                            FileUtils.copy(inputStream, os)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // Removes the pending row so no empty entry is left behind, then reports
                    // failure with null.
                    context.contentResolver.delete(uri, null, null)
                    return null
                }

                // The same values map is sent again, now with IS_PENDING cleared and DATE_TAKEN
                // refreshed.
                values.put(MediaStore.Video.Media.IS_PENDING, false)
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
                context.contentResolver.update(uri, values, null, null)
                outputUri = uri
            }

        } else {
            val values = addVideoToGalleryContentValues(appName)
            // Before Q, the existing file is registered by its path in DATA and no bytes are
            // copied.
            values.put(MediaStore.Video.Media.DATA, videoFile.absolutePath)
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            // Returns a file Uri for the original path rather than the content Uri from the
            // insert, whose result is not used.
            outputUri = videoFile.toUri()
        }
        // Null on Q and newer when the insert returned no Uri or the copy failed.
        return outputUri
    }
}
