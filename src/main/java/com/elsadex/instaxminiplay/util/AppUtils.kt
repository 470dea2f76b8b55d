/*
 * A singleton of app helpers that builds timestamps and converts them between UTC and local time,
 * and resolves and creates folders under external storage. It also writes downloads, bitmaps and
 * text into those folders, builds the frame list from a bundled JSON asset plus database rows,
 * turns a backup model into a stored device record, and switches analytics collection. The date
 * helpers share the pattern yyyy-MM-dd'T'HH:mm:ss.SSS, so output from currentTimestamp can go
 * straight into convertLocalToUtc, and UTC strings go through convertUtcToLocal before
 * saveBackupRecord stores them. No state is kept in memory. Each directory getter touches the file
 * system again on every access.
 */
package com.elsadex.instaxminiplay.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ImageView

import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.device.BackupSession
import com.elsadex.instaxminiplay.device.ChekiDevice
import com.elsadex.instaxminiplay.network.model.BackupDataModel
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics

import okhttp3.ResponseBody

import app.weldevik.device.ClientInfo
import app.protocol.log.Log2

import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AppUtils {
    /**
     * Returns the object itself, so AppUtils.instance.x and AppUtils.x reach the same single
     * instance.
     */
    val instance: AppUtils get() = this

    /**
     * A plain folder with no .nomedia marker, created if absent each time it is read; getTempFile
     * and writeTextFile build their paths from it.
     */
    private val tempDirectory: File
        get() = getDirectory(".Temp")

    /**
     * Formats the current moment in the device's default time zone, with no zone suffix, in the
     * same pattern convertLocalToUtc parses.
     */
    fun currentTimestamp(): String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        return sdf.format(date)
    }

    //Function to get device details
    val deviceDetails: String
        get() {
            // Builds {"logInfo":{...}} and returns it as text; if a put throws JSONException, the
            // fields added before it are still returned.
            val deviceDetailsJson = JSONObject()
            try {
                val logInfo = JSONObject()
                logInfo.put("applicationType", "android")
                val appVersion = "16.3.0.0China"
                logInfo.put("applicationVersion", appVersion)
                // Uses reflection to read the name of the Build.VERSION_CODES field whose position
                // in the field array equals SDK_INT.
                logInfo.put("os", Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name)
                logInfo.put("osVersion", Build.VERSION.RELEASE)
                logInfo.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL)
                deviceDetailsJson.put("logInfo", logInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return deviceDetailsJson.toString()
        }

    //Function to create a client info with every version field set to zero
    fun createDefaultParams(): ClientInfo {
        val defaultClientInfo = ClientInfo()
        defaultClientInfo.setDeviceInfoVersion(0)
        defaultClientInfo.setSupportImgInfoVersion(0)
        defaultClientInfo.setBatteryInfoVersion(0)
        defaultClientInfo.setPrinterFuncInfoVersion(0)
        defaultClientInfo.setPrinterHistoryInfoVersion(0)
        defaultClientInfo.setCameraFuncInfoVersion(0)
        defaultClientInfo.setCameraHistoryInfoVersion(0)
        return defaultClientInfo
    }

    /**
     * Returns an intent but does not start it. The market: URI is checked with resolveActivity,
     * and a null result is turned into ActivityNotFoundException on purpose so that the catch
     * supplies the https page instead.
     */
    fun getPlayStoreIntent(context: Context): Intent {
        return try {
            // Without an app store to open it, the web page is used instead.
            Intent(
                Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.example.companion")
            ).also { if (it.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException() }
        } catch (anfe: ActivityNotFoundException) {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")
            )
        }
    }

    /**
     * Resolves a folder in the shared Movies directory. Unlike getDirectory, a failed mkdirs is
     * not reported, and the File is returned either way.
     */
    val videoDirectory: File
        get() {
            val mainPath =
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_MOVIES
                )
            val myDirectory =
                File("${mainPath.absolutePath}/miniLiPlay")
            if (!myDirectory.exists()) {
                myDirectory.mkdirs()
            }
            return myDirectory
        }
    /**
     * Passes true so that a .nomedia file is placed in the folder.
     */
    val imagesDirectory: File
        get() = getDirectory("Images", true)
    /**
     * No .nomedia marker is made for logs.
     */
    val logDirectory: File
        get() = getDirectory("Log")

    //type = true -> create .nomedia file
    //type = false -> doesn't create .nomedia file
    private fun getDirectory(folderName: String, type: Boolean = false): File {
        // Resolves <external storage root>/WeldevikMini/<folderName>. A failed creation is
        // reported to AnalyticsTracker with code 1028, but the File is still returned, so callers
        // can receive a folder that does not exist.
        val mainPath =
            Environment.getExternalStorageDirectory()
        val myDirectory =
            File("${mainPath.absolutePath}/WeldevikMini/$folderName")
        if (!myDirectory.exists() && !myDirectory.mkdirs()) {
            AnalyticsTracker.logErrorStatus(
                1028,
                "Directory creation failed: " + myDirectory.absolutePath
            )
        }
        try {
            // The marker is only attempted when the folder exists. A failure to create it is
            // printed and ignored.
            if (myDirectory.exists() && type) {
                val noMedia = File(myDirectory, ".nomedia")
                if (!noMedia.exists()) {
                    noMedia.createNewFile()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return myDirectory
    }

    /**
     * Uses one formatter for both steps: it parses with the zone set to UTC, then switches to the
     * default zone and formats. At UTC+9, 10:00:00.000 becomes 19:00:00.000. An unparseable string
     * gives "".
     */
    fun convertUtcToLocal(date: String): String {
        return try {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val value = formatter.parse(date)
            formatter.timeZone = TimeZone.getDefault()
            formatter.format(value)
        } catch (pe: ParseException) {
            ""
        }
    }

    /**
     * Turns a pattern-formatted timestamp into the locale's medium date style. Any exception,
     * including a failed parse, gives "0".
     */
    fun formatDate(dateFormat: String?): String {
        try {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            val parsedDate = simpleDateFormat.parse(dateFormat)
            // Format it to Locale-specific medium date format
            return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                .format(parsedDate)
        } catch (e: Exception) {
        }
        return "0"
    }

    /**
     * Only builds the path and does not create the file, though reading tempDirectory creates the
     * folder.
     */
    fun getTempFile(filename: String): File {
        val dir = tempDirectory
        return File(dir, filename)
    }

    /**
     * Like imagesDirectory, this folder gets a .nomedia file.
     */
    val audiosDirectory: File
        get() = getDirectory("Audios", true)

    /**
     * Returns the SHA-256 digest as lowercase hex, two characters per byte, so the result is
     * always 64 characters long. If the algorithm is unavailable, the input is returned unchanged.
     */
    fun hashPassword(password: String): String {
        var hashed = password
        try {
            val md: MessageDigest = MessageDigest.getInstance("SHA-256")
            val digest: ByteArray = md.digest(password.toByteArray())
            // Each signed byte is formatted as two hex digits, so -1 becomes "ff" and 10 becomes
            // "0a".
            hashed = digest.fold(
                    "",
                    { str, it -> str + "%02x".format(it) }
            )
        } catch (e: NoSuchAlgorithmException) {
            Log2.instance.info("hashing error ${e.printStackTrace()}")
        }
        return hashed
    }

    /**
     * Returns false when the system service is not a ConnectivityManager or there is no active
     * network.
     */
    fun isNetworkConnected(context: Context): Boolean {
        var isConnected = false
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (connectivityManager is ConnectivityManager) {
            val networkInfo =connectivityManager.getActiveNetworkInfo()
            isConnected = networkInfo?.isConnected ?: false
        }
        return isConnected
    }

    /**
     * Builds the frame list in three parts: bundled frames from the asset, then custom frames from
     * the database, then one trailing entry for creating a new frame. An IOException returns
     * whatever was collected so far. JSON errors and the NullPointerException thrown for a null
     * dbHelper are not caught here.
     */
    fun loadFrames(context: Context, dbHelper: DatabaseHelper?): ArrayList<BackupSession> {
        val frameDetails = ArrayList<BackupSession>()
        try {
            // The whole asset is sized with available() and read in one read call.
            val `is`: InputStream = context.assets.open("frame_resource.json")
            val size: Int = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            val json = String(buffer, charset("UTF-8"))
            val jsonArray = JSONArray(json)
            var index = 0
            for (position in 0 until jsonArray.length()) {
                val details = BackupSession()
                // Bundled frames are numbered 0 to n-1 in array order.
                details.index = index++
                val frameJsonObject = jsonArray.getJSONObject(position)
                val frameResource = frameJsonObject.getString("title")
                details.title = frameResource.replace("_", " ")
                // The raw title, with its underscores intact, is used as a string resource name.
                details.name = getLocalizedString(context, frameResource)
                details.url = frameJsonObject.getString("frame")
                details.token = frameJsonObject.getString("icon")
                details.fileName = frameJsonObject.getString("mask_large")
                details.email = frameJsonObject.getString("jpeg_large")
                details.password = frameJsonObject.getString("mask_small")
                details.serialNumber = frameJsonObject.getString("jpeg_small")
                details.isSynced = frameJsonObject.getBoolean("is_new")
                frameDetails.add(details)
            }
            val frameFiles: ArrayList<BackupSession>
            if (dbHelper != null) frameFiles = dbHelper.allFileFrames else throw NullPointerException()
            val frameFolder = context.getDir("Frames", Context.MODE_PRIVATE)
            var frameIndex = 0
            // Custom frames are only added when the private Frames folder exists. The trailing
            // entry is added in every case.
            if (frameFolder.exists()) {
                for (frame in frameFiles) {
                    frameIndex++
                    val details = BackupSession()
                    // Each custom entry takes the current list size plus one. With 5 bundled
                    // frames and 2 custom frames, the custom entries get index 6 and 7, and the
                    // trailing entry gets 8.
                    details.index = frameDetails.size + 1
                    details.folder = frame.name
                    details.title = frame.name
                    // userId holds the 1-based position among custom frames. That number also
                    // appears in the display name.
                    details.userId = frameIndex.toString()
                    details.name = "${context.getString(R.string.custom_frame)} $frameIndex"
                    details.url = frame.url
                    details.token = frame.token
                    details.fileName = frame.fileName
                    details.email = frame.email
                    details.password = frame.password
                    details.serialNumber = frame.serialNumber
                    frameDetails.add(details)
                }
            }
            // The trailing entry opens custom frame creation
            frameIndex++
            val details = BackupSession()
            details.index = frameDetails.size + 1
            details.title = ""
            details.name = "${context.getString(R.string.custom_frame)} $frameIndex"
            details.url = context.getString(R.string.create_custom_frame)
            // The trailing entry stores a drawable resource id as text in token, and the
            // create_custom_frame string in url.
            details.token = R.drawable.icon_flame_plus.toString()
            frameDetails.add(details)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return frameDetails
    }

    //function to get Localize Frame Name
    private fun getLocalizedString(context: Context, resourceName: String): String {
        // The name must match a string resource in this package. getIdentifier yields 0 when it
        // doesn't, and getString then throws.
        val res = context.resources
        var stringId =
            res.getIdentifier(resourceName, "string", context.packageName)
        return res.getString(stringId)
    }

    //Function to write Data to text file
    fun writeTextFile(filename: String, content: String): Boolean {
        return try {
            val dir = tempDirectory
            val textFile = File(dir, filename)
            // Creates or overwrites the file in the temp folder. The finally block closes the
            // writer even if append fails. Returns true on success and false on IOException.
            val writer = FileWriter(textFile)
            try {
                writer.append(content)
                writer.flush()
            } finally {
                writer.close()
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    //Function to save FileBody to file
    fun saveFileBody(fileBody: ResponseBody, filename: String, isImage: Boolean): String {
        val file: File
        // The isImage flag picks the images or audios folder. An existing file with the same name
        // is overwritten.
        file = if (isImage) {
            File(imagesDirectory.absolutePath + File.separator + filename)
        } else {
            File(audiosDirectory.absolutePath + File.separator + filename)
        }
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            val fileReader = ByteArray(4096)
            input = fileBody.byteStream()
            output = FileOutputStream(file)
            // Copies in 4096-byte chunks until read returns -1. Only the bytes read in each pass
            // are written.
            while (true) {
                val read = input.read(fileReader)
                if (read == -1) {
                    break
                }
                output.write(fileReader, 0, read)
            }
            output.flush()
            return file.path
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            input?.close()
            output?.close()
        }
        // "-1" signals an IOException. On success the file path has already been returned.
        return "-1"
    }

    /**
     * The device id comes from ANDROID_ID, or from a fresh random UUID when that is null. A
     * missing downloadStatus becomes 0, and a missing expiry date becomes "0". A null
     * creationDateTime or firmwareVersion raises a NullPointerException out of this method, since
     * only IOException is caught. Returns true once the record is built, whether or not
     * databaseHelper is null.
     */
    fun saveBackupRecord(
        context: Context, soundChekiDataModel: BackupDataModel,
        databaseHelper: DatabaseHelper?, imagePath: String, audioPath: String
    ): Boolean {
        var deviceId: String?
        deviceId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
        }
        var downloadCount: Int
        try {
            downloadCount = soundChekiDataModel.downloadStatus!!
        } catch (e: Exception) {
            e.printStackTrace()
            downloadCount = 0
        }
        var expiryDate: String
        try {
            expiryDate = soundChekiDataModel.soundChekiExpiryDate!!
        } catch (e: Exception) {
            e.printStackTrace()
            expiryDate = "0"
        }
        try {
            val deviceModel = soundChekiDataModel.uId
            val userId = soundChekiDataModel.urlPath
            val creationDateTime = soundChekiDataModel.creationDateTime
            // The stored creation date is local time, converted from the model's UTC string. A
            // parse failure stores "".
            val creationDate = convertUtcToLocal(
                creationDateTime!!
            )
            val imageUploadStatus = soundChekiDataModel.imageUploadStatus
            val audioUploadStatus = soundChekiDataModel.audioUploadStatus
            val deleteStatus = soundChekiDataModel.deleteStatus
            val firmwareSrNo = soundChekiDataModel.firmwareVersion!!
            val chekiData = ChekiDevice(
                deviceModel,
                imagePath,
                audioPath,
                userId,
                creationDate,
                imageUploadStatus,
                audioUploadStatus,
                deleteStatus,
                deviceId,
                firmwareSrNo,
                downloadCount,
                0, expiryDate
            )
            // The model's password is kept in the record's lastUpdated field.
            chekiData.lastUpdated = soundChekiDataModel.password
            databaseHelper?.insertImageInformation(chekiData)
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Copies the view's drawing cache, stretches it to exactly 600×800 regardless of its aspect
     * ratio, and writes a PNG. The path is returned even if writing failed.
     */
    fun saveViewAsPng(view: ImageView, selectedOutputPath: String): String {
        view.isDrawingCacheEnabled = true

        //the drawing cache
        view.buildDrawingCache()
        var bitmap = Bitmap.createBitmap(view.drawingCache)
        bitmap = Bitmap.createScaledBitmap(bitmap, 600, 800, true)
        try {
            //create a file to write bitmap data
            val f = File(selectedOutputPath)
            val ostream = FileOutputStream(f)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream)
            ostream.flush()
            ostream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectedOutputPath
    }

    /**
     * Gives each view a software layer whose paint has anti-aliasing and bitmap filtering switched
     * on.
     */
    fun enableHardwareLayer(vararg views: View) {
        for (currentView in views) {
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isFilterBitmap = true
            currentView.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        }
    }

    //Function to get Local time to UTC time
    fun convertLocalToUtc(date: String): String {
        // The inverse of convertUtcToLocal: it parses in the default zone and formats in UTC. At
        // UTC+9, 19:00:00.000 becomes 10:00:00.000. An unparseable string gives "".
        return try {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")
            val sdf =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            val value = sdf.parse(date)
            utcFormat.format(value)
        } catch (pe: ParseException) {
            ""
        }
    }

    //Function to get audio play time
    fun getAudioDuration(audioPath: String?, context: Context): String {
        // Opens a MediaPlayer only to read the length in milliseconds, releases it right away, and
        // formats the length with formatDuration.
        val audioDuration: String
        try {
            val audioPathUri = Uri.parse(audioPath)
            val mediaPlayer =
                MediaPlayer.create(context, audioPathUri)
            val duration = mediaPlayer.duration
            mediaPlayer.release()
            audioDuration = formatDuration(duration.toLong())
        } catch (e: ParseException) {
            e.printStackTrace()
            // Only a ParseException leads to this fixed fallback string.
            return "10000"
        }
        return audioDuration
    }

    /**
     * Example: 3723456 ms gives "01:02:03.456". Hours wrap at 24, and milliseconds are
     * zero-padded to three digits, so 61005 ms gives "00:01:01.005".
     */
    private fun formatDuration(duration: Long): String {
        // The remainder is a float, and it is truncated back to an int for the three-digit field.
        val milliseconds = duration % 1000f
        val seconds = (duration / 1000 % 60).toInt()
        val minutes = (duration / (1000 * 60) % 60).toInt()
        val hours = (duration / (1000 * 60 * 60) % 24).toInt()
        return (if (hours < 10) "0$hours" else "" + hours) + ":" +
                (if (minutes < 10) "0$minutes" else "" + minutes) + ":" +
                (if (seconds < 10) "0$seconds" else "" + seconds) + "." +
                String.format(Locale.US, "%03d", milliseconds.toInt())
    }

    //Function to load bitmap based on the image rotation
    fun loadOrientedBitmap(imageFile: File?): Bitmap? {
        // Returns null when decoding fails. Otherwise it returns a new bitmap transformed by the
        // file's EXIF orientation tag.
        var croppedBitmap: Bitmap? = null
        try {
            // Decode the file into a Bitmap.
            croppedBitmap = BitmapFactory.decodeFile(imageFile?.absolutePath)
            //Determine the orientation of the Bitmap.
            val exifInterface = ExifInterface(imageFile!!.absolutePath)
            // A missing tag gives ORIENTATION_UNDEFINED, which matches no branch and leaves the
            // identity matrix.
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )

            //Rotate the actual Bitmap based on the orientation.
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                }
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    // Flip X
                    matrix.preScale(-1.0f, 1.0f)
                }
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    // Flip Y
                    matrix.preScale(1.0f, -1.0f)
                }
                // preScale puts the flip before the -90° rotation, so transpose mirrors X and then
                // rotates. Transverse does the same with a Y flip.
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    matrix.postRotate(-90f)
                    matrix.preScale(-1.0f, 1.0f)
                }
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    matrix.postRotate(-90f)
                    matrix.preScale(1.0f, -1.0f)
                }
            }
            // With a 90° or 270° rotation, a 400×300 image comes out 300×400.
            if (croppedBitmap != null) {
                croppedBitmap = Bitmap.createBitmap(
                    croppedBitmap!!,
                    0,
                    0,
                    croppedBitmap.width,
                    croppedBitmap.height,
                    matrix,
                    true
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return croppedBitmap
    }

    //Function to Save Bitmap to Jpeg
    fun saveBitmapAsJpeg(croppedBitmap: Bitmap?, croppedImageFile: File?): File? {
        // Opening the stream creates or truncates the file, so a null bitmap leaves an empty file.
        // The input file is returned even when writing fails.
        try {
            val outputFile = File(croppedImageFile?.absolutePath!!)
            val fos = FileOutputStream(outputFile)
            croppedBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return croppedImageFile
    }

    /**
     * The preference is saved first. Firebase collection then follows the flag, and the Google
     * Analytics opt-out is set to its inverse. Any exception is printed and swallowed, so the
     * preference may be saved even if an analytics call fails.
     */
    fun setAnalyticsEnabled(
        isAnalyticsEnabled: Boolean,
        prefs: AppPreferences?,
        context: Context
    ) {
        try {
            if (prefs != null) {
                prefs.setAnalyticsEnabled(isAnalyticsEnabled)
            }
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            firebaseAnalytics.setAnalyticsCollectionEnabled(isAnalyticsEnabled)
            val googleAnalytics = GoogleAnalytics
                .getInstance(context)
            googleAnalytics.setAppOptOut(!isAnalyticsEnabled)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses in the default zone and lets Calendar roll across month ends, so day 30 of a 31-day
     * month plus 3 gives day 2 of the next month. A null input or a parse failure gives "".
     */
    fun addDaysToDate(isoDate: String?, daysToAdd: Int): String {
        return try {
            if (isoDate == null) return ""
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            val calendar = Calendar.getInstance()
            calendar.time = formatter.parse(isoDate)
            calendar.add(Calendar.DAY_OF_MONTH, daysToAdd)
            formatter.format(calendar.time)
        } catch (e: ParseException) {
            ""
        }
    }
}
