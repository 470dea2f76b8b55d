/*
 * Sends the app's analytics events to Firebase through WeldevikGA4 and to PostHog through
 * WeldevikPostHogAnalytics, from one shared instance. configureAnalytics sets the two enable flags
 * at start-up, from the logging choice and the region in DialogHelper.preferences. enableAnalytics
 * and updateRemoteConfigValue can recompute the flags later. Each log method reads the flags when
 * it is called, so events logged before configuration are dropped, because both flags start out
 * false. A few methods also append a record to a local JSON log through JsonUtil while
 * preferences.isLogStart is set. Device-related events read the current device id and firmware
 * from WeldevikDm1Service.instance at the moment they are logged.
 */
package com.elsadex.instaxminiplay.analytics

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.models.SubTotalLogInfoDm1
import com.elsadex.bluetooth.models.camera.WeldevikAdditionalCameraInfo
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.instaxminiplay.analytics.fa.WeldevikGA4
import com.elsadex.instaxminiplay.analytics.ga.WeldevikGoogleAnalytics
import com.elsadex.instaxminiplay.analytics.posthog.WeldevikPostHogAnalytics
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import com.elsadex.instaxminiplay.googleanalytics.CameraRemoteCaptureLabel
import com.elsadex.instaxminiplay.googleanalytics.GoogleAnalyticsHelper
import com.elsadex.instaxminiplay.googleanalytics.SoundChekiUploadLabel
import com.elsadex.instaxminiplay.model.NotificationModel
import com.elsadex.instaxminiplay.util.AppRegion
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.JsonUtil
import com.elsadex.instaxminiplay.util.LogEvents
import com.elsadex.instaxminiplay.util.LogParameters
import com.google.firebase.messaging.FirebaseMessaging

import com.posthog.android.Properties

import com.elsadex.instaxminiplay.analytics.fa.GA4LogEventUtil

/**
 * Facade over the analytics backends. Most log methods forward to WeldevikGA4 while
 * isFirebaseAnalyticsEnabled is true and to WeldevikPostHogAnalytics while isPostHogAnalyticsEnabled
 * is true. A backend whose flag is false gets nothing from those methods.
 */
class WeldevikAnalytics private constructor() {
    companion object {
        /**
         * The holder object is created on first access, and the private constructor leaves
         * SingletonHolder.analytics as the only instance. So shared, this and unqualified flag
         * reads inside the methods all refer to the same object, and the methods that mix them
         * behave the same way.
         */
        val shared: WeldevikAnalytics by lazy { SingletonHolder.analytics }

        val TAG = "WeldevikAnalytics"

    }

    /**
     * Starts false, so every Firebase send is skipped until configureFirebaseAnalytics or
     * enableAnalytics runs. configureFirebaseAnalytics, enableAnalytics and
     * updateRemoteConfigValue all assign it, and the last of them to run wins.
     */
    var isFirebaseAnalyticsEnabled = false
    private var isGoogleAnalyticsEnabled = false
    /**
     * True only when logging is enabled and the stored region is AppRegion.EU.
     * configurePostHogAnalytics and enableAnalytics both compute it that way.
     */
    var isPostHogAnalyticsEnabled = false
    private var isCameraLogRunning = false

    private object SingletonHolder {
        val analytics = WeldevikAnalytics()
    }

    /**
     * Google Analytics is configured first, because configureFirebaseAnalytics calls setUserId,
     * which also passes the id to WeldevikGoogleAnalytics.
     */
    fun configureAnalytics(isLoggingEnabled: Boolean, context: Context) {
        configureGoogleAnalytics(context)
        configureFirebaseAnalytics(isLoggingEnabled, context)
        configurePostHogAnalytics(isLoggingEnabled, context)
        // These two helpers are initialised after the flags are set, and they are initialised
        // whatever isLoggingEnabled is.
        GoogleAnalyticsHelper.initGoogleAnalytics(context)
        AppEventHandler.initAppEventHandler(context)
    }

    fun configureFirebaseAnalytics(isLoggingEnabled: Boolean, context: Context) {
        // The flag takes isLoggingEnabled as given, with no region or remote-config check.
        // enableAnalytics adds those checks later.
        isFirebaseAnalyticsEnabled = isLoggingEnabled
        WeldevikGA4.shared.configureFirebaseAnalytics(context)
        // The user id and user property are pushed here even when isLoggingEnabled is false.
        // enableAnalytics, by contrast, pushes them only when the Firebase flag ends up true.
        setUserId(DialogHelper.preferences.userIdForGA)
        WeldevikGA4.shared.setUserProperty()
    }

    fun configureGoogleAnalytics(context: Context) {
        // Set to true unconditionally, independent of the logging choice.
        isGoogleAnalyticsEnabled = true
        WeldevikGoogleAnalytics.shared.configureGoogleAnalytics(context)
    }

    fun configurePostHogAnalytics(isLoggingEnabled: Boolean, context: Context) {
        // Example: with logging on and region EU this is true. With logging on and any other
        // region it is false, so PostHog receives nothing outside the EU.
        isPostHogAnalyticsEnabled =
            isLoggingEnabled && DialogHelper.preferences.currentAppRegion == AppRegion.EU
        // PostHog is initialised in every region and whatever the flag is. The flag only decides
        // whether later events are sent.
        WeldevikPostHogAnalytics.shared.initPostHogAnalytics(context)

    }

    fun directPrintSuccess(
        dateTime: String,
        imageZoom: Int,
        imageRotation: Int,
        imageFilter: String,
        brightness: Int,
        contrast: Int,
        saturation: Int,
        imageId: String
    ) {
        // Each backend is gated separately. One being off does not stop the other, and neither
        // send depends on the other succeeding.
        if (shared.isFirebaseAnalyticsEnabled) {
            WeldevikGA4.shared.directPrintSuccess(
                dateTime,
                imageZoom,
                imageRotation,
                imageFilter,
                brightness,
                contrast,
                saturation,
                imageId
            )
        }
        if (shared.isPostHogAnalyticsEnabled) {
            WeldevikPostHogAnalytics.shared.directPrintSuccess(
                dateTime,
                imageZoom,
                imageRotation,
                imageFilter,
                brightness,
                contrast,
                saturation,
                imageId
            )
        }
    }

    fun downloadCancel(function: Function) {
        // Same two-gate pattern as directPrintSuccess. The parameter is passed to both backends
        // unchanged.
        if (WeldevikAnalytics.shared.isFirebaseAnalyticsEnabled) {
            WeldevikGA4.shared.downloadCancel(function)
        }
        if (WeldevikAnalytics.shared.isPostHogAnalyticsEnabled) {
            WeldevikPostHogAnalytics.shared.downloadCancel(function)
        }
    }

    fun downloadFailure(
        function: Function,
        errorCode: String,
        retryCount: Int
    ) {
        // errorCode and retryCount go through unchanged. Any formatting of them is left to the
        // backends.
        if (WeldevikAnalytics.shared.isFirebaseAnalyticsEnabled) {
            WeldevikGA4.shared.downloadFailure(
                function,
                errorCode,
                retryCount
            )
        }
        if (WeldevikAnalytics.shared.isPostHogAnalyticsEnabled) {
            WeldevikPostHogAnalytics.shared.downloadFailure(
                function, errorCode, retryCount
            )
        }
    }

    fun enableAnalytics(isEnabled: Boolean, context: Context) {
        // Recomputes both flags from isEnabled, the stored region and
        // preferences.isRemoteGAenabled, then pushes the results to every backend.
        try {
            val previous = DialogHelper.preferences.currentAppRegion
            // Outside the EU, Firebase delivery-metrics export to BigQuery is always switched on,
            // and the Firebase flag follows isEnabled alone.
            if (previous != AppRegion.EU) {
                FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true)
                isFirebaseAnalyticsEnabled = isEnabled
            } else {
                // In the EU, Firebase needs both the user's choice and the remote flag. Example:
                // isEnabled true with isRemoteGAenabled false gives false here, export off,
                // PostHog true and WeldevikGoogleAnalytics enabled.
                isFirebaseAnalyticsEnabled =
                    isEnabled && DialogHelper.preferences.isRemoteGAenabled
                FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(DialogHelper.preferences.isRemoteGAenabled)
            }
            // WeldevikGA4 receives the computed flag, not the raw isEnabled, so in the EU the
            // remote flag can keep it disabled.
            WeldevikGA4.shared.enableAnalytics(isFirebaseAnalyticsEnabled,context)
            // The region is read again here rather than reusing previous. Both reads come from the
            // same preference.
            isPostHogAnalyticsEnabled =
                isEnabled && DialogHelper.preferences.currentAppRegion == AppRegion.EU
            WeldevikPostHogAnalytics.shared.enablePostHogAnalytics(
                isPostHogAnalyticsEnabled,
                context
            )
            // The WeldevikGoogleAnalytics side follows isEnabled in every region, with no remote
            // flag.
            WeldevikGoogleAnalytics.shared.enableAnalytics(isEnabled,context)
            // The user id and user property are re-sent only when Firebase is on after this call.
            // Turning analytics off leaves whatever was set before.
            if (isFirebaseAnalyticsEnabled) {
                setUserId(DialogHelper.preferences.userIdForGA)
                WeldevikGA4.shared.setUserProperty()
            }
        } catch (e: Exception) {
            // The exception is printed and swallowed. Flags assigned before the failing call keep
            // their new values, and the backends not yet reached keep their old state.
            e.printStackTrace()
        }
    }

    fun logAppPermissionEvent(bluetooth: String, notification: String, photos: String){
        // The local JSON record is written in addition to the backend sends, not instead of them.
        // logAppStartEvent works differently.
        if (DialogHelper.preferences.isLogStart) {
            val event = LogEvents(
                GAEvents.APP_PERMISSION.eventName,
                arrayOf(
                    LogParameters(Parameters.BLUETOOTH.paramName, bluetooth),
                    LogParameters(Parameters.NOTIFICATION.paramName, notification),
                    LogParameters(Parameters.PHOTOS.paramName, photos)
                )
            )
            // The event holds the three permission strings under the same parameter names the
            // backends use.
            JsonUtil.addEvent(event)
        }
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logAppPermissionEvent(bluetooth, notification, photos)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logAppPermissionEvent(
                bluetooth = bluetooth,
                notification = notification,
                photos = photos
            )
        }
    }

    fun logAppSettings(download: Download) {
        // download.value is the only value recorded locally, under the DOWNLOAD parameter name.
        if (DialogHelper.preferences.isLogStart) {
            val event = LogEvents(
                GAEvents.APP_SETTINGS.eventName,
                arrayOf(LogParameters(Parameters.DOWNLOAD.paramName, download.value))
            )
            JsonUtil.addEvent(event)
        }
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logAppSettings(download)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logAppSettings(download)
        }
    }

    fun logAppStartEvent(
        startType: StartType,
        startTypeDetail: String?
    ) {
        // A new helper is created per call. It supplies both the asynchronous id lookups and the
        // token splitting.
        val helper = GA4LogEventUtil()
        var fcmToken: String? = null
        var firebaseId: String? = null
        // Fetches the installation id first, then the FCM token, before logging the start event
        helper.getFirebaseInstallationID {
            // Runs only after the installation id callback fires. If the helper never calls back,
            // nothing is logged at all.
            firebaseId = it
            helper.getFcmToken {
                fcmToken = it
                // While isLogStart is set, the start event goes only to the local JSON log and
                // neither backend is called. A null startTypeDetail is stored locally as the
                // literal string "null", while the backends get the raw nullable value.
                if (DialogHelper.preferences.isLogStart) {
                    val event = LogEvents(
                        GAEvents.APP_START.eventName,
                        arrayOf(
                            LogParameters(Parameters.START_TYPE.paramName, startType.value),
                            LogParameters(Parameters.START_TYPE_DETAIL.paramName, startTypeDetail ?: "null"),
                            LogParameters(Parameters.FCM_TOKEN_.paramName, fcmToken),
                            LogParameters(Parameters.FB_INSTALLED_ID.paramName, firebaseId)
                        )
                    )
                    JsonUtil.addEvent(event)
                } else {
                    // The flags are read when this callback runs, not when logAppStartEvent was
                    // called. A flag change in between decides whether the event is sent.
                    if (isFirebaseAnalyticsEnabled) {
                        // Each backend receives the token after helper.splitToNChar with 100. The
                        // local record keeps the token as it came from getFcmToken.
                        WeldevikGA4.shared.logAppStartEvent(
                            startType,
                            startTypeDetail,
                            helper.splitToNChar(fcmToken,100),
                            firebaseId
                        )
                    }
                    if (isPostHogAnalyticsEnabled) {
                        WeldevikPostHogAnalytics.shared.logAppStartEvent(
                            startType,
                            startTypeDetail,
                            helper.splitToNChar(fcmToken,100),
                            firebaseId
                        )
                    }
                }
            }
        }
    }

    fun logBtConnectFailure(
        errorCode: String
    ) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logBtConnectFailure(errorCode)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logBtConnectFailure(errorCode)
        }
    }

    fun logBtConnectSuccess() {
        // Retries after a second while the device info is still loading
        Handler(Looper.getMainLooper()).postDelayed({
            // Polls once a second on the main looper while the service reports loading, with no
            // retry limit. Example: if loading ends 2.5 s after the call, the checks at 1 s and 2
            // s repost, and the check at 3 s logs.
            if (WeldevikDm1Service.instance.isLoading) {
                logBtConnectSuccess()
            } else {
                // Either value is null when weldevikInfo is not set, and both are passed on as they
                // are.
                val firmware: String? = WeldevikDm1Service.instance.weldevikInfo?.fwRevision
                val deviceId: String? = WeldevikDm1Service.instance.weldevikInfo?.deviceId

                // The flags are read when the device info is ready, not when logBtConnectSuccess
                // was first called.
                if (shared.isFirebaseAnalyticsEnabled){
                    WeldevikGA4.shared.logBtConnectSuccess(deviceId,firmware)
                }
                if (shared.isPostHogAnalyticsEnabled){
                    WeldevikPostHogAnalytics.shared.logBtConnectSuccess(deviceId,firmware)
                }
            }
        }, 1000)
    }

    fun logBtDisconnect(cause: Cause) {
        // cause is forwarded unchanged to both backends.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logBtDisconnect(cause)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logBtDisconnect(cause)
        }
    }

    fun logBtSearch(deviceCount: Int) {

        // deviceCount goes through as given. Zero is sent like any other count.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logBtSearch(deviceCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logBtSearch(deviceCount)
        }
    }

    fun logCameraColor(cameraColorCode: Int, deviceId: String) {
        // The backend method is logCameraConnectColor, so this one entry point serves both
        // camera-specific variants below.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logCameraConnectColor(cameraColorCode,deviceId)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logCameraConnectColor(cameraColorCode,deviceId)
        }
    }
    fun logCameraColorForDm1(weldevikInfo: WeldevikInfo) {
        // Takes the fifth character of the serial number as the colour id. serialNumber must be
        // non-null and at least five characters long, and that character must parse as an Int, or
        // this throws. Example: "xxxx7yyy" gives "7", then 7, which CameraColor.getColorEventCode
        // maps.
        val colorVariantStr = weldevikInfo.serialNumber!!.substring(4, 5)
        val colorId = colorVariantStr.toInt()
        shared.logCameraColor(CameraColor.getColorEventCode(colorId), weldevikInfo.deviceId)
    }
    fun logCameraColorForBO43(weldevikInfo: WeldevikInfo, additionalCameraInfo: WeldevikAdditionalCameraInfo) {
        // Uses the colour variant reported by the camera directly instead of parsing the serial
        // number. It goes through the same CameraColor mapping.
        val colorId = additionalCameraInfo.colorVariant
        shared.logCameraColor(CameraColor.getColorEventCode(colorId), weldevikInfo.deviceId)
    }

    fun logCameraDate(
        shootingDateLogInfo: ArrayList<String>,
        fcReleaseDateLogInfo: ArrayList<String>,
        printDateLogInfo: ArrayList<String>
    ) {
        // The device id comes from the service at call time and is null when no device info is
        // held. The date lists are passed as given.
        val weldevikInfo: WeldevikInfo? = WeldevikDm1Service.instance.weldevikInfo
        val deviceId: String? = weldevikInfo?.deviceId

        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logCameraDate(
                deviceId,
                shootingDateLogInfo,
                fcReleaseDateLogInfo,
                printDateLogInfo
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logCameraDate(
                deviceId,
                shootingDateLogInfo,
                fcReleaseDateLogInfo,
                printDateLogInfo
            )
        }
    }

    fun logCameraSubTotal1(
        subTotalLogInfo: SubTotalLogInfoDm1
    ) {
        // Both values are null when the service has no device info. The backends receive the nulls
        // unchanged.
        val deviceId: String? = WeldevikDm1Service.instance.weldevikInfo?.deviceId
        val firmware: String? = WeldevikDm1Service.instance.weldevikInfo?.fwRevision

        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logCameraSubTotal1(deviceId,firmware,subTotalLogInfo)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logCameraSubTotal1(
                deviceId,
                firmware,
                subTotalLogInfo
            )
        }
    }

    fun logCameraSubTotal2(
        subTotalLogInfo: SubTotalLogInfoDm1
    ) {
        // Only the device id is sent for the second subtotal; firmware is not read here.
        val deviceId: String? = WeldevikDm1Service.instance.weldevikInfo?.deviceId

        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logCameraSubTotal2(deviceId,subTotalLogInfo)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logCameraSubTotal2(
                deviceId,
                subTotalLogInfo
            )
        }
    }

    fun logDirectPrintEvent(
        status : WeldevikServiceStatus,
        resultCode: ResultCode? = null
    ) {
        // Only status reaches the backends.
        if (this.isFirebaseAnalyticsEnabled) {
            WeldevikGA4.shared.logDirectPrintEvent(status)
        }
        if (this.isPostHogAnalyticsEnabled) {
            WeldevikPostHogAnalytics.shared.logDirectPrintEvent(status)
        }
    }

    fun logFirmwareUpdateSuccess(
        currentVersion: String,
        newVersion: String
    ) {
        // The device id comes from the service, while both version strings come from the caller.
        val deviceId: String? = WeldevikDm1Service.instance.weldevikInfo?.deviceId

        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logFirmwareUpdateSuccess(deviceId,currentVersion,newVersion)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logFirmwareUpdateSuccess(
                deviceId,
                currentVersion,
                newVersion
            )
        }
    }

    fun logImageTransferDelete(imageCount: Int) {
        // imageCount is forwarded unchanged; these image-transfer calls all follow the same
        // two-gate pattern.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logImageTransferDelete(imageCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logImageTransferDelete(imageCount)
        }
    }

    fun logImageTransferPrintSuccess(dateTime: String) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logImageTransferPrintSuccess(dateTime)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logImageTransferPrintSuccess(dateTime)
        }
    }

    fun logImageTransferReceive(imageId: String) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logImageTransferReceive(imageId)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logImageTransferReceive(imageId)
        }
    }

    fun logImageTransferSaveForColor(bgColor: String) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logImageTransferSaveForColor(bgColor)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logImageTransferSaveForColor(bgColor)
        }
    }

    fun logImageTransferSaveForImage(
        bgImageZoom: Int,
        bgImageRotation: Int,
        bgImageFilter: ImageFilter,
        bgImageCorrectionBrt: Int,
        bgImageCorrectionCon: Int,
        bgImageCorrectionSat: Int,
        bgImageCorrectionBlur: Int
    ) {
        // The seven edit values are passed positionally in the same order to both backends, so an
        // order change must be made on both calls.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logImageTransferSaveForImage(
                bgImageZoom,
                bgImageRotation,
                bgImageFilter,
                bgImageCorrectionBrt,
                bgImageCorrectionCon,
                bgImageCorrectionSat,
                bgImageCorrectionBlur
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logImageTransferSaveForImage(
                bgImageZoom,
                bgImageRotation,
                bgImageFilter,
                bgImageCorrectionBrt,
                bgImageCorrectionCon,
                bgImageCorrectionSat,
                bgImageCorrectionBlur
            )
        }
    }

    fun logImageTransferSendUp() {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logImageTransferSendUp()
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logImageTransferSendUp()
        }
    }

    fun logImageTransferView(imageCount: Int) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logImageTransferView(imageCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logImageTransferView(imageCount)
        }
    }

    fun logInAppMsgDismiss(campaignId: String) {
        if (shared.isFirebaseAnalyticsEnabled){
            // In-app message events are built here instead of in the backends. The campaign id is
            // stored under the same key in the Bundle and in the Properties.
            WeldevikGA4.shared.logEvent(
                GAEvents.INAPPMSG_DISMISS.eventName,
                Bundle().apply {
                    putString(Parameters.CAMPAIGN_ID.paramName, campaignId)
                }
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(
                GAEvents.INAPPMSG_DISMISS.eventName,
                Properties().apply {
                    putValue(Parameters.CAMPAIGN_ID.paramName, campaignId)
                }
            )
        }
    }

    fun logInAppMsgLinkView(campaignId: String, url: String) {
        // Keeps only the first 100 characters. Example: a 150-character URL becomes its first 100
        // characters, and a 100-character URL is kept whole.
        val newURL = if (url.length > 100) {
            url.substring(0, 100)
        } else {
            url
        }
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logEvent(
                GAEvents.INAPPMSG_OPEN_LINK.eventName,
                Bundle().apply {
                    putString(Parameters.CAMPAIGN_ID.paramName, campaignId)
                    // Firebase receives the shortened URL.
                    putString(Parameters.URL.paramName, newURL)
                }
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(
                GAEvents.INAPPMSG_OPEN_LINK.eventName,
                Properties().apply {
                    putValue(Parameters.CAMPAIGN_ID.paramName, campaignId)
                    // PostHog receives the original url, not newURL, so URLs longer than 100
                    // characters differ between the two backends.
                    putValue(Parameters.URL.paramName, url)
                }
            )
        }
    }

    fun logInAppMsgView(campaignId: String) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logEvent(
                GAEvents.INAPPMSG_VIEW.eventName,
                Bundle().apply {
                    putString(Parameters.CAMPAIGN_ID.paramName, campaignId)
                }
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(
                GAEvents.INAPPMSG_VIEW.eventName,
                Properties().apply {
                    putValue(Parameters.CAMPAIGN_ID.paramName, campaignId)
                }
            )
        }
    }

    fun logLiveViewCaptureEvent(
        label: CameraRemoteCaptureLabel,
        errorCode: Int = 0
    ) {
        // Only label reaches the backends.
        if (isFirebaseAnalyticsEnabled) {
            WeldevikGA4.shared.logLiveViewCaptureEvent(label)
        }
        if (shared.isPostHogAnalyticsEnabled) {
            WeldevikPostHogAnalytics.shared.logLiveViewCaptureEvent(label)
        }
    }

    fun logLiveViewPrintEvent(
        status : WeldevikServiceStatus,
        resultCode: ResultCode? = null
    ) {
        // Only status is forwarded.
        if (isFirebaseAnalyticsEnabled) {
            WeldevikGA4.shared.logLiveViewPrintEvent(status)
        }
        if (shared.isPostHogAnalyticsEnabled) {
            WeldevikPostHogAnalytics.shared.logLiveViewPrintEvent(status)
        }
    }

    fun logNewsOpenLink(
        notificationModel: NotificationModel
    ) {
        // Fallback used when the notification has no customCampaignId.
        val campaignId = ""
        // A null eventUrl becomes an empty string, a longer URL is cut to its first 100
        // characters, and anything else is kept. Unlike logInAppMsgLinkView, both backends get
        // this same shortened href.
        val href = if (notificationModel.eventUrl != null) {
            if (notificationModel.eventUrl!!.length > 100) {
                notificationModel.eventUrl!!.substring(0, 100)
            } else {
                notificationModel.eventUrl ?: ""
            }
        } else {
            ""
        }
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logEvent(
                GAEvents.NEWS_OPEN_LINK.eventName,
                Bundle().apply {
                    putString(Parameters.NEWS_TYPE.paramName, notificationModel.messageType.messageTypeName)
                    putString(Parameters.TITLE.paramName, notificationModel.title ?: "")
                    // The notification date is converted by Helper.convertUTCToYYYYMMdd before
                    // sending. The raw date is not sent.
                    putString(Parameters.RECEIVED_DATE.paramName, Helper.convertUTCToYYYYMMdd(notificationModel.date))
                    putString(Parameters.EVENT_TYPE.paramName, notificationModel.eventType ?: "")
                    // A null customCampaignId falls back to campaignId above. Null title and event
                    // type are likewise replaced with empty strings.
                    putString(Parameters.CAMPAIGN_ID.paramName, notificationModel.customCampaignId ?: campaignId)
                    putString(Parameters.URL.paramName, href)
                }
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(
                GAEvents.NEWS_OPEN_LINK.eventName,
                Properties().apply {
                    putValue(Parameters.NEWS_TYPE.paramName, notificationModel.messageType.messageTypeName)
                    putValue(Parameters.TITLE.paramName, notificationModel.title ?: "")
                    putValue(Parameters.RECEIVED_DATE.paramName, Helper.convertUTCToYYYYMMdd(notificationModel.date))
                    putValue(Parameters.EVENT_TYPE.paramName, notificationModel.eventType ?: "")
                    putValue(Parameters.CAMPAIGN_ID.paramName, notificationModel.customCampaignId ?: campaignId)
                    putValue(Parameters.URL.paramName, href)
                }
            )
        }
    }

    fun logNewsView(readCount: Int, unreadCount: Int) {

        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logEvent(
                GAEvents.NEWS_VIEW.eventName,
                Bundle().apply {
                    // Counts are stored as ints in the Bundle and as plain values in the
                    // Properties.
                    putInt(Parameters.READ_COUNT.paramName, readCount)
                    putInt(Parameters.UNREAD_COUNT.paramName, unreadCount)
                }
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(
                GAEvents.NEWS_VIEW.eventName,
                Properties().apply {
                    putValue(Parameters.READ_COUNT.paramName, readCount)
                    putValue(Parameters.UNREAD_COUNT.paramName, unreadCount)
                }
            )
        }
    }

    fun logNewsViewItem(
        notificationModel: NotificationModel
    ) {
        val campaignId = ""

        // Same fields as logNewsOpenLink except the URL, with the same null fallbacks.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logEvent(
                GAEvents.NEWS_VIEW_ITEM.eventName,
                Bundle().apply {
                    putString(Parameters.NEWS_TYPE.paramName, notificationModel.messageType.messageTypeName)
                    putString(Parameters.TITLE.paramName, notificationModel.title ?: "")
                    putString(Parameters.RECEIVED_DATE.paramName, Helper.convertUTCToYYYYMMdd(notificationModel.date) )
                    putString(Parameters.EVENT_TYPE.paramName, notificationModel.eventType ?: "")
                    putString(Parameters.CAMPAIGN_ID.paramName, notificationModel.customCampaignId ?: campaignId)
                }
            )
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(
                GAEvents.NEWS_VIEW_ITEM.eventName,
                Properties().apply {
                    putValue(Parameters.NEWS_TYPE.paramName, notificationModel.messageType.messageTypeName)
                    putValue(Parameters.TITLE.paramName, notificationModel.title ?: "")
                    putValue(Parameters.RECEIVED_DATE.paramName, Helper.convertUTCToYYYYMMdd(notificationModel.date) )
                    putValue(Parameters.EVENT_TYPE.paramName, notificationModel.eventType ?: "")
                    putValue(Parameters.CAMPAIGN_ID.paramName, notificationModel.customCampaignId ?: campaignId)
                }
            )
        }
    }

    fun logPrintFailure(function: Function, errorCode: String?) {
        if (shared.isFirebaseAnalyticsEnabled){
            // errorCode may be null and is forwarded as it is.
            WeldevikGA4.shared.logPrintFailure(function,errorCode)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPrintFailure(function,errorCode)
        }
    }

    fun logPrintImage(imageId: String, function: PrintFunction, faceCount: Int, smileFaceCount: Int, labels: List<String?>?, photoText: List<String?>?) {

        // A Bundle for Firebase and a Properties for PostHog are filled in step with the same keys and
        // values.
        val bundle = Bundle()
        // The payload is built even when both backends are off.
        val bundlePh = Properties()
        bundle.putString(Parameters.IMAGE_ID.paramName, imageId)
        bundlePh.putValue(Parameters.IMAGE_ID.paramName, imageId)
        bundle.putString(Parameters.IMAGE_SOURCE.paramName, function.value)
        bundlePh.putValue(Parameters.IMAGE_SOURCE.paramName, function.value)
        bundle.putInt(Parameters.FACE_COUNT.paramName, faceCount)
        bundlePh.putValue(Parameters.FACE_COUNT.paramName, faceCount)
        bundle.putInt(Parameters.SMILE_FACE_COUNT.paramName, smileFaceCount)
        bundlePh.putValue(Parameters.SMILE_FACE_COUNT.paramName, smileFaceCount)
        // Keys are numbered from 1 by list position. Example: labels ["cat", null] add
        // LABEL.paramName + "1" with "cat" and LABEL.paramName + "2" with null. A null list adds
        // no keys.
        labels?.forEachIndexed { index, label ->
            bundle.putString(Parameters.LABEL.paramName + (index + 1), label )
            bundlePh.putValue(Parameters.LABEL.paramName + (index + 1), label )
        }
        // Photo text uses the same 1-based numbering under its own prefix, independent of the
        // label count.
        photoText?.forEachIndexed { index, label ->
            bundle.putString(Parameters.PHOTO_TEXT.paramName + (index + 1), label )
            bundlePh.putValue(Parameters.PHOTO_TEXT.paramName + (index + 1), label )
        }
        if (isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logEvent(GAEvents.PRINT_IMAGE.eventName,bundle)
        }
        if (isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(GAEvents.PRINT_IMAGE.eventName,bundlePh)
        }
    }

    fun logPrivacySetting(privacySetting: Download) {

        if (shared.isFirebaseAnalyticsEnabled){
            // privacySetting is a Download value, as in logSettingsDownload.
            WeldevikGA4.shared.logPrivacySetting(privacySetting)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPrivacySetting(privacySetting)
        }
    }

    fun logPushNotificationOpened(
        title: String?,
        messageTime: String?,
        messageId: String?,
        label: String?
    ) {
        // Only PostHog receives this event; the Firebase flag is not checked. Keys come from
        // NotificationParameters, and null arguments are stored as given.
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logPostHogEvent(
                GAEvents.NOTIFICATION_OPENED.eventName, Properties().apply {
                    putValue(NotificationParameters.MESSAGE_NAME.paramName,title)
                    putValue(NotificationParameters.MESSAGE_TIME.paramName,messageTime)
                    putValue(NotificationParameters.MESSAGE_ID.paramName,messageId)
                    putValue(NotificationParameters.LABEL.paramName,label)
                }
            )
        }
    }

    fun logSettingsBackUpData(imageCount: Int) {
        // The backup and restore counts are forwarded unchanged.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logSettingsBackUpData(imageCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logSettingsBackUpData(imageCount)
        }
    }

    fun logSettingsDownload(state: Download) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logSettingsDownload(state)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logSettingsDownload(state)
        }
    }

    fun logSettingsFaq() {
        // No parameters are sent from here; the settings events carry only what the backend
        // methods add.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logSettingsFaq()
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logSettingsFaq()
        }
    }

    fun logSettingsManual() {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logSettingsManual()
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logSettingsManual()
        }
    }

    fun logSettingsRestoreData(imageCount: Int) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logSettingsRestoreData(imageCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logSettingsRestoreData(imageCount)
        }
    }

    fun logSoundChekiUploadEvent(
        label: SoundChekiUploadLabel,
        errorCode: Int = 0
    ) {
        // Only label is forwarded.
        if (isFirebaseAnalyticsEnabled) {
            WeldevikGA4.shared.logSoundChekiUploadEvent(label)
        }
        if (shared.isPostHogAnalyticsEnabled) {
            WeldevikPostHogAnalytics.shared.logSoundChekiUploadEvent(label)
        }
    }

    fun logSoundPlay(
        contentId: String?
    ) {
        // contentId may be null and is forwarded as it is.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.logSoundPlay(contentId)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.logSoundPlay(contentId)
        }
    }

    fun remoteShoot(
        flashSetting: String,
        timerSetting: String
    ) {
        if (shared.isFirebaseAnalyticsEnabled){
            // Both settings are passed as strings, in the order flash first, then timer.
            WeldevikGA4.shared.remoteShoot(flashSetting,timerSetting)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.remoteShoot(flashSetting,timerSetting)
        }
    }

    fun remoteShootPrintSuccess(dateTime: String) {

        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.remoteShootPrintSuccess(dateTime)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.remoteShootPrintSuccess(dateTime)
        }
    }

    /**
     * The id goes to both WeldevikGA4 and WeldevikGoogleAnalytics regardless of the enable flags.
     */
    fun setUserId(uuid: String) {
        WeldevikGA4.shared.setGA4UserID(uuid)
        WeldevikGoogleAnalytics.shared.setUAUserId(uuid)
    }

    fun shortcutCustomAdd(frameCount: Int) {
        // frameCount is forwarded unchanged by the add, delete and view shortcut events.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.shortcutCustomAdd(frameCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.shortcutCustomAdd(frameCount)
        }
    }

    fun shortcutCustomDelete(frameCount: Int) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.shortcutCustomDelete(frameCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.shortcutCustomDelete(frameCount)
        }
    }
    fun shortcutSetFailure(errorCode: String) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.shortcutSetFailure(errorCode)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.shortcutSetFailure(errorCode)
        }
    }

    fun shortcutSetSuccess(buttonId: Int, frameType: String, frameId: String?) {
        if (shared.isFirebaseAnalyticsEnabled){
            // frameId may be null and reaches the backends as it is.
            WeldevikGA4.shared.shortcutSetSuccess(buttonId,frameType,frameId)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.shortcutSetSuccess(buttonId,frameType,frameId)
        }
    }

    fun shortcutView(frameCount: Int) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.shortcutView(frameCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.shortcutView(frameCount)
        }
    }

    fun soundDeleteFailure(contentId: String?, errorCode: String) {
        // These sound events all forward a nullable contentId unchanged.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.soundDeleteFailure(contentId,errorCode)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.soundDeleteFailure(contentId,errorCode)
        }
    }

    fun soundDeleteSuccess(contentId: String?) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.soundDeleteSuccess(contentId)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.soundDeleteSuccess(contentId)
        }
    }

    fun soundDownloadSuccess(contentId: String?) {
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.soundDownloadSuccess(contentId)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.soundDownloadSuccess(contentId)
        }
    }

    fun soundUploadSuccess(imageId: String, contentId: String?, isReUpload: String, downloadPermission: String) {
        // The argument order changes here: imageId moves from first to last in the backend calls,
        // so the backend signatures must keep that order.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.soundUploadSuccess(contentId,isReUpload,downloadPermission,imageId)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.soundUploadSuccess(contentId,isReUpload,downloadPermission,imageId)
        }
    }

    fun updateRemoteConfigValue(isRemoteGaEnabled: Boolean, context: Context) {
        try {
            // Only the EU region reacts to a remote-config change. Elsewhere the call leaves every
            // flag as it is.
            if (DialogHelper.preferences.currentAppRegion == AppRegion.EU) {
                // enableAnalytics recomputes this flag from preferences.isAnalyticsEnabled and
                // preferences.isRemoteGAenabled. The value set here stands only until that
                // assignment runs.
                isFirebaseAnalyticsEnabled = isRemoteGaEnabled
                enableAnalytics(DialogHelper.preferences.isAnalyticsEnabled,context)
            }
        } catch (e: Exception) {
            // As in enableAnalytics, the exception is printed and not rethrown. Any state set
            // before the failure stays.
            e.printStackTrace()
        }
    }

    fun uploadFailure(function: Function, errorCode: String, retryCount: Int) {
        // Same gating and argument order as downloadFailure.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.uploadFailure(function,errorCode,retryCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.uploadFailure(function,errorCode,retryCount)
        }
    }

    fun viewSound(printCount: Int, downloadedPrintCount: Int) {
        // Both counts are forwarded unchanged and in the same order.
        if (shared.isFirebaseAnalyticsEnabled){
            WeldevikGA4.shared.viewSound(printCount,downloadedPrintCount)
        }
        if (shared.isPostHogAnalyticsEnabled){
            WeldevikPostHogAnalytics.shared.viewSound(printCount,downloadedPrintCount)
        }
    }

}
