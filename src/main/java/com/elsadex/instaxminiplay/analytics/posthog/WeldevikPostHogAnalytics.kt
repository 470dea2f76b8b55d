/*
 * Sends the app's analytics events to PostHog through one client, normally the one held by the
 * shared instance. initPostHogAnalytics must run first. Until it assigns postHogAnalytics, every
 * logging method still builds its Properties, but logPostHogEvent then drops them, because capture
 * is reached through a null-safe call. Each public log method takes its values from its arguments,
 * from WeldevikDm1Service's current weldevikInfo or from WeldevikApplication, keys them by
 * Parameters names and passes a GAEvents name to logPostHogEvent. That method adds the userProps
 * map under the $set key to every event that has Properties; userProps holds the user id set at
 * init and the region set by setRegionLogging.
 */
package com.elsadex.instaxminiplay.analytics.posthog

import android.content.Context

import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.models.SubTotalLogInfoDm1
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.BgType
import com.elsadex.instaxminiplay.analytics.Cause
import com.elsadex.instaxminiplay.analytics.Download
import com.elsadex.instaxminiplay.analytics.Function
import com.elsadex.instaxminiplay.analytics.GAEvents
import com.elsadex.instaxminiplay.analytics.ImageFilter
import com.elsadex.instaxminiplay.analytics.Parameters
import com.elsadex.instaxminiplay.analytics.StartType
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.googleanalytics.CameraRemoteCaptureLabel
import com.elsadex.instaxminiplay.googleanalytics.SoundChekiUploadLabel
import com.elsadex.instaxminiplay.util.AppRegion
import com.elsadex.instaxminiplay.util.Constants
import com.elsadex.instaxminiplay.util.PrinterType
import com.elsadex.instaxminiplay.util.extensions.WeldevikInfoExtensions

import com.posthog.android.Options
import com.posthog.android.PostHog
import com.posthog.android.Properties

class WeldevikPostHogAnalytics {

    /**
     * Null until initPostHogAnalytics assigns it. Every capture and optOut goes through ?., so
     * calls made before init do nothing, as do calls after an init that threw while building the
     * client.
     */
    private var postHogAnalytics: PostHog? = null

    companion object {
        val TAG: String = "WeldevikAnalytics"
        /**
         * Callers are expected to share this one instance. An WeldevikPostHogAnalytics built with
         * the constructor has its own null postHogAnalytics and logs nothing until it is
         * initialised itself.
         */
        val shared: WeldevikPostHogAnalytics by lazy {
            SharedInstanceHolder.getInstance()
        }
    }

    /**
     * Kotlin creates this object, and with it sharedAnalytics, on first access. The lazy shared
     * property reads it only once, so every later read of shared returns that same instance and
     * the same client and userProps.
     */
    private object SharedInstanceHolder {
        private val sharedAnalytics = WeldevikPostHogAnalytics()
        fun getInstance() = sharedAnalytics
    }

    private val POSTHOG_API_KEY: String = Constants.POSTHOG_API_KEY
    /**
     * This ingestion host is the same for every AppRegion. setRegionLogging only tags events with
     * a region; it does not change where they are sent.
     */
    private val POSTHOG_HOST: String = "https://eu.posthog.com"
    /**
     * Built by concatenation because a "$set" literal in Kotlin would be read as a string template
     * naming a variable called set. The result is the key under which logPostHogEvent attaches
     * userProps, which PostHog reads as person properties to set.
     */
    private val postHogUserPropertiesSet: String = "$" + "set"

    /**
     * The same key is used twice: once as the property passed to identify, and once as the
     * userProps entry. The id therefore goes out at identify time and again with each later event
     * that has Properties.
     */
    private val userIdKey: String = "user_id"
    /**
     * Public and mutable, and shared by every event this instance logs. logPostHogEvent puts this
     * map into each event that has Properties, so an entry changed here, such as the region,
     * appears on events logged after the change.
     */
    var userProps: MutableMap<String, Any> = mutableMapOf()

    // Splits the text into chunks of splitSize characters; the trailing separator of the last chunk is removed
    private fun splitDateData(text: String, splitSize: Int = 100): ArrayList<String> {
        val list = ArrayList<String>()
        val length = text.length

        var index = 0

        // Text no longer than splitSize comes back as a single unchanged element, even if it ends
        // in a comma. The suffix strip below runs only on the chunked path.
        if (text.length <= splitSize) {
            return arrayListOf(text)
        }

        // Cuts by character count, not at commas, so one entry can be split across two chunks. For
        // 250 characters and the default 100 the chunks are [0,100), [100,200) and [200,250);
        // coerceAtMost clamps the last end to the text length.
        while (index < length) {
            list.add(text.substring(index, length.coerceAtMost(index + splitSize)))
            index += splitSize

        }

        if (list.isNotEmpty()) {
            val lastElement = list[list.size - 1]
            list[list.size - 1] = lastElement.removeSuffix(",")
        }

        // Holds at least one element for any input. An empty string passes the early return and
        // yields a single empty chunk.
        return list
    }

    /**
     * Analytics Direct Print + Bluetooth Connect + Image Edit Screens
     */

    fun directPrintSuccess(
        dateTime: String,
        imageZoom: Int,
        imageRotation: Int,
        imageFilter: String,
        brightness: Int,
        contrast: Int,
        saturation: Int,
        imageId: String
    ){

        // The device id is read from the service's weldevikInfo at the moment this method runs,
        // not passed in. The other values are sent as the caller gives them.
        var logName = GAEvents.DIRECT_PRINT_PRINT_SUCCESS.eventName
        var logParams = Properties()
        // When no device info is available, weldevikInfo is null and null is passed as the device
        // id.
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo

        logParams.putValue(Parameters.IMAGE_ID.paramName, imageId)
        logParams.putValue(Parameters.DEVICE_ID.paramName, weldevikInfo?.deviceId)
        logParams.putValue(Parameters.DATE_TIME.paramName, dateTime)
        logParams.putValue(Parameters.IMAGE_ZOOM.paramName, imageZoom)
        logParams.putValue(Parameters.IMAGE_ROTATION.paramName, imageRotation)
        logParams.putValue(Parameters.IMAGE_FILTER.paramName, imageFilter)
        logParams.putValue(Parameters.IMAGE_CORRECTION_BRT.paramName, brightness)
        logParams.putValue(Parameters.IMAGE_CORRECTION_CON.paramName, contrast)
        logParams.putValue(Parameters.IMAGE_CORRECTION_SAT.paramName, saturation)

        logPostHogEvent(logName, logParams)
    }
    // Download cancel
    fun downloadCancel(function: Function){
        // Function is sent by its value string under FUNCTION, the same key downloadFailure,
        // logPrintFailure and uploadFailure use.
        var logName = GAEvents.DOWNLOAD_CANCEL.eventName
        var logParams = Properties()
        logParams.putValue(Parameters.FUNCTION.paramName, function.value)
        logPostHogEvent(logName, logParams)
    }

    // Download failure
    fun downloadFailure(function: Function, errorCode: String, retryCount: Int){
        // Uses the same three keys as uploadFailure and differs only by event name. The error code
        // and retry count are sent exactly as given.
        var logName = GAEvents.DOWNLOAD_FAILURE.eventName
        var logParams = Properties()
        logParams.putValue(Parameters.FUNCTION.paramName, function.value)
        logParams.putValue(Parameters.RETRY_COUNT.paramName, retryCount)
        logParams.putValue(Parameters.ERROR_CODE.paramName, errorCode)
        logPostHogEvent(logName, logParams)
    }

    /**
     * Enable/Disable Analytics
     */
    fun enablePostHogAnalytics(isAnalyticsEnabled: Boolean,context : Context) {
        // Enabled maps to optOut(false) and disabled to optOut(true). With no client yet nothing
        // is stored, so a choice made before initPostHogAnalytics is not applied by this call and
        // must be made again after init.
        if (isAnalyticsEnabled){
            postHogAnalytics?.optOut(false)
        } else{
            postHogAnalytics?.optOut(true)
        }
    }

    /**
     * Init Analytics
     */
    fun initPostHogAnalytics(context : Context) {
        try {
            // The client is assigned before the later steps. If setSingletonInstance, identify or
            // setRegionLogging throws, the catch leaves this client in place, but user_id or
            // region may be missing from userProps. Lifecycle and screen-view events are captured
            // by the library itself and do not pass through logPostHogEvent.
            postHogAnalytics = PostHog.Builder(context, POSTHOG_API_KEY, POSTHOG_HOST)
                .captureApplicationLifecycleEvents()
                .recordScreenViews()
                .collectDeviceId(false)
                .build()

            PostHog.setSingletonInstance(postHogAnalytics)

            // identify uses the stored user id as the distinct id and also sends it as a user_id
            // property. The next line copies the same id into userProps, so events captured later
            // carry it under $set too.
            postHogAnalytics?.identify(DialogHelper.preferences.userIdForGA, Properties().putValue(userIdKey, DialogHelper.preferences.userIdForGA))
            userProps[userIdKey] = DialogHelper.preferences.userIdForGA

            // Called with its default argument, so the region comes from the saved preference as
            // it is at init time.
            setRegionLogging()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * OOBE Home Screens
     */
    fun logAppPermissionEvent(bluetooth: String, notification: String, photos: String) {
        var logName = GAEvents.APP_PERMISSION.eventName
        var logParams = Properties()
        logParams.putValue(Parameters.BLUETOOTH.paramName, bluetooth)
        logParams.putValue(Parameters.NOTIFICATION.paramName, notification)
        logParams.putValue(Parameters.PHOTOS.paramName, photos)
        logPostHogEvent(logName, logParams)
    }


    fun logAppSettings(download : Download) {
        // Sends the same DOWNLOAD key as logSettingsDownload, under the APP_SETTINGS event name
        // instead.
        var logName = GAEvents.APP_SETTINGS.eventName
        var logParams = Properties()
        logParams.putValue(Parameters.DOWNLOAD.paramName, download.value)
        logPostHogEvent(logName, logParams)
    }

    fun logAppStartEvent(
        startType: StartType,
        startTypeDetail: String?,
        fcmToken: Array<String>?,
        firebaseInstallationID: String?
    ){
        var logName = GAEvents.APP_START.eventName
        var logParams = Properties()
        logParams.putValue(Parameters.FB_INSTALLED_ID.paramName, firebaseInstallationID)

        // Token keys are numbered from 1. Two tokens give the FCM_TOKEN_ name followed by 1 and by
        // 2. A null array adds no token keys, and so does an empty one.
        fcmToken?.let {
            fcmToken.forEachIndexed { index, fcmToken ->
                logParams.putValue(Parameters.FCM_TOKEN_.paramName + (index + 1), fcmToken)
            }
        }
        // The start type is sent by its value string; the detail string is sent as given.
        logParams.putValue(Parameters.START_TYPE.paramName, startType.value)
        logParams.putValue(Parameters.START_TYPE_DETAIL.paramName, startTypeDetail)

        logPostHogEvent(logName, logParams)
    }

    /**
     * BT Connecting & PhotoFrame Screens
     */
    fun logBtConnectFailure(errorCode: String){
        var logName = GAEvents.BT_CONNECT_FAILURE.eventName
        var logParams = Properties()
        // Only the error code is sent. Unlike shortcutSetFailure, no device id is attached.
        logParams.putValue(Parameters.ERROR_CODE.paramName, errorCode)
        logPostHogEvent(logName, logParams)
    }

    fun logBtConnectSuccess(deviceID: String?, fwVersion: String?) {
        val logName = GAEvents.BT_CONNECT_SUCCESS.eventName
        val logParams = Properties()
        // The connection mode is read from WeldevikApplication when this method runs, rather than
        // passed in by the caller.
        logParams.putValue(Parameters.CONNECT_MODE.paramName, WeldevikApplication.currentConnectionMode.value)
        logParams.putValue(Parameters.DEVICE_ID.paramName, deviceID)
        logParams.putValue(Parameters.FW_VERSION.paramName, fwVersion)
        logPostHogEvent(logName, logParams)
    }

    fun logCameraConnectColor(cameraColorCode: Int, deviceId: String) {
        // The color code is appended to the event name instead of being sent as a property. Code 3
        // gives the BT_CONNECT_SUCCESS_COLOR name followed by 3, so each color becomes a separate
        // event name.
        val logName = GAEvents.BT_CONNECT_SUCCESS_COLOR.eventName + cameraColorCode
        val logParams = Properties()
        logParams.putValue(Parameters.DEVICE_ID.paramName, deviceId)
        logPostHogEvent(logName, logParams)
    }

    fun logBtDisconnect(cause: Cause) {
        val logName = GAEvents.BT_DISCONNECT.eventName
        val logParams = Properties()
        // The cause is sent by its value string.
        logParams.putValue(Parameters.CAUSE.paramName, cause.value)
        logPostHogEvent(logName, logParams)
    }

    fun logBtSearch(deviceCount: Int) {
        val logName = GAEvents.BT_SEARCH.eventName
        val logParams = Properties()
        // The count is sent as passed, zero included.
        logParams.putValue(Parameters.DEVICE_COUNT.paramName, deviceCount)
        logPostHogEvent(logName, logParams)
    }

    /**
     * Home Screens
     */
    fun logCameraDate(
        deviceID: String?,
        shootingDateLogInfo: ArrayList<String>,
        fcReleaseDateLogInfo: ArrayList<String>,
        printDateLogInfo: ArrayList<String>
    ){
        val logName = GAEvents.CAMERA_DATE.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.DEVICE_ID.paramName, deviceID)
        // Each date group follows the same steps: drop the first two characters of every entry,
        // join with commas, cut into chunks of at most 100 characters, and number the keys from 1.
        // For entries "ab1234" and "ab5678" the text is "1234,5678", which is one chunk, sent
        // under the print key with 1 appended.
        var count = 1
        if (printDateLogInfo.isNotEmpty()){
            splitDateData(printDateLogInfo.joinToString(",") { it.drop(2) }).forEach {
                logParams.putValue(Parameters.PRINT_DATE_.paramName + count, it)
                count++
            }
        }
        if (fcReleaseDateLogInfo.isNotEmpty()){
            // Reset so that each group starts its own numbering at 1. An empty list skips its
            // block and adds no keys for that group.
            count = 1
            splitDateData(fcReleaseDateLogInfo.joinToString(",") { it.drop(2) }).forEach {
                logParams.putValue(Parameters.FC_EJECT_DATE.paramName + count, it)
                count++
            }
        }
        if (shootingDateLogInfo.isNotEmpty()){
            count = 1
            splitDateData(shootingDateLogInfo.joinToString(",") { it.drop(2) }).forEach {
                logParams.putValue(Parameters.SHOOT_DATE_.paramName + count, it)
                count++
            }
        }

        logPostHogEvent(logName, logParams)
    }

    fun logCameraSubTotal1(
        deviceID: String?,
        fwVersion: String?,
        subTotalLogInfo: SubTotalLogInfoDm1
    ){
        val logName = GAEvents.CAMERA_SUBTOTAL_1.eventName
        val logParams = Properties()

        // Device id and firmware version come from the parameters, not from the service. All
        // counts are read from the single subTotalLogInfo object passed in.
        logParams.putValue(Parameters.DEVICE_ID.paramName, deviceID)
        logParams.putValue(Parameters.FW_VERSION.paramName, fwVersion)
        logParams.putValue(Parameters.REC_COUNT.paramName, subTotalLogInfo.recordTimes)
        logParams.putValue(Parameters.FC_EXIT_COUNT.paramName, subTotalLogInfo.fcExitTimes)
        logParams.putValue(Parameters.PRINT_COUNT.paramName, subTotalLogInfo.printTimes)
        logParams.putValue(Parameters.QR_PRINT_COUNT.paramName, subTotalLogInfo.qrPrintTimes)
        logParams.putValue(Parameters.DATE_PRINT_COUNT.paramName, subTotalLogInfo.datePrintTimes)
        logParams.putValue(Parameters.NO_FRAME_PRINT_COUNT.paramName, subTotalLogInfo.noFramePrintTimes)
        logParams.putValue(Parameters.FRAME1_PRINT_COUNT.paramName, subTotalLogInfo.frame1PrintTimes)
        logParams.putValue(Parameters.FRAME2_PRINT_COUNT.paramName, subTotalLogInfo.frame2PrintTimes)
        logParams.putValue(Parameters.FRAME3_PRINT_COUNT.paramName, subTotalLogInfo.frame3PrintTimes)
        logParams.putValue(Parameters.FRAME4_PRINT_COUNT.paramName, subTotalLogInfo.frame4PrintTimes)
        logParams.putValue(Parameters.FRAME5_PRINT_COUNT.paramName, subTotalLogInfo.frame5PrintTimes)
        logParams.putValue(Parameters.FRAME6_PRINT_COUNT.paramName, subTotalLogInfo.frame6PrintTimes)
        logParams.putValue(Parameters.FRAME7_PRINT_COUNT.paramName, subTotalLogInfo.frame7PrintTimes)
        logParams.putValue(Parameters.FRAME8_PRINT_COUNT.paramName, subTotalLogInfo.frame8PrintTimes)
        logParams.putValue(Parameters.FRAME9_PRINT_COUNT.paramName, subTotalLogInfo.frame9PrintTimes)
        logParams.putValue(Parameters.FRAME10_PRINT_COUNT.paramName, subTotalLogInfo.frame10PrintTimes)
        logParams.putValue(Parameters.FRAME11_PRINT_COUNT.paramName, subTotalLogInfo.frame11PrintTimes)
        logParams.putValue(Parameters.FRAME12_PRINT_COUNT.paramName, subTotalLogInfo.frame12PrintTimes)
        WeldevikDm1Service.instance.weldevikInfo?.let {
            // The frame 13 count is only added for BO_43 printers. Other printer types, or no
            // weldevikInfo at all, omit the key instead of sending a value for it.
            if(with(WeldevikInfoExtensions) { it.getPrinterType() } == PrinterType.BO_43){
                logParams.putValue(Parameters.FRAME13_PRINT_COUNT.paramName, subTotalLogInfo.frame13PrintTimes)
            }
        }
        logParams.putValue(Parameters.CUSTOM_FRAME1_PRINT_COUNT.paramName, subTotalLogInfo.customFrame1PrintTimes)
        logParams.putValue(Parameters.CUSTOM_FRAME2_PRINT_COUNT.paramName, subTotalLogInfo.customFrame2PrintTimes)
        logParams.putValue(Parameters.CUSTOM_FRAME3_PRINT_COUNT.paramName, subTotalLogInfo.customFrame3PrintTimes)

        logPostHogEvent(logName, logParams)
    }

    fun logCameraSubTotal2(deviceID: String?, subTotalLogInfo: SubTotalLogInfoDm1){
        // Reads the second half of the same SubTotalLogInfoDm1 counts. DEVICE_ID is the only key
        // this event shares with logCameraSubTotal1, which is what ties the two events together.
        val logName = GAEvents.CAMERA_SUBTOTAL_2.eventName
        val logParams = Properties()

        logParams.putValue(Parameters.DEVICE_ID.paramName, deviceID)
        logParams.putValue(Parameters.NO_FILTER_PRINT_COUNT.paramName, subTotalLogInfo.noFilterPrintTimes)
        logParams.putValue(Parameters.FILTER1_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter1PrintTimes)
        logParams.putValue(Parameters.FILTER2_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter2PrintTimes)
        logParams.putValue(Parameters.FILTER3_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter3PrintTimes)
        logParams.putValue(Parameters.FILTER4_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter4PrintTimes)
        logParams.putValue(Parameters.FILTER5_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter5PrintTimes)
        logParams.putValue(Parameters.FILTER6_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter6PrintTimes)
        logParams.putValue(Parameters.QR_RD_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionRDPrintTimes)
        logParams.putValue(Parameters.QR_LU_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionLUPrintTimes)
        logParams.putValue(Parameters.QR_RU_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionRUPrintTimes)
        logParams.putValue(Parameters.QR_C_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionCPrintTimes)
        logParams.putValue(Parameters.QR_LD_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionLDPrintTimes)
        logParams.putValue(Parameters.QR_BLACK_PRINT_COUNT.paramName, subTotalLogInfo.qrBlackPrintTimes)
        logParams.putValue(Parameters.QR_RED_PRINT_COUNT.paramName, subTotalLogInfo.qrRedPrintTimes)
        logParams.putValue(Parameters.QR_YELLOW_PRINT_COUNT.paramName, subTotalLogInfo.qrYellowPrintTimes)
        logParams.putValue(Parameters.QR_GREEN_PRINT_COUNT.paramName, subTotalLogInfo.qrGreenPrintTimes)
        logParams.putValue(Parameters.QR_BLUE_PRINT_COUNT.paramName, subTotalLogInfo.qrBluePrintTimes)
        logParams.putValue(Parameters.QR_MAGENTA_PRINT_COUNT.paramName, subTotalLogInfo.qrMagentaPrintTimes)
        logParams.putValue(Parameters.AFTER_SOUND_REC_COUNT.paramName, subTotalLogInfo.afterSoundRecordTimes)
        logParams.putValue(Parameters.SYNC_SOUND_REC_COUNT.paramName, subTotalLogInfo.synchronousSoundRecordTimes)

        logPostHogEvent(logName, logParams)
    }

    /**
     * Direct Print Screens
     */
    fun logDirectPrintEvent(status: WeldevikServiceStatus) {
        // Only an OK status is logged. The event is sent with null Properties, so userProps is not
        // attached.
        if (status == WeldevikServiceStatus.OK) {
            val logName = GAEvents.DIRECTPRINT_PRINT.eventName
            logPostHogEvent(logName, null)
        }
    }

    /**
     * Camera Remote Screens
     */
    // Remote Shoot - Shoot
    fun remoteShoot(flashSetting: String, timerSetting: String){
        val logName = GAEvents.REMOTE_SHOOT_SHOOT.eventName
        val logParams = Properties()
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
        // The device id is taken from the service at call time, as in remoteShootPrintSuccess and
        // the image transfer methods; it is null when there is no weldevikInfo.
        logParams.putValue(Parameters.DEVICE_ID.paramName, weldevikInfo?.deviceId)
        logParams.putValue(Parameters.FLASH_SETTING.paramName, flashSetting)
        logParams.putValue(Parameters.TIMER_SETTING.paramName, timerSetting)
        logPostHogEvent(logName, logParams)
    }

    // Remote Shoot - Print Success
    fun remoteShootPrintSuccess(dateTime: String){
        val logName = GAEvents.REMOTE_SHOOT_PRINT_SUCCESS.eventName
        val logParams = Properties()
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
        logParams.putValue(Parameters.DEVICE_ID.paramName, weldevikInfo?.deviceId)
        logParams.putValue(Parameters.DATE_TIME.paramName, dateTime)
        logPostHogEvent(logName, logParams)
    }

    fun logLiveViewCaptureEvent(label : CameraRemoteCaptureLabel) {
        // The PRINT and CANCEL labels both log the same LIVEVIEW_PRINT event, with no properties;
        // every other label logs nothing.
        if (label == CameraRemoteCaptureLabel.PRINT  || label == CameraRemoteCaptureLabel.CANCEL) {
            val logName = GAEvents.LIVEVIEW_PRINT.eventName
            logPostHogEvent(logName, null)
        }
    }

    /**
     * Live View Screens
     */
    // Live view - Take Picture
    fun logLiveViewPrintEvent(status: WeldevikServiceStatus) {
        // An OK status logs the LIVEVIEW_TAKE_PICTURE event with null Properties, so it goes out
        // without userProps. Any other status logs nothing.
        if (status == WeldevikServiceStatus.OK) {
            val logName = GAEvents.LIVEVIEW_TAKE_PICTURE.eventName
            logPostHogEvent(logName, null)
        }
    }

    /**
     * Settings Screens
     */


    // Settings - Restore Data
    fun logSettingsRestoreData(imageCount: Int){
        // Restore and backup send the same IMAGE_COUNT key and differ only by event name.
        val logName = GAEvents.SETTINGS_RESTORE_DATA.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.IMAGE_COUNT.paramName, imageCount)
        logPostHogEvent(logName, logParams)
    }

    // Settings - Backup Data
    fun logSettingsBackUpData(imageCount: Int){
        val logName = GAEvents.SETTINGS_BACKUP_DATA.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.IMAGE_COUNT.paramName, imageCount)
        logPostHogEvent(logName, logParams)
    }
    // Settings - Download
    fun logSettingsDownload(state: Download){
        val logName = GAEvents.SETTINGS_DOWNLOAD.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.DOWNLOAD.paramName, state.value)
        logPostHogEvent(logName, logParams)
    }

    // Settings - Privacy Setting
    fun logPrivacySetting(privacySetting: Download){
        val logName = GAEvents.SETTINGS_PRIVACY.eventName
        val logParams = Properties()
        // The Download value is sent under LOG_COLLECTION rather than DOWNLOAD, so this event
        // differs from logSettingsDownload by key as well as by event name.
        logParams.putValue(Parameters.LOG_COLLECTION.paramName,privacySetting.value)
        logPostHogEvent(logName, logParams)
    }

    // Settings - FAQ
    fun logSettingsFaq(){
        val logName = GAEvents.SETTINGS_FAQ.eventName
        // An empty Properties is passed instead of null, so logPostHogEvent still attaches userProps to
        // this event.
        val logParams = Properties()
        logPostHogEvent(logName, logParams)
    }
    // Settings - Manual
    fun logSettingsManual(){
        val logName = GAEvents.SETTINGS_MANUAL.eventName
        // Empty Properties, as in logSettingsFaq, so this event still carries userProps.
        val logParams = Properties()
        logPostHogEvent(logName, logParams)
    }

    // Settings - Firmware Update Success
    fun logFirmwareUpdateSuccess(deviceID: String?, currentVersion : String, newVersion : String) {
        val logName = GAEvents.SETTINGS_FW_UPDATE_SUCCESS.eventName
        val logParams = Properties()
        // Both firmware versions come from the caller; only the device id may be null here.
        logParams.putValue(Parameters.DEVICE_ID.paramName, deviceID)
        logParams.putValue(Parameters.FW_VERSION_BEFORE.paramName, currentVersion)
        logParams.putValue(Parameters.FW_VERSION_AFTER.paramName, newVersion)
        logPostHogEvent(logName, logParams)
    }

    /**
     * Camera Shortcut Screens
     */
    fun shortcutCustomAdd(frameCount: Int){
        val logName = GAEvents.SHORTCUT_CUSTOM_ADD.eventName
        val logParams = Properties()
        // Add, delete and view all send only FRAME_COUNT, with no device id.
        logParams.putValue(Parameters.FRAME_COUNT.paramName, frameCount)
        logPostHogEvent(logName, logParams)
    }

    fun shortcutCustomDelete(frameCount: Int){
        val logName = GAEvents.SHORTCUT_CUSTOM_DELETE.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.FRAME_COUNT.paramName, frameCount)
        logPostHogEvent(logName, logParams)
    }

    fun shortcutSetFailure(errorCode: String){
        val logName = GAEvents.SHORTCUT_SET_FAILURE.eventName
        val logParams = Properties()
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
        // Unlike logBtConnectFailure, this failure event also carries the device id read from the
        // service.
        logParams.putValue(Parameters.DEVICE_ID.paramName, weldevikInfo?.deviceId)
        logParams.putValue(Parameters.ERROR_CODE.paramName, errorCode)
        logPostHogEvent(logName,logParams)
    }

    fun shortcutSetSuccess(buttonId: Int, frameType: String, frameId: String?){
        val logName = GAEvents.SHORTCUT_SET_SUCCESS.eventName
        val logParams = Properties()
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
        logParams.putValue(Parameters.DEVICE_ID.paramName , weldevikInfo?.deviceId)
        logParams.putValue(Parameters.BUTTON_ID.paramName, buttonId)
        logParams.putValue(Parameters.FRAME_TYPE.paramName, frameType)
        // frameId may be null, while buttonId and frameType are always present.
        logParams.putValue(Parameters.FRAME_ID.paramName, frameId)
        logPostHogEvent(logName, logParams)
    }

    fun shortcutView(frameCount: Int){
        val logName = GAEvents.SHORTCUT_VIEW.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.FRAME_COUNT.paramName, frameCount)
        logPostHogEvent(logName, logParams)
    }

    /**
     * Image Transfer Screens
     */
    fun logImageTransferDelete(imageCount : Int){
        val logName = GAEvents.IMAGE_TRANSFER_DELETE.eventName
        val logParams = Properties()
        // The deleted image count is sent as given.
        logParams.putValue(Parameters.IMAGE_COUNT.paramName, imageCount)
        logPostHogEvent(logName, logParams)
    }

    fun logImageTransferPrintSuccess(dateTime: String){
        val logName = GAEvents.IMAGE_TRANSFER_PRINT_SUCCESS.eventName
        val logParams = Properties()
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
        logParams.putValue(Parameters.DEVICE_ID.paramName, weldevikInfo?.deviceId)
        logParams.putValue(Parameters.DATE_TIME.paramName, dateTime)
        logPostHogEvent(logName, logParams)
    }

    fun logImageTransferReceive(imageId: String){
        val logName = GAEvents.IMAGE_TRANSFER_RECEIVE.eventName
        val logParams = Properties()
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
        // The image id is put first and the device id after it; both go out in the same event.
        logParams.putValue(Parameters.IMAGE_ID.paramName, imageId)
        logParams.putValue(Parameters.DEVICE_ID.paramName, weldevikInfo?.deviceId)
        logPostHogEvent(logName, logParams)
    }

    fun logImageTransferSaveForColor(bgColor: String){
        val logName = GAEvents.IMAGE_TRANSFER_SAVE.eventName
        val logParams = Properties()
        // Shares IMAGE_TRANSFER_SAVE with logImageTransferSaveForImage, and BG_TYPE tells the two
        // apart. Only the color key is sent here, with none of the BG_IMAGE keys.
        logParams.putValue(Parameters.BG_TYPE.paramName, BgType.COLOR.value)
        logParams.putValue(Parameters.BG_COLOR.paramName, bgColor)
        logPostHogEvent(logName, logParams)
    }

    fun logImageTransferSaveForImage(bgImageZoom: Int, bgImageRotation: Int, bgImageFilter: ImageFilter,
                                     bgImageCorrectionBrt: Int, bgImageCorrectionCon: Int, bgImageCorrectionSat: Int, bgImageCorrectionBlur: Int){
        val logName = GAEvents.IMAGE_TRANSFER_SAVE.eventName
        val logParams = Properties()
        // Sends BG_TYPE IMAGE plus every background edit value. The filter goes by its value
        // string and the other values as ints, with no BG_COLOR key.
        logParams.putValue(Parameters.BG_TYPE.paramName, BgType.IMAGE.value)
        logParams.putValue(Parameters.BG_IMAGE_ZOOM.paramName, bgImageZoom)
        logParams.putValue(Parameters.BG_IMAGE_ROTATION.paramName, bgImageRotation)
        logParams.putValue(Parameters.BG_IMAGE_FILTER.paramName, bgImageFilter.value)
        logParams.putValue(Parameters.BG_IMAGE_CORRECTION_BRT.paramName, bgImageCorrectionBrt)
        logParams.putValue(Parameters.BG_IMAGE_CORRECTION_CON.paramName, bgImageCorrectionCon)
        logParams.putValue(Parameters.BG_IMAGE_CORRECTION_SAT.paramName, bgImageCorrectionSat)
        logParams.putValue(Parameters.BG_IMAGE_CORRECTION_BLUR.paramName, bgImageCorrectionBlur)
        logPostHogEvent(logName, logParams)
    }

    fun logImageTransferSendUp(){
        val logName = GAEvents.IMAGE_TRANSFER_SEND_UP.eventName
        // Empty rather than null Properties, so userProps is still attached.
        val logParams = Properties()
        logPostHogEvent(logName, logParams)
    }
    fun logImageTransferView(imageCount: Int){
        val logName = GAEvents.IMAGE_TRANSFER_VIEW.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.IMAGE_COUNT.paramName,imageCount)
        logPostHogEvent(logName, logParams)
    }

    /**
     * Sound Screens
     */
    fun logSoundPlay(contentId: String?){
        val logName = GAEvents.SOUND_PLAY.eventName
        val logParams = Properties()
        // A null content id is passed through to putValue unchanged, as in the other sound
        // methods.
        logParams.putValue(Parameters.CONTENT_ID.paramName, contentId)
        logPostHogEvent(logName, logParams)
    }

    fun logSoundChekiUploadEvent(label: SoundChekiUploadLabel) {
        // Only SUCCESS is logged, with null Properties and so without userProps.
        if (label == SoundChekiUploadLabel.SUCCESS) {
            val logName = GAEvents.SOUNDCHEKI_UPLOAD.eventName
            logPostHogEvent(logName, null)
        }
    }

    fun soundUploadSuccess(contentId: String?, isReUpload: String, downloadPermission: String, imageId: String) {
        val logName = GAEvents.SOUND_UPLOAD_SUCCESS.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.IMAGE_ID.paramName, imageId)
        logParams.putValue(Parameters.CONTENT_ID.paramName, contentId)
        // The re-upload flag and download permission are strings from the caller and are sent as
        // given.
        logParams.putValue(Parameters.IS_REUPLOAD.paramName, isReUpload)
        logParams.putValue(Parameters.DOWNLOAD_PERMISSION.paramName, downloadPermission)
        logPostHogEvent(logName, logParams)
    }

    fun soundDownloadSuccess(contentId: String?) {
        val logName = GAEvents.SOUND_DOWNLOAD_SUCCESS.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.CONTENT_ID.paramName, contentId)
        logPostHogEvent(logName, logParams)
    }

    fun soundDeleteSuccess(contentId: String?) {
        val logName = GAEvents.SOUND_DELETE_SUCCESS.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.CONTENT_ID.paramName, contentId)
        logPostHogEvent(logName, logParams)
    }

    fun soundDeleteFailure(contentId: String?, errorCode: String) {
        val logName = GAEvents.SOUND_DELETE_FAILURE.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.CONTENT_ID.paramName, contentId)
        logParams.putValue(Parameters.ERROR_CODE.paramName, errorCode)
        logPostHogEvent(logName, logParams)
    }

    fun viewSound(printCount: Int, downloadedPrintCount : Int){
        val logName = GAEvents.SOUND_VIEW.eventName
        val logParams = Properties()
        // This PRINT_COUNT is the same key logCameraSubTotal1 uses for the camera's print total,
        // here holding the sound screen's count.
        logParams.putValue(Parameters.PRINT_COUNT.paramName,printCount)
        logParams.putValue(Parameters.DOWNLOADED_PRINT_COUNT.paramName, downloadedPrintCount)
        logPostHogEvent(logName, logParams)
    }


    /**
     * Others
     */

    fun setRegionLogging(region: AppRegion = DialogHelper.preferences.currentAppRegion){
        // The default argument is read from preferences on every call made without one, so calling
        // this again after the region preference changes updates userProps for later events. Any
        // value other than the four handled leaves the existing region entry unchanged.
        when(region){
            AppRegion.EU ->  userProps["region"] = "europe"
            AppRegion.US ->  userProps["region"] = "us"
            AppRegion.CN ->  userProps["region"] = "china"
            AppRegion.OTHER ->  userProps["region"] = "other"
            else -> {

            }
        }
    }


    fun logPostHogEvent(event: String, properties : Properties?) {
        val options = Options()
        // New Options are built for each call, turning off the sending of feature flags with the
        // event.
        options.putContext("send_feature_flags", false)

        // properties?.putValue adds userProps under $set and returns the Properties, which are
        // then captured. A null argument makes the whole expression null, so the event is captured
        // with no properties and without userProps.
        postHogAnalytics?.capture(event, properties?.putValue(postHogUserPropertiesSet, userProps), options)
    }

    /* Additional Logging */

    fun logPrintFailure(function: Function, errorCode: String?) {
        val logName = GAEvents.PRINT_FAILURE.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.FUNCTION.paramName, function.value)
        val weldevikInfo = WeldevikDm1Service.instance.weldevikInfo
        logParams.putValue(Parameters.DEVICE_ID.paramName, weldevikInfo?.deviceId)
        // A null error code is sent as an empty string, so the ERROR_CODE key is always present.
        // The device id comes from the service and may be null.
        logParams.putValue(Parameters.ERROR_CODE.paramName, errorCode ?: "")
        logPostHogEvent(logName, logParams)
    }

    fun uploadFailure(function: Function, errorCode: String, retryCount: Int) {
        val logName = GAEvents.UPLOAD_FAILURE.eventName
        val logParams = Properties()
        logParams.putValue(Parameters.FUNCTION.paramName, function.value)
        logParams.putValue(Parameters.RETRY_COUNT.paramName, retryCount)
        // The retry count is sent as an Int and the error code as given.
        logParams.putValue(Parameters.ERROR_CODE.paramName, errorCode)
        logPostHogEvent(logName, logParams)
    }
}
