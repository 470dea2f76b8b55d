package com.elsadex.instaxminiplay.util

import android.app.ActivityManager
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
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.BuildConfig
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics.PrintFunction
import com.elsadex.instaxminiplay.database.DatabaseHandler
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.model.FrameModel
import com.elsadex.instaxminiplay.model.SoundChekiDataModel
import com.elsadex.instaxminiplay.network.model.BackupDataModel
import com.elsadex.instaxminiplay.util.mlkit.ImageAnalysisUseCase
import com.elsadex.instaxminiplay.util.usecase.GetSortedTemplatesUseCase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object Helper {

    lateinit var preferences: Preferences

    /**
     * This method used to build the userId text used for Google Analytics.
     *
     * @return userId
     */
    fun getUserIdText(context: Context): StringBuilder {

        // The shared preferences field is reassigned on every call. Code that reads
        // Helper.preferences before any assignment gets UninitializedPropertyAccessException.
        preferences = Preferences(context)

        val text = StringBuilder()
        text.append(BuildConfig.APPLICATION_ID)
        text.append("_")
        text.append(BuildConfig.VERSION_NAME)
        text.append("(")
        text.append(BuildConfig.VERSION_CODE)
        text.append(")_")
        // The result has the form APPLICATION_ID, "_", VERSION_NAME, "(", VERSION_CODE, ")_", then
        // userIdForGA, for example "…_2.1.0(210)_" followed by the id.
        text.append(preferences.userIdForGA)
        return text
    }

    /**
     * This method used to get the selected image path.
     *
     * @param context
     * @param selectedImageUri
     * @param child
     * @return Uri
     */
    fun getUserSelectedImageNewPath(context: Context, selectedImageUri: Uri, child: String): Uri {
        val directory = File(context.cacheDir, child)

        // Only the URI's path component is used, so it must name a readable local file; copyTo
        // throws if that file is missing.
        val src = File(selectedImageUri.path)
        // The destination is cacheDir/child itself, so child names the target file, and an
        // existing file there is overwritten.
        val dst = File(directory.getPath())
        val destination = src.copyTo(dst, true)
        return Uri.fromFile(destination)
    }

    /**
     * This method used to get the whether the activity is closed or still running for current app.
     *
     * @param context
     * @return boolean
     */
    fun isAppStateClosed(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var isActivityNotFound = true
        val procInfos = activityManager.runningAppProcesses
        for (processInfo in procInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                val pkgList = processInfo.pkgList
                for (packageInfo in pkgList) {
                    if (packageInfo == context.packageName) {
                        isActivityNotFound = false
                    }
                }
            }
        }
        return isActivityNotFound
    }

    /**
     * This method just prepares the FrameModel to create / Pick a custom JPG image for Frame.
     */
    private fun addFilePickerFrameAt(position: Int, context: Context, framePosition: Int): FrameModel {
        val createFrame = FrameModel()
        createFrame.id = position
        createFrame.identifierName = ""
        createFrame.title = context.getString(R.string.custom_frame).plus(" ").plus(framePosition)
        createFrame.frame = context.getString(R.string.create_custom_frame)
        createFrame.icon = R.drawable.icon_custom_frame.toString()
        return createFrame
    }

    /**
     * This method used to get the available custom frames.
     *
     * @param context
     * @return ArrayList<FrameModel>
     */
    private fun getCustomFramesFromDb(context: Context, dbContext: DatabaseHandler?): ArrayList<FrameModel> {
        val customFrames = ArrayList<FrameModel>()
        var frameCounter = 0
        // dbContext and its frameImage must be non-null. Otherwise !! throws NullPointerException,
        // which getFrameData does not catch.
        for (storedFrame in dbContext?.getFrameImage()!!) {
            frameCounter++
            val customFrame = FrameModel()
            // The id and frameCounter both count from 1 in list order, so the Nth stored frame
            // gets id N, customFrameIndex "N" and the number N in its title.
            customFrame.id = customFrames.size + 1
            customFrame.frameName = storedFrame.title
            customFrame.identifierName = storedFrame.title
            customFrame.customFrameIndex = (frameCounter).toString()
            customFrame.title = context.getString(R.string.custom_frame).plus(" ").plus(frameCounter)
            customFrame.frame = storedFrame.frame
            customFrame.icon = storedFrame.icon
            customFrame.maskImageLarge = storedFrame.maskImageLarge
            customFrame.jpegImageLarge = storedFrame.jpegImageLarge
            customFrame.maskImageSmall = storedFrame.maskImageSmall
            customFrame.jpegImageSmall = storedFrame.jpegImageSmall
            customFrames.add(customFrame)
        }
        return customFrames
    }

    /**
     * This method used to get the sorted templates, the custom frames and the entry to create a custom frame.
     *
     * @param context
     * @param dbContext
     * @return ArrayList<FrameModel>
     */
    fun getFrameData(context: Context, dbContext: DatabaseHandler?): ArrayList<FrameModel> {
        val frames = ArrayList<FrameModel>()
        try {
            frames.addAll(GetSortedTemplatesUseCase(context).invoke().toCollection(ArrayList()))
            var customFrameCount = 0
            if (context.getDir("Frames", Context.MODE_PRIVATE).exists()) {
                val customFrames = getCustomFramesFromDb(context, dbContext)
                frames.addAll(customFrames)
                customFrameCount = customFrames.size
            }
            // The create entry is always appended last. With 10 templates and 2 custom frames it
            // gets id 13 and the number 3 in its title. If an IOException is thrown earlier, the
            // returned list holds only what was added before it.
            frames.add(addFilePickerFrameAt(frames.size + 1, context, customFrameCount + 1))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return frames
    }

    /**
     * This method used to get App Region title of particular  App Region
     *
     * @param appRegion
     * @return String
     */
    private fun getFolderTitleOfAppRegion(appRegion: AppRegion): String {

        return when (appRegion.value) {
            AppRegion.EU.value -> {
                "europe"
            }
            AppRegion.US.value -> {
                "us"
            }
            AppRegion.CN.value -> {
                "china"
            }
            AppRegion.OTHER.value -> {
                "other"
            }
            else -> ""
        }
    }

    /**
     * This method used to add the meta data to a camera log
     *
     * @param log, @param logDate, @param profileInfo
     * @return log Information with file name and date info.
     */
    fun addCameraLogMetaData(log: String, logDate: Date, profileInfo: Int = 0): String {
        val sb = StringBuilder()

        val profileDate = "\nLog_Profile   : $profileInfo"
        val date = "\nLog_Date      : ${formatDate(logDate, "yyyy/MM/dd HH:mm:ss")}"
        val name = "\nLog_FileName  : ${getLogFileName(logDate)}"
        val terminalName = "\nTerminal_Name : ${Build.MANUFACTURER} ${Build.MODEL}"
        val terminalOsVersion = "\nTerminal_OS   : ${Build.VERSION.RELEASE}"
        val apkDate = "\nAPP_Date      : ${formatDate(BuildConfig.BUILD_DATE, "yyyy/MM/dd")}"
        val apkTitle = "\nAPP_Name      : Test APP for DM1 Log function$apkDate"
        val apkVersionName = "\nAPP_Version   : v${BuildConfig.VERSION_NAME}(${BuildConfig.VERSION_CODE})"

        // The metadata header comes before the log text, and the file name shown is derived from
        // logDate.
        return sb
            .append("\nLog Info\n")
            .append("-----------------------------------")
            .append(profileDate)
            .append(date)
            .append(name)
            .append(terminalName)
            .append(terminalOsVersion)
            .append(apkTitle)
            .append(apkVersionName)
            .append("\n")
            .append(log)
            .toString()
    }

    /**
     * This method used to format a date with the given pattern.
     *
     * @param date
     * @param format
     * @return formatted date
     */
    fun formatDate(date: Date, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * This method used to get the log file name for a date.
     *
     * @param date
     * @return file name
     */
    fun getLogFileName(date: Date): String {
        return formatDate(date, "yyyy-MM-dd-HH_mm_ss") + ".txt"
    }

    /**
     * This method used to get the current date in ISO format.
     *
     * @return
     */
    fun getCurrentDate(): String {
        val c = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        return dateFormat.format(c)

    }

    /**
     * This method used to get the text based on error code
     *
     * @param context
     * @param weldevikErrorCode
     */
    fun getErrorString(context: Context, weldevikErrorCode: WeldevikServiceStatus): String {
        return when (weldevikErrorCode) {
            WeldevikServiceStatus.NOT_INITIALIZE -> {
                context.getString(R.string.not_initialised_error)
            }
            WeldevikServiceStatus.CONCURRENT_REQUEST -> {
                context.getString(R.string.concurrent_request_error)
            }
            WeldevikServiceStatus.CANCELLED -> {
                context.getString(R.string.cancel_request_error)
            }
            WeldevikServiceStatus.CONNECTION_LOSE -> {
                context.getString(R.string.connection_lost_error)
            }
            WeldevikServiceStatus.INVALID_CHECKSUM -> {
                context.getString(R.string.invalid_checksum_error)
            }
            WeldevikServiceStatus.INVALID_RESPONSE -> {
                context.getString(R.string.invalid_response_error)
            }
            WeldevikServiceStatus.NOT_SUPPORTED -> {
                context.getString(R.string.not_supported_error)
            }
            WeldevikServiceStatus.WELDEVIK_ERROR -> {
                context.getString(R.string.weldevik_error)
            }
            else -> {
                context.getString(R.string.weldevik_error)
            }
        }
    }

    /**
     * This method used to get the whether the region is CHINA or not
     *
     * @return
     */
    fun isChineseRegion(): Boolean {
        // The result depends only on Flavor.CHINA.value, not on the device or the current region.
        return "CN" == Flavor.CHINA.value
    }

    /**
     * This method used to get the whether Network is available or not
     *
     * @param context
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        // The type check also covers a null service. When there is no active network, the result
        // is false.
        return connectivityManager is ConnectivityManager
                && connectivityManager.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * This method used to get the deep link base url
     *
     * @return String
     */
    fun getDeepLinkBaseUrl(): String {
        val sb = StringBuilder()
        // The CN flavor's URL is used whatever the current region.
        sb.append(Flavor.parse("CN").deepLinkBaseUrl)
        return sb.toString()
    }

    /**
     * This method used to get the Playstore Intent Object
     *
     * @param context
     * @return Intent
     */
    fun getPlayStoreIntent(context: Context): Intent {
        val intent: Intent = try {
            // Without an app store to open it, the web page is used instead.
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID))
                .also { if (it.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException() }
        } catch (anfe: ActivityNotFoundException) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID))
        }
        return intent
    }

    /**
     * Opens the web page of the given ACTION_VIEW intent.
     */
    fun openWebPortal(context: Context, intent: Intent) = context.startActivity(intent)

    /**
     * This method used to get the device and application information.
     *
     * @return device information as JSON text.
     */
    fun getDeviceInfo(): String {
        val jsonObject = JSONObject()
        try {
            // add values to json object
            val logInfo = JSONObject()
            logInfo.put("applicationType", "android")
            logInfo.put("applicationVersion", BuildConfig.VERSION_CODE.toString().plus(".").plus(BuildConfig.VERSION_NAME))
            logInfo.put("os", Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name)
            logInfo.put("osVersion", Build.VERSION.RELEASE)
            logInfo.put("deviceName", "${Build.MANUFACTURER} ${Build.MODEL}")
            jsonObject.put("logInfo", logInfo)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * This method used to get the SHA-256 hex hash of a password.
     *
     * @param password
     * @return hashed password, or the password itself if hashing is not available
     */
    fun getHashedPassword(password: String): String {
        var hashedPassword = password
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(password.toByteArray(Charsets.UTF_8))
            var hexString = ""
            for (b in hash) {
                // For a Byte argument, %02x prints the unsigned value, so -1 becomes "ff". The
                // 32-byte digest always gives 64 lowercase hex characters.
                hexString += String.format("%02x", b)
            }
            hashedPassword = hexString
        } catch (e: NoSuchAlgorithmException) {
            BTLog.i("hashing error ${e.printStackTrace()}")
        }
        return hashedPassword
    }

    /**
     * This method used to get the client info with all info versions set to 0.
     *
     * @return WeldevikClientInfo
     */
    fun getWeldevikClientInfo(): WeldevikClientInfo {
        val clientInfo = WeldevikClientInfo()
        clientInfo.deviceInfoVersion = 0
        clientInfo.supportImgInfoVersion = 0
        clientInfo.batteryInfoVersion = 0
        clientInfo.printerFuncInfoVersion = 0
        clientInfo.printerHistoryInfoVersion = 0
        clientInfo.cameraFuncInfoVersion = 0
        clientInfo.cameraHistoryInfoVersion = 0
        return clientInfo
    }

    /**
     * This method used to get the Execution time in UTC format.
     *
     * @param dateString - execution time
     * @return UTC date
     */
    fun convertStoredTimeToUtc(dateString: String): String {
        var returnValue = ""
        try {
            // getDateFromUtc reads the text in the default time zone and the result is formatted
            // in UTC, so a stored local time is converted to UTC. In a UTC+9 zone,
            // "…T09:00:00.000" becomes "…T00:00:00.000". Null or unparsable input gives "".
            val dateObject = getDateFromUtc(dateString)
            var formattedDate = ""
            if (dateObject != null) {
                val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                formatter.timeZone = TimeZone.getTimeZone("UTC")
                formattedDate = formatter.format(dateObject)

            }
            if (formattedDate != null) {
                returnValue = formattedDate
            }
        } catch (e: ParseException) {
            returnValue = ""
        }

        return returnValue
    }

    /**
     * This method used to convert a UTC date time to yyyyMMdd format.
     *
     * @param dateTimeString
     * @return String which contains yyyyMMdd format
     */
    fun convertUTCToYYYYMMdd(dateTimeString: String): String {
        val inputFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH)
        val outputFormatter = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        // parse throws ParseException for text that does not match the pattern, and it is not
        // caught here. The output uses the default zone as well, so no zone conversion happens.
        val date = inputFormatter.parse(dateTimeString)
        var formattedDate = ""
        if (date != null) {
            try {
                formattedDate = outputFormatter.format(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return formattedDate
    }

    /**
     * This method used to get UTC to local date.
     *
     * @param dateString
     */
    fun getUTCtoLocal(dateString: String): String {
        var returnValue = ""
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val date: Date
            date = sdf.parse(dateString)
            // The same formatter first parses the text as UTC and is then switched to the default
            // zone before formatting; this order is what converts the time. In a UTC+9 zone,
            // "…T00:00:00.000" becomes "…T09:00:00.000". Text that does not match the pattern
            // yields "".
            sdf.timeZone = TimeZone.getDefault()
            returnValue = sdf.format(date)
        } catch (e: ParseException) {
            returnValue = ""
        }

        return returnValue
    }

    /**
     * This method used to get Date form UTC
     *
     * @param utcDateString
     */
    fun getDateFromUtc(utcDateString: String?): Date? {
        var returnValue: Date? = null
        if (utcDateString != null) {
            // No time zone is set, so the text is read as a time in the default zone. Null input
            // or any parse failure returns null.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            returnValue = try {
                formatter.parse(utcDateString)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

        }
        return returnValue
    }

    /**
     * This method used to get the Current Date Time
     *
     * @return String which contains yyyyMMddHHmmss format
     */
    fun getCurrentDateTime(): String {
        // Uses the default locale and time zone and gives 14 digits with no separators.
        return SimpleDateFormat("yyyyMMddHHmmss").format(Date())
    }

    /**
     * This method used to get the sound cheki expiry date to a readable format.
     *
     * @return String which contains formatted expiry date from UTC
     */
    fun formatExpiryDate(soundChekiExpiryDate: String?): String {
        var formattedString = ""
        if (soundChekiExpiryDate != null) {
            val date = getDateFromUtc(soundChekiExpiryDate)
            if (date != null) {
                try {
                    formattedString = DateFormat.getDateInstance(
                        DateFormat.MEDIUM,
                        Locale.getDefault()
                    ).format(date)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return formattedString
    }


    /**
     * This method used to get the Audio Duration
     *
     * @return String with value
     */
    fun getAudioDuration(audioPath: String?, context: Context): String {
        return try {
            val mp = MediaPlayer.create(context, Uri.parse(audioPath))
            // Only ParseException is caught, and in that case the text "10000" is returned instead
            // of a formatted time. The player is released right after its duration is read.
            val duration = mp.duration
            mp.release()
            convertDurationToTimeFormat(duration.toLong())
        } catch (e: ParseException) {
            e.printStackTrace()
            "10000"
        }
    }

    /**
     * This method used to convert a duration in milli seconds to a time text
     *
     * @return time text in HH:mm:ss.milliseconds form
     */
    private fun convertDurationToTimeFormat(duration: Long): String {
        // Example: 3,723,456 ms gives 01:02:03.456. Hours wrap at 24, so 25 hours shows as 01. The
        // millisecond part is zero-padded to three digits, so 5 ms shows as ".005".
        val seconds = duration / 1000 % 60
        val minutes = duration / (1000 * 60) % 60
        val hours = duration / (1000 * 60 * 60) % 24
        val hour = if (hours < 10) "0$hours" else "$hours"
        val minute = if (minutes < 10) "0$minutes" else "$minutes"
        val second = if (seconds < 10) "0$seconds" else "$seconds"

        val miliSec = duration % 1000f
        return "$hour:$minute:$second." + String.format(Locale.US, "%03d", miliSec.toInt())
    }

    /**
     * This method used to check the two dates are same day or not
     *
     * @param date1
     * @param date2
     */
    fun checkSameDay(date1: Date, date2: Date): Boolean {
        val diff = date1.time - date2.time
        // Integer division by 86,400,000 truncates toward zero, so any two instants less than 24
        // hours apart, in either order, give 0. The day-of-year check then rejects pairs that
        // straddle midnight. For example, 23:00 and 01:00 the next morning are 2 hours apart but
        // fall on different days. Within 24 hours an equal day-of-year can only mean the same
        // calendar day, so the year need not be compared.
        val dayDifference = (diff / (1000 * 60 * 60 * 24)).toInt()
        if (dayDifference == 0) {
            // Calendar.getInstance() uses the default time zone, so "same day" is judged in local
            // time.
            val cal = Calendar.getInstance()
            cal.time = date1
            val day1 = cal.get(Calendar.DAY_OF_YEAR)
            cal.time = date2
            val day2 = cal.get(Calendar.DAY_OF_YEAR)
            if (day1 == day2) {
                return true
            }
        }
        return false
    }

    /**
     * This method used to add days to date
     *
     * @param date
     * @param noOfDays
     */
    fun addDaysToDate(date: String?, noOfDays: Int): String {
        var formattedDate = ""
        if (date != null) {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            try {
                val c = Calendar.getInstance()
                c.time = formatter.parse(date) as Date
                // Calendar.DATE rolls months and years over as needed, and a negative noOfDays
                // moves backward. Parsing and formatting both use the default zone, so the time of
                // day is kept. Unparsable text gives "".
                c.add(Calendar.DATE, noOfDays)
                formattedDate = formatter.format(c.time)
            } catch (esd: ParseException) {
                formattedDate = ""
            }

        }
        return formattedDate
    }

    /**
     * This method used to save image to temp directory, return that path
     *
     * @param bitmap
     * @param tempOutputPath
     * @return tempOutputPath
     */
    fun saveImageToTempFile(bitmap: Bitmap?, tempOutputPath: File?): File? {
        try {
            // A null tempOutputPath makes File(null) throw; the exception is caught and null is
            // returned. When bitmap is null, the file is still created or truncated to zero bytes.
            val file = File(tempOutputPath?.absolutePath)
            val stream = FileOutputStream(file)
            if (bitmap != null)
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    stream
                )
            stream.flush()
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tempOutputPath
    }

    /**
     * This method used to save the image of the view as PNG to the given path
     *
     * @param view
     * @param selectedOutputPath
     * @return selectedOutputPath
     */
    fun getSaveImageFilePath(view: ImageView, selectedOutputPath: String): String {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        // The output is always 600 by 800 pixels, whatever the view's aspect ratio. The path is
        // returned even if writing failed.
        val mutableBitmaps = Bitmap.createScaledBitmap(bitmap, 600, 800, true)

        try {
            val file = File(selectedOutputPath)
            val stream = FileOutputStream(file)
            mutableBitmaps.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            stream.close()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return selectedOutputPath
    }

    /**
     * This method used to save the downloaded sound cheki info with its image and audio paths to the database.
     * @param context
     * @param soundChekiDataModel
     * @return true if storage operation is done
     */
    fun saveSoundChekiDownloadedToDB(
        context: Context,
        soundChekiDataModel: BackupDataModel,
        dbContext: DatabaseHandler?,
        imagePath: String,
        audioPath: String
    ): Boolean {

        var downloadStatus: Int
        val expiryDate: String

        // Only IOException is caught around this block, so a null creationDateTime or
        // firmwareVersion throws NullPointerException out of this method.
        try {

            downloadStatus = try {
                // A null downloadStatus makes !! throw, which is caught here and replaced by 0. In
                // the same way, a null expiry date becomes "0" below.
                soundChekiDataModel.downloadStatus!!
            } catch (anfe: Exception) {
                anfe.printStackTrace()
                0
            }

            expiryDate = try {
                soundChekiDataModel.soundChekiExpiryDate!!
            } catch (anfe: Exception) {
                anfe.printStackTrace()
                "0"
            }


            // If ANDROID_ID is null, a fresh random UUID is used, so each such call stores a
            // different device id.
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: UUID.randomUUID().toString()

            with(soundChekiDataModel) {

                @Suppress("DEPRECATION")
                val soundChekiDataModel =
                    SoundChekiDataModel(
                        uId,
                        imagePath,
                        audioPath,
                        urlPath,
                        getUTCtoLocal(creationDateTime!!),
                        imageUploadStatus,
                        audioUploadStatus,
                        deleteStatus,
                        deviceId,
                        firmwareVersion!!,
                        downloadStatus,
                        0,
                        expiryDate
                    )

                soundChekiDataModel.apply {
                    // Inside apply, this is the new SoundChekiDataModel, so this@with is needed to
                    // read the password from the BackupDataModel.
                    password = this@with.password
                }
                // When dbContext is null nothing is stored, yet the method still returns true.
                dbContext?.insertImageToTable(soundChekiDataModel)
            }
            return true
        } catch (e: IOException) {
            e.printStackTrace()

        }
        return false
    }

    /**
     * This method used to log the print image faceDetection.
     *
     * @param uri
     * @param function
     * @param context
     * @param imageId
     */
    fun logPrintImage(uri: Uri, function: PrintFunction, context: Context, imageId: String) {
        // This runs in a new scope on the Default dispatcher and returns at once. The analysis is
        // not tied to any lifecycle and the caller cannot cancel it.
        CoroutineScope(Dispatchers.Default).launch {

            val useCase = ImageAnalysisUseCase(uri, context)
            val model = useCase.invoke()
            WeldevikAnalytics.shared.logPrintImage(
                imageId,
                function,
                model.faceCount,
                model.smileFaceCount,
                model.labels,
                model.photoText
            )
        }
    }

    /**
     * This method used to validate the image size with the supported size of camera.
     * @param imagePath
     * @param context
     * @return true if it supported by camera
     */
    fun isPrintImageSizeSupportedByCamera(imagePath: String, context: Context?): Boolean {

        if (context != null) {
            // The result is false when context is null, when no weldevikInfo or supportJpegSize is
            // known, or when the size check fails. A missing file has length 0.
            val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
            val supportJpegSize = weldevikInfo?.supportJpegSize

            supportJpegSize?.apply {
                val file = File(imagePath)

                val size = file.length()

                if (ImageUtil.isSupportedPrintImageSize(size, supportJpegSize.toInt())) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This method used to remove jagged edges from canvas
     *
     * @param views
     */
    fun removeJaggedEdges(vararg views: View) {
        for (view in views) {
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isFilterBitmap = true
            // Each view gets its own software layer, drawn with an anti-aliased, bitmap-filtering
            // paint.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
        }
    }

    /**
     * This method used to check image orientation and return bitmap.
     *
     * @param imageFile
     */
    fun checkExifInterface(imageFile: File?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeFile(imageFile?.absolutePath)
            // The bitmap is decoded before EXIF is read, so if reading EXIF throws IOException the
            // unrotated bitmap is still returned. A null imageFile throws NullPointerException
            // here, which the IOException handler does not catch.
            val ei = ExifInterface(imageFile!!.absolutePath)
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

            val matrix = Matrix()
            // NORMAL, UNDEFINED and any other value leave the identity matrix, so the bitmap keeps
            // its decoded orientation.
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.preScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.preScale(1f, -1f)
                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    // preScale is applied to points before the existing rotation, so TRANSPOSE
                    // mirrors horizontally first and then rotates by -90 degrees. Using postScale
                    // instead would change the result.
                    matrix.postRotate(-90f)
                    matrix.preScale(-1f, 1f)
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    // Same order as TRANSPOSE, but the mirror is vertical before the -90 degree
                    // rotation.
                    matrix.postRotate(-90f)
                    matrix.preScale(1f, -1f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }
            bitmap = bitmap?.let { Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true) }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * This method used to load the local web view url.
     * @param context
     * @param constant base url of the page
     * @param onWebViewContentGenerated receives the url of the page
     */
    fun loadWebViewForCorrespondingPages(context: Context, constant: String, onWebViewContentGenerated: (String) -> Unit) {
        // Only these two exact base URLs are handled; for any other value the callback is never
        // invoked.
        if (constant == "file:///android_asset/privacy_policy/") {
            val baseUrl = constant + getFolderTitleOfAppRegion(DialogHelper.preferences.currentAppRegion) +
                    "/" + context.getString(R.string.privacy_policy_html)
            onWebViewContentGenerated.invoke(baseUrl)
        } else if (constant == "file:///android_asset/terms_of_use/") {
            val baseUrl = constant + context.getString(R.string.terms_of_use_html)
            onWebViewContentGenerated.invoke(baseUrl)
        }
    }
}
