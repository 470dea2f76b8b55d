/*
 * Wraps one private SharedPreferences file in typed getters and setters, so each property reads
 * its key on every access and writes back asynchronously through apply(). Values tied to one
 * camera are stored under keys made by prefixing the camera id, and dates are kept as strings
 * converted by Helper. A missing key falls back to a default chosen per property: every
 * show-prefixed flag defaults to true, and the counters default to 0. Flash, timer and region are
 * stored as enum names or ints and mapped back on read, with an unknown value falling back to a
 * fixed default.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.content.SharedPreferences
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.TimerOption
import java.util.Date
import java.util.UUID

class Preferences(context: Context) {

    /**
     * These strings are the keys already saved on devices, so renaming one makes its old value
     * unreadable and its getter returns the default. IS_IMAGE_SHARE is the only public key, so
     * other code can refer to it.
     */
    companion object {
        /**
         * Changing this name opens a different, empty file, and every getter then returns its
         * default.
         */
        private const val FILE_NAME =
            "com.elsadex.instaxminiLiPlayChina.preferences"
        private const val CAMERA_ID = "cameraId"
        private const val CAMERA_FLASH = "flash_option"
        private const val CAMERA_TIMER = "timer_option"
        private const val NOTIFICATION_MESSAGE_ID = "notification_message_id"
        private const val PASSWORD = "password"
        private const val LAST_DEVICE_NAME = "lastDeviceName"
        private const val LAST_DEVICE_ADDRESS = "lastDeviceAddress"
        private const val FIRST_RUN = "firstRun"
        private const val IS_REMOTE_GA_ENABLED = "is_remote_config_enabled"
        private const val IS_LOG_START = "is_log_start"
        private const val PRINT_IMAGE_COUNT = "printImageCount"
        private const val REMOTE_PRINT_IMAGE_COUNT = "RemotePrintImageCount"
        private const val TRANSFERRED_IMAGE_COUNT = "transferImageCount"
        private const val USER_ID_FOR_GA = "userIdForGA"
        private const val USER_ID = "userId"
        private const val ANALYTICS_ENABLED = "analyticsEnabled"
        private const val FCM_TOKEN = "fcmToken"
        private const val REVIEW_REQUESTED_TIME = "reviewRequestedTime"
        private const val FW_LAST_UPDATED_VERSION = "fwUpdatedProgramNumber"
        const val IS_IMAGE_SHARE = "isImageShare"
        private const val FIRST_RUN_SHORTCUT = "first_run_shortcut"
        private const val FIRST_RUN_CAMERA_MODE = "first_run_camera_mode"
        private const val FIRST_RUN_PRINT = "first_run_print"
        private const val FIRST_RUN_PRINT_GALLERY = "first_run_print_gallery"
        private const val FIRST_RUN_SOUND = "first_run_sound"
        private const val IS_UP_GUIDANCE_REQUIRED = "isUpGuidanceRequired"
        private const val STORAGE_MIGRATION = "FILE_STORAGE_MIGRATION"
        private const val SHOW_LOG_COLLECTION_DESCRIPTION = "show_log_collection_description"
        private const val SHOW_REGION_SELECTION = "show_region_selection"
        private const val SHOW_PRIVACY_POLICY = "show_privacy_policy"
        private const val SHOW_NEW_TERMS_OF_USE = "show_new_terms_of_use"
        private const val CURRENT_APP_REGION = "current_app_region"
        private const val PRIVACY_POLICY_VERSION = "privacy_policy_version"
        private const val TERMS_OF_USE_VERSION = "terms_of_use_version"
        private const val SOUND_CHEKI_DOWNLOAD_ENABLE_STATUS = "soundChekiDownloadStatus"
        private const val SOUND_CHEKI_DOWNLOAD_FIRST_RUN = "soundChekiDownloadFirstRun"
        private const val WALK_THROUGH_STATUS = "walk_through_status"
        private const val SHOW_TERMS_OF_USE = "show_terms_of_use"
        private const val V2_SOUND_CHEKI_DOWNLOAD_ENABLE_STATUS =
            "v2SoundChekiDownloadEnableStatus"
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Returns the combined string written by setCameraIdDateIsToShowTransferImageGuidence, so
     * callers must split it on "_" themselves; it is null when nothing was saved for this camera.
     */
    fun getCameraIdDateIsToShowTransferImageGuidence(cameraId: String): String? {
        val currentDate = preferences.getString("fw_show_popup_" + cameraId, null)
        return currentDate
    }

    /**
     * Gives an empty string instead of null when no firmware version was saved for this camera.
     */
    fun getFirmwareVerionLoggedOnAnalyticsFor(cameraId: String): String {
        return preferences.getString("fw_for_ga_" + cameraId, null) ?: ""
    }

    /**
     * Reads the string saved by setLastCameraRegisterDate and leaves parsing to
     * Helper.getDateFromUtc; the string is null when this camera was never registered.
     */
    fun getLastCameraRegisterDate(cameraId: String): Date? {
        val dateAsString = preferences.getString("register_" + cameraId, null)
        return Helper.getDateFromUtc(dateAsString)
    }

    /**
     * Saves the flag and the date as one string joined by "_": for example, the flag "true" and
     * date d are stored as "true_d".
     */
    fun setCameraIdDateIsToShowTransferImageGuidence(
        cameraId: String,
        date: String,
        isDontshowbuttonclicked: String
    ) {
        preferences.edit().putString(
            "fw_show_popup_" + cameraId,
            isDontshowbuttonclicked + "_" + date
        ).apply()
    }

    fun setFirmwareVerionLoggedOnAnalyticsFor(cameraId: String, fwVersion: String) {
        preferences.edit().putString("fw_for_ga_" + cameraId, fwVersion).apply()
    }

    /**
     * Stores the string from Helper.getCurrentDate, which getLastCameraRegisterDate later passes
     * to Helper.getDateFromUtc, so the two formats must match.
     */
    fun setLastCameraRegisterDate(cameraId: String) {

        val currentDate = Helper.getCurrentDate()
        preferences.edit().putString("register_" + cameraId, currentDate).apply()
    }

    /**
     * This int status and the V2 boolean below use separate keys and do not affect each other;
     * this one is 0 when unset.
     */
    fun getSoundChekiDownloadEnableStatus(): Int {
        return preferences.getInt(SOUND_CHEKI_DOWNLOAD_ENABLE_STATUS, 0)
    }

    fun setSoundChekiDownloadEnableStatus(soundChekiDownloadStatus: Int) {
        preferences.edit()
            .putInt(SOUND_CHEKI_DOWNLOAD_ENABLE_STATUS, soundChekiDownloadStatus)
            .apply()
    }

    /**
     * Defaults to true when unset, unlike the int status above.
     */
    fun getV2SoundChekiDownloadEnableStatus(): Boolean {
        return preferences.getBoolean(V2_SOUND_CHEKI_DOWNLOAD_ENABLE_STATUS, true)
    }

    fun setV2SoundChekiDownloadEnableStatus(soundChekiDownloadStatus: Boolean) {
        preferences.edit()
            .putBoolean(V2_SOUND_CHEKI_DOWNLOAD_ENABLE_STATUS, soundChekiDownloadStatus)
            .apply()
    }

    /**
     * Stays true until setSoundChekiDownloadFirstRun(false) is called.
     */
    fun isSoundChekiDownloadFirstRun(): Boolean {
        return preferences.getBoolean(SOUND_CHEKI_DOWNLOAD_FIRST_RUN, true)
    }

    fun setSoundChekiDownloadFirstRun(bool: Boolean) {
        preferences.edit().putBoolean(SOUND_CHEKI_DOWNLOAD_FIRST_RUN, bool).apply()
    }

    /**
     * Falls back to "NA" when unset. Setting null removes the key, as SharedPreferences.Editor
     * specifies, so the next read gives "NA" again rather than null.
     */
    var cameraId: String?
        get() = preferences.getString(CAMERA_ID, "NA")
        set(value) = preferences.edit().putString(CAMERA_ID, value).apply()

    var flashOption: FlashOption
        get() {
            // The setter stores the enum name, so "ON" reads back as ON, while a missing key or
            // any other string gives AUTO. A new FlashOption member would also read back as AUTO
            // unless it is added to this when.
            val flashOption =
                preferences.getString(CAMERA_FLASH, FlashOption.AUTO.name)
            return when (flashOption) {
                "ON" -> FlashOption.ON
                "OFF" -> FlashOption.OFF
                "AUTO" -> FlashOption.AUTO
                else -> FlashOption.AUTO
            }
        }
        set(value) = preferences.edit().putString(CAMERA_FLASH, value.name).apply()

    var timerOption: TimerOption
        get() {
            // Works like flashOption: the stored name is matched to a member, and a missing or
            // unmatched value gives OFF.
            val timerOption = preferences.getString(CAMERA_TIMER, TimerOption.OFF.name)
            return when (timerOption) {
                "OFF" -> TimerOption.OFF
                "TWO_SECONDS" -> TimerOption.TWO_SECONDS
                "TEN_SECONDS" -> TimerOption.TEN_SECONDS
                else -> TimerOption.OFF
            }
        }
        set(value) = preferences.edit().putString(CAMERA_TIMER, value.name).apply()

    /**
     * Returns a fixed default string until a password is saved.
     */
    var password: String?
        get() = preferences.getString(PASSWORD, "0000")
        set(value) = preferences.edit().putString(PASSWORD, value).apply()

    var isFirstRun: Boolean
        get() = preferences.getBoolean(FIRST_RUN, true)
        set(value) = preferences.edit().putBoolean(FIRST_RUN, value).apply()

    var isRemoteGAenabled: Boolean
        get() = preferences.getBoolean(IS_REMOTE_GA_ENABLED, true)
        set(value) = preferences.edit().putBoolean(IS_REMOTE_GA_ENABLED, value).apply()

    var isLogStart: Boolean
        get() = preferences.getBoolean(IS_LOG_START, true)
        set(value) = preferences.edit().putBoolean(IS_LOG_START, value).apply()

    var shouldGetCameraLogOnEveryTime: Boolean
        get() = preferences.getBoolean("shouldGetCameraLogOnEveryTime", false)
        set(value) = preferences.edit().putBoolean("shouldGetCameraLogOnEveryTime", value).apply()

    /**
     * Saved as two separate keys, and read as a pair only when both name and address exist; if
     * either is missing, the result is null.
     */
    var lastConnectedDevice: Pair<String, String>?
        get() {
            val name = preferences.getString(LAST_DEVICE_NAME, null)
            val address = preferences.getString(LAST_DEVICE_ADDRESS, null)

            return if (name != null && address != null) {
                Pair(name, address)
            } else {
                null
            }
        }
        set(value) {
            // A non-null pair writes the name and the address in two separate commits.
            if (value != null) {
                preferences.edit().putString(LAST_DEVICE_NAME, value.first).apply()
                preferences.edit().putString(LAST_DEVICE_ADDRESS, value.second).apply()
            } else {
                // Putting null removes both keys, so the getter returns null afterwards.
                preferences.edit().putString(LAST_DEVICE_NAME, null).apply()
                preferences.edit().putString(LAST_DEVICE_ADDRESS, null).apply()
            }
        }

    /**
     * The setter stores the value as given, so counting a print means reading, adding one and
     * writing back in the caller.
     */
    var directPrintCount: Int
        get() = preferences.getInt(PRINT_IMAGE_COUNT, 0)
        set(value) = preferences.edit().putInt(PRINT_IMAGE_COUNT, value).apply()

    var remoteShootPrintCount: Int
        get() = preferences.getInt(REMOTE_PRINT_IMAGE_COUNT, 0)
        set(value) = preferences.edit().putInt(REMOTE_PRINT_IMAGE_COUNT, value).apply()

    var transferredImageCount: Int
        get() = preferences.getInt(TRANSFERRED_IMAGE_COUNT, 0)
        set(value) = preferences.edit().putInt(TRANSFERRED_IMAGE_COUNT, value).apply()

    /**
     * A result of 0 means no terms-of-use version has been saved yet.
     */
    var currentTermsOfUSeVersion: Int
        get() = preferences.getInt(TERMS_OF_USE_VERSION, 0)
        set(value) = preferences.edit().putInt(TERMS_OF_USE_VERSION, value).apply()

    /**
     * A result of 0 means no privacy policy version has been saved yet.
     */
    var currentPrivacyPolicyVersion: Int
        get() = preferences.getInt(PRIVACY_POLICY_VERSION, 0)
        set(value) = preferences.edit().putInt(PRIVACY_POLICY_VERSION, value).apply()

    /**
     * Stored as AppRegion.value. When unset, OTHER.value is read, and AppRegion.parse turns the
     * int back into a member.
     */
    var currentAppRegion: AppRegion
        get() {
            val cameraType = preferences.getInt(
                CURRENT_APP_REGION,
                AppRegion.OTHER.value
            )
            return AppRegion.parse(cameraType)
        }
        set(type) = preferences.edit().putInt(CURRENT_APP_REGION, type.value).apply()

    /**
     * On the first read a random UUID is made and saved, so later reads return the same id. The
     * getter never returns null.
     */
    var userIdForGA: String
        get() {
            var userId = preferences.getString(USER_ID_FOR_GA, null)
            if (userId == null) {
                userId = UUID.randomUUID().toString()
                preferences.edit().putString(USER_ID_FOR_GA, userId).apply()
            }
            return userId
        }
        set(value) = preferences.edit().putString(USER_ID_FOR_GA, value).apply()

    var userId: String?
        get() = preferences.getString(USER_ID, null)
        set(value) = preferences.edit().putString(USER_ID, value).apply()

    /**
     * Analytics stays off until this is set to true.
     */
    var isAnalyticsEnabled: Boolean
        get() = preferences.getBoolean(ANALYTICS_ENABLED, false)
        set(value) = preferences.edit().putBoolean(ANALYTICS_ENABLED, value).apply()

    var fcmToken: String?
        get() = preferences.getString(FCM_TOKEN, null)
        set(value) = preferences.edit().putString(FCM_TOKEN, value).apply()

    /**
     * A result of 0 means no time has been saved.
     */
    var reviewRequestedTime: Long
        get() = preferences.getLong(REVIEW_REQUESTED_TIME, 0)
        set(value) = preferences.edit().putLong(REVIEW_REQUESTED_TIME, value).apply()

    /**
     * Defaults to true, so guidance is needed until this is set to false.
     */
    var isUpGuidanceRequired: Boolean
        get() = preferences.getBoolean(IS_UP_GUIDANCE_REQUIRED, true)
        set(value) = preferences.edit().putBoolean(IS_UP_GUIDANCE_REQUIRED, value).apply()

    /**
     * Stays false until the walkthrough is marked complete.
     */
    var isWalkThroughCompleted: Boolean
        get() = preferences.getBoolean(WALK_THROUGH_STATUS, false)
        set(value) = preferences.edit().putBoolean(WALK_THROUGH_STATUS, value).apply()

    /**
     * This property's stored key is named differently from the property itself, and keeping the
     * key unchanged preserves values already saved.
     */
    var showFrameSetTutorial: Boolean
        get() = preferences.getBoolean(FIRST_RUN_SHORTCUT, true)
        set(value) = preferences.edit().putBoolean(FIRST_RUN_SHORTCUT, value).apply()
    /**
     * Like the other tutorial flags, this one defaults to true, so the tutorial shows until the
     * flag is cleared.
     */
    var showLiveViewTutorial: Boolean
        get() = preferences.getBoolean(FIRST_RUN_CAMERA_MODE, true)
        set(value) = preferences.edit().putBoolean(FIRST_RUN_CAMERA_MODE, value).apply()
    var showPrintTutorial: Boolean
        get() = preferences.getBoolean(FIRST_RUN_PRINT, true)
        set(value) = preferences.edit().putBoolean(FIRST_RUN_PRINT, value).apply()
    var showPrintGalleryTutorial: Boolean
        get() = preferences.getBoolean(FIRST_RUN_PRINT_GALLERY, true)
        set(value) = preferences.edit().putBoolean(FIRST_RUN_PRINT_GALLERY, value).apply()
    var showSoundCheckiTutorial: Boolean
        get() = preferences.getBoolean(FIRST_RUN_SOUND, true)
        set(value) = preferences.edit().putBoolean(FIRST_RUN_SOUND, value).apply()
    /**
     * Stays false until the storage migration is marked as done.
     */
    var storageMigrated: Boolean
        get() = preferences.getBoolean(STORAGE_MIGRATION, false)
        set(value) = preferences.edit().putBoolean(STORAGE_MIGRATION, value).apply()
    var showLogCollection: Boolean
        get() = preferences.getBoolean(SHOW_LOG_COLLECTION_DESCRIPTION, true)
        set(value) = preferences.edit().putBoolean(SHOW_LOG_COLLECTION_DESCRIPTION, value).apply()
    var showRegionSelection: Boolean
        get() = preferences.getBoolean(SHOW_REGION_SELECTION, true)
        set(value) = preferences.edit().putBoolean(SHOW_REGION_SELECTION, value).apply()
    var showTermsOfUse: Boolean
        get() = preferences.getBoolean(SHOW_TERMS_OF_USE, true)
        set(value) = preferences.edit().putBoolean(SHOW_TERMS_OF_USE, value).apply()
    var showPrivacyScreen: Boolean
        get() = preferences.getBoolean(SHOW_PRIVACY_POLICY, true)
        set(value) = preferences.edit().putBoolean(SHOW_PRIVACY_POLICY, value).apply()
    var showNewTermsOfUse: Boolean
        get() = preferences.getBoolean(SHOW_NEW_TERMS_OF_USE, true)
        set(value) = preferences.edit().putBoolean(SHOW_NEW_TERMS_OF_USE, value).apply()
    /**
     * Defaults to false. The key constant is public so other code can use the same key.
     */
    var isImageShare: Boolean
        get() = preferences.getBoolean(IS_IMAGE_SHARE, false)
        set(value) = preferences.edit().putBoolean(IS_IMAGE_SHARE, value).apply()
    /**
     * Defaults to -1 when no firmware update has been recorded, which keeps it apart from any
     * saved program number of 0 or above.
     */
    var fwUpdatedProgramNumber: Int
        get() = preferences.getInt(FW_LAST_UPDATED_VERSION, -1)
        set(value) = preferences.edit().putInt(FW_LAST_UPDATED_VERSION, value).apply()
}
