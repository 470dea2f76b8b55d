package com.elsadex.instaxminiplay.googleanalytics

import android.content.Context
import com.elsadex.instaxminiplay.util.Preferences
import com.google.firebase.crashlytics.FirebaseCrashlytics

//to log non fatal or custom crashes to Crashlytics
object AppEventHandler {

    private var context: Context? = null
    private var preferences : Preferences? = null
    /**
     * This function initialises the preferences object and firebase
     */
    fun initAppEventHandler(context: Context) {
        // Must run before any log call: the log methods apply !! to preferences, which throws
        // while it is still null.
        this.context = context
        preferences = Preferences(context)
        FirebaseAnalyticsHelper.initFirebase(context)
    }

    /**
     * This function logs Non fatal or Custom crash events to Crashlytics
     * @param errorCode
     * @param message Exception description
     */
    fun logNonFatalEvent(errorCode: Int, message: String) {
        // Nothing reaches Crashlytics while analytics is disabled in preferences.
        if (preferences?.isAnalyticsEnabled!!){
            FirebaseCrashlytics.getInstance().setCustomKey("nserror-code", errorCode)
            FirebaseCrashlytics.getInstance().setCustomKey("nserror-domain", "com.elsadex.instaxminiLiPlayChina")
            FirebaseCrashlytics.getInstance().setCustomKey("NSLocalizedDescription", message)
            // Custom keys stay set for later reports, so keys from earlier calls can ride along;
            // the exception message is always "Non fatal".
            FirebaseCrashlytics.getInstance().recordException(Exception("Non fatal"))
        }
    }

    /**
     * This function logs Non fatal or Custom crash events to Crashlytics
     * Authentication
     * DownloadManager
     * @param value
     * @param status Exception description
     * @param userId String
     * @param duringLogin Boolean to decide if log is done duringLogin (to differentiate FileId and Username)
     */
    fun logNonFatalEventAuthentication(value: Int, status: String, userId: String?, duringLogin: Boolean = false) {

        if (preferences?.isAnalyticsEnabled!!) {
            // The same userId is stored under "Username" during login and "FileId" otherwise.
            var key = if(duringLogin)
                "Username"
            else
                "FileId"

            // A null userId sets no key and leaves any earlier value in place.
            userId?.let {
                FirebaseCrashlytics.getInstance().setCustomKey(key, it)
            }

            logNonFatalEvent(value, status)
        }

    }

    /**
     * This function logs Non fatal or Custom crash events to Crashlytics
     * Authentication
     * DownloadManager
     * @param value
     * @param message Exception description
     * @param uid String
     * @param failedUidCount String
     * @param userId String
     */
    fun logNonFatalEventV2DownloadStatusUpdate(
        value: Int,
        message: String,
        uid: String? = "",
        failedUidCount: String? = "",
        userId: String? = ""
    ) {

        if (preferences?.isAnalyticsEnabled!!) {

            // A null argument skips its key, but the defaults are empty strings, so omitted
            // arguments overwrite keys with "".
            uid?.let {
                FirebaseCrashlytics.getInstance().setCustomKey("Uid", it)
            }

            failedUidCount?.let {
                FirebaseCrashlytics.getInstance().setCustomKey("FailedUidCount", it)
            }

            userId?.let {
                FirebaseCrashlytics.getInstance().setCustomKey("Username", it)
            }

            // The analytics check runs again inside, with the same result.
            logNonFatalEvent(value, message)
        }

    }

}
