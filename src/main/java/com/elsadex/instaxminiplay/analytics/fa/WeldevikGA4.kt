/*
 * Builds Firebase Analytics events and user properties for the app through one lazily created
 * shared instance. configureFirebaseAnalytics must run first, because every event, user ID and
 * user property call goes through the nullable firebaseAnalytics field with a safe call. Anything
 * logged before that call, or after getInstance throws, is dropped without error. Most methods
 * fill a fresh Bundle with Parameters keys and hand it to logEvent; a few status-filtered methods
 * call Firebase directly with no parameters. Some values are read at call time from
 * WeldevikDm1Service and WeldevikApplication instead of being passed in, and logCameraDate runs
 * its date lists through splitDateData to produce numbered chunk keys.
 */
package com.elsadex.instaxminiplay.analytics.fa

import android.content.Context
import android.os.Bundle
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
import com.elsadex.instaxminiplay.util.PrinterType
import com.elsadex.instaxminiplay.util.extensions.WeldevikInfoExtensions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Logs app events and user properties to Firebase Analytics.
 */
class WeldevikGA4 {

    companion object {

        private const val kCategory = "item_category"
        private const val kLabel = "label"

        /**
         * The singleton, shared instance of the WeldevikGA4 class
         */
        val shared: WeldevikGA4 by lazy {
            // Kotlin's lazy is synchronized by default, so concurrent first reads of shared all
            // get the one holder instance, and nothing is built until shared is first read.
            InstanceHolder.instance
        }
    }

    /**
     * Stays null until configureFirebaseAnalytics succeeds. While it is null, every call that
     * reaches Firebase through this field does nothing and reports nothing, so events logged too
     * early are lost rather than queued.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Enable/disable screen log.
     */
    private var screenLogEnabled = true

    /**
     * Enable/disable camera log.
     */
    private var cameraLogEnabled = true

    /**
     * Split data into chunks of at most the given size.
     *
     * @param data<String> - incoming data as String.
     * @param condition<Int> - maximum size of each chunk.
     *
     * @return finalData<ArrayList<String>>.
     */
    private fun splitDateData(
        data: String,
        condition: Int = 100
    ): ArrayList<String> {
        // Splits by character count, not by comma-separated entry, so one entry can be cut across
        // two chunks. For example, with condition 100 and a 250-character string the chunks cover
        // 0-99, 100-199 and 200-249; the last end index of 300 is clamped to 250 by coerceAtMost.
        // A string of 100 characters or fewer comes back unchanged as the single element.
        val finalData: ArrayList<String> = arrayListOf()
        val maxSize = data.length
        var startIndex = 0
        if (data.length > condition) {
            while (startIndex < maxSize) {
                val endIndex = startIndex + condition
                finalData.add(data.substring(startIndex, endIndex.coerceAtMost(maxSize)))
                startIndex = endIndex
            }
            if (finalData.isNotEmpty()) {
                // Only the final chunk loses a trailing comma, and at most one. Input at or under
                // the limit skips this step, so a short string keeps any trailing comma it has.
                val modifiedData = finalData[finalData.size - 1].removeSuffix(",")
                finalData[finalData.size - 1] = modifiedData
            }
        } else {
            finalData.add(data)
        }

        return finalData
    }

    /**
     * Configure Firebase Analytics.
     *
     * @param context<Context>
     */
    fun configureFirebaseAnalytics(
        context: Context
    ) {
        try {
            // A failure here leaves the field at its previous value, which is null on the first
            // call, and the app keeps running. The stack trace is only printed. Calling this again
            // replaces the field.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Direct print success.
     *
     * @param dateTime<String>
     * @param imageZoom<Int>
     * @param imageRotation<Int>
     * @param imageFilter<String>
     * @param brightness<Int>
     * @param contrast<Int>
     * @param saturation<Int>
     * @param imageId<String>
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
    ) {
        // Zoom, rotation and the three correction values are stored as Int entries and the other
        // values as strings. None of them is range-checked.
        val event = GAEvents.DIRECT_PRINT_PRINT_SUCCESS.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.IMAGE_ID.paramName, imageId)
        // Device ID is read from the connected service at call time. If weldevikInfo is null, the
        // key is stored with a null value.
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)
        bundle.putString(Parameters.DATE_TIME.paramName, dateTime)
        bundle.putInt(Parameters.IMAGE_ZOOM.paramName, imageZoom)
        bundle.putInt(Parameters.IMAGE_ROTATION.paramName, imageRotation)
        bundle.putString(Parameters.IMAGE_FILTER.paramName, imageFilter)
        bundle.putInt(Parameters.IMAGE_CORRECTION_BRT.paramName, brightness)
        bundle.putInt(Parameters.IMAGE_CORRECTION_CON.paramName, contrast)
        bundle.putInt(Parameters.IMAGE_CORRECTION_SAT.paramName, saturation)

        logEvent(event, bundle)
    }

    /**
     * Download cancel.
     *
     * @param function<Function>
     */
    fun downloadCancel(function: Function) {
        // Only the Function's value string is sent; a cancel carries no device ID, error code or
        // retry count.
        val event = GAEvents.DOWNLOAD_CANCEL.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.FUNCTION.paramName, function.value)

        logEvent(event, bundle)
    }

    /**
     * Download failure.
     *
     * @param function<Function>
     * @param errorCode<String>
     * @param retryCount<Int>
     */
    fun downloadFailure(function: Function, errorCode: String, retryCount: Int) {
        // Carries the same FUNCTION, RETRY_COUNT and ERROR_CODE keys as uploadFailure. Only the
        // event name differs, so both events can be read the same way.
        val event = GAEvents.DOWNLOAD_FAILURE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.FUNCTION.paramName, function.value)
        bundle.putInt(Parameters.RETRY_COUNT.paramName, retryCount)
        bundle.putString(Parameters.ERROR_CODE.paramName, errorCode)

        logEvent(event, bundle)
    }

    /**
     * Enable Analytics.
     *
     * @param isEnabled<Boolean>
     * @param context<Context>
     */
    fun enableAnalytics(isEnabled: Boolean, context: Context) {
        // Crashlytics and Analytics collection are switched together. The Analytics instance comes
        // from the context here instead of the firebaseAnalytics field, so this takes effect even
        // before configureFirebaseAnalytics has run.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(isEnabled)
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(isEnabled)

    }

    /**
     * Log app permission event.
     *
     * @param bluetooth<String>
     * @param notification<String>
     * @param photos<String>
     */
    fun logAppPermissionEvent(
        bluetooth: String,
        notification: String,
        photos: String
    ) {
        // The three permission states arrive as strings already formatted by the caller and are
        // stored without checks.
        val event = GAEvents.APP_PERMISSION.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.BLUETOOTH.paramName, bluetooth)
        bundle.putString(Parameters.NOTIFICATION.paramName, notification)
        bundle.putString(Parameters.PHOTOS.paramName, photos)

        logEvent(event, bundle)
    }

    /**
     * Log app settings.
     *
     * @param download<Download>
     */
    fun logAppSettings(download: Download) {
        val event = GAEvents.APP_SETTINGS.eventName

        val bundle = Bundle()
        // Sends download.value. logSettingsDownload uses the same DOWNLOAD key under a different
        // event name.
        bundle.putString(Parameters.DOWNLOAD.paramName, download.value)

        logEvent(event, bundle)
    }

    /**
     * Sends the start type, its optional detail, the installation ID and any FCM token pieces
     * together in one APP_START event.
     */
    fun logAppStartEvent(
        startType: StartType,
        startTypeDetail: String?,
        fcmToken: Array<String>?,
        firebaseInstallationID: String?
    ) {
        val event = GAEvents.APP_START.eventName

        val bundle = Bundle()
        // A null installation ID is stored as a null value rather than left out, because putString
        // accepts null. The nullable start type detail below is treated the same way.
        bundle.putString(Parameters.FB_INSTALLED_ID.paramName, firebaseInstallationID)

        // Each array element gets its own key, numbered from 1. A two-element array yields the
        // FCM_TOKEN_ name followed by 1 and then by 2. A null or empty array adds no token keys.
        fcmToken?.forEachIndexed { index, s ->
            bundle.putString(Parameters.FCM_TOKEN_.paramName + (index + 1), s)
        }
        bundle.putString(Parameters.START_TYPE.paramName, startType.value)
        bundle.putString(Parameters.START_TYPE_DETAIL.paramName, startTypeDetail)

        logEvent(event, bundle)
    }

    /**
     * Only the error code is attached. Unlike logBtConnectSuccess, no device or firmware details
     * are sent.
     */
    fun logBtConnectFailure(errorCode: String) {
        val event = GAEvents.BT_CONNECT_FAILURE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.ERROR_CODE.paramName, errorCode)

        logEvent(event, bundle)
    }

    fun logBtConnectSuccess(
        deviceID: String?,
        fwVersion: String?
    ) {
        val event = GAEvents.BT_CONNECT_SUCCESS.eventName

        val bundle = Bundle()
        // The connection mode is read from WeldevikApplication when this runs, not passed in by the
        // caller.
        bundle.putString(Parameters.CONNECT_MODE.paramName, WeldevikApplication.currentConnectionMode.value)
        // deviceID and fwVersion are nullable; when absent they are stored as null values.
        bundle.putString(Parameters.DEVICE_ID.paramName, deviceID)
        bundle.putString(Parameters.FW_VERSION.paramName, fwVersion)

        logEvent(event, bundle)
    }

    fun logBtDisconnect(cause: Cause) {
        val event = GAEvents.BT_DISCONNECT.eventName

        val bundle = Bundle()
        // cause.value is the only parameter, so each disconnect reason shows up as a distinct
        // string under CAUSE.
        bundle.putString(Parameters.CAUSE.paramName, cause.value)

        logEvent(event, bundle)
    }

    fun logBtSearch(deviceCount: Int) {
        val event = GAEvents.BT_SEARCH.eventName

        val bundle = Bundle()
        // deviceCount is sent as an Int, so a search that finds nothing still produces an event,
        // with a count of 0.
        bundle.putInt(Parameters.DEVICE_COUNT.paramName, deviceCount)

        logEvent(event, bundle)
    }

    /**
     * catch camera connect color.
     *
     * @param cameraColorCode<Int>
     * @param deviceId<String>
     */
    fun logCameraConnectColor(
        cameraColorCode: Int,
        deviceId: String
    ) {
        // The colour code is appended to the event name instead of going into the bundle, so each
        // code produces a separately named event. For example, a code of 3 gives the
        // BT_CONNECT_SUCCESS_COLOR name followed by 3. The combined name must stay within
        // Firebase's event name length and character rules, or Firebase will not record it.
        val event = GAEvents.BT_CONNECT_SUCCESS_COLOR.eventName + cameraColorCode

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, deviceId)

        logEvent(event, bundle)
    }

    /**
     * Each of the three date lists is handled the same way and on its own. An empty list adds no
     * keys for its kind, while the device ID is always added, even as null.
     */
    fun logCameraDate(
        deviceID: String?,
        shootingDateLogInfo: ArrayList<String>,
        fcReleaseDateLogInfo: ArrayList<String>,
        printDateLogInfo: ArrayList<String>
    ) {
        val event = GAEvents.CAMERA_DATE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, deviceID)

        // Print date
        if (printDateLogInfo.size > 0) {
            // drop(2) removes the first two characters of every entry before the entries are
            // joined with commas; an entry of two characters or fewer becomes empty. For example,
            // entries ab123 and cd456 join to 123,456, which fits in one chunk and is stored under
            // PRINT_DATE_ with suffix 1. A joined string of 250 characters would give suffixes 1,
            // 2 and 3.
            splitDateData(printDateLogInfo.joinToString(",", transform = { it.drop(2) })).forEachIndexed { index, s ->
                bundle.putString(Parameters.PRINT_DATE_.paramName + (index + 1), s)
            }
        }

        // FC_EJECT_DATE
        if (fcReleaseDateLogInfo.size > 0) {
            // Same transform and 1-based key numbering as the print dates, under FC_EJECT_DATE.
            splitDateData(fcReleaseDateLogInfo.joinToString(",", transform = { it.drop(2) })).forEachIndexed { index, s ->
                bundle.putString(Parameters.FC_EJECT_DATE.paramName + (index + 1), s)
            }
        }

        // SHOOT_DATE_
        if (shootingDateLogInfo.size > 0) {
            // Each kind restarts its numbering at 1, so the keys of one kind never overwrite
            // another's as long as the Parameters prefixes differ.
            splitDateData(shootingDateLogInfo.joinToString(",", transform = { it.drop(2) })).forEachIndexed { index, s ->
                bundle.putString(Parameters.SHOOT_DATE_.paramName + (index + 1), s)
            }
        }

        // All chunks of all three kinds go out in this single event, so the number of keys grows
        // with the amount of date data.
        logEvent(event, bundle)

    }

    /**
     * Sends the recording, eject, print, QR, date, frame and custom-frame counters.
     * logCameraSubTotal2 sends the filter, QR position, QR colour and sound counters from the same
     * SubTotalLogInfoDm1.
     */
    fun logCameraSubTotal1(
        deviceID: String?,
        fwVersion: String?,
        subTotalLogInfo: SubTotalLogInfoDm1
    ) {
        val event = GAEvents.CAMERA_SUBTOTAL_1.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, deviceID)
        bundle.putString(Parameters.FW_VERSION.paramName, fwVersion)
        // Every counter is copied straight from subTotalLogInfo as an Int, with no conversion or
        // range check.
        bundle.putInt(Parameters.REC_COUNT.paramName, subTotalLogInfo.recordTimes)
        bundle.putInt(Parameters.FC_EXIT_COUNT.paramName, subTotalLogInfo.fcExitTimes)
        bundle.putInt(Parameters.PRINT_COUNT.paramName, subTotalLogInfo.printTimes)
        bundle.putInt(Parameters.QR_PRINT_COUNT.paramName, subTotalLogInfo.qrPrintTimes)
        bundle.putInt(Parameters.DATE_PRINT_COUNT.paramName, subTotalLogInfo.datePrintTimes)
        bundle.putInt(Parameters.NO_FRAME_PRINT_COUNT.paramName, subTotalLogInfo.noFramePrintTimes)
        bundle.putInt(Parameters.FRAME1_PRINT_COUNT.paramName, subTotalLogInfo.frame1PrintTimes)
        bundle.putInt(Parameters.FRAME2_PRINT_COUNT.paramName, subTotalLogInfo.frame2PrintTimes)
        bundle.putInt(Parameters.FRAME3_PRINT_COUNT.paramName, subTotalLogInfo.frame3PrintTimes)
        bundle.putInt(Parameters.FRAME4_PRINT_COUNT.paramName, subTotalLogInfo.frame4PrintTimes)
        bundle.putInt(Parameters.FRAME5_PRINT_COUNT.paramName, subTotalLogInfo.frame5PrintTimes)
        bundle.putInt(Parameters.FRAME6_PRINT_COUNT.paramName, subTotalLogInfo.frame6PrintTimes)
        bundle.putInt(Parameters.FRAME7_PRINT_COUNT.paramName, subTotalLogInfo.frame7PrintTimes)
        bundle.putInt(Parameters.FRAME8_PRINT_COUNT.paramName, subTotalLogInfo.frame8PrintTimes)
        bundle.putInt(Parameters.FRAME9_PRINT_COUNT.paramName, subTotalLogInfo.frame9PrintTimes)
        bundle.putInt(Parameters.FRAME10_PRINT_COUNT.paramName, subTotalLogInfo.frame10PrintTimes)
        bundle.putInt(Parameters.FRAME11_PRINT_COUNT.paramName, subTotalLogInfo.frame11PrintTimes)
        bundle.putInt(Parameters.FRAME12_PRINT_COUNT.paramName, subTotalLogInfo.frame12PrintTimes)

        // FRAME13 is sent only for BO_43 printers. With no weldevikInfo, the comparison is null
        // against BO_43, so the key is left out.
        if (with(WeldevikInfoExtensions) { WeldevikDm1Service.instance.weldevikInfo?.getPrinterType() } == PrinterType.BO_43) {
            bundle.putInt(Parameters.FRAME13_PRINT_COUNT.paramName, subTotalLogInfo.frame13PrintTimes)
        }

        // The custom-frame counts are added for every printer type, unlike FRAME13 above.
        bundle.putInt(Parameters.CUSTOM_FRAME1_PRINT_COUNT.paramName, subTotalLogInfo.customFrame1PrintTimes)
        bundle.putInt(Parameters.CUSTOM_FRAME2_PRINT_COUNT.paramName, subTotalLogInfo.customFrame2PrintTimes)
        bundle.putInt(Parameters.CUSTOM_FRAME3_PRINT_COUNT.paramName, subTotalLogInfo.customFrame3PrintTimes)

        logEvent(event, bundle)
    }

    fun logCameraSubTotal2(
        deviceID: String?,
        subTotalLogInfo: SubTotalLogInfoDm1
    ) {
        // Unlike logCameraSubTotal1, no firmware version is attached and no key depends on the
        // printer type.
        val event = GAEvents.CAMERA_SUBTOTAL_2.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, deviceID)
        bundle.putInt(Parameters.NO_FILTER_PRINT_COUNT.paramName, subTotalLogInfo.noFilterPrintTimes)
        bundle.putInt(Parameters.FILTER1_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter1PrintTimes)
        bundle.putInt(Parameters.FILTER2_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter2PrintTimes)
        bundle.putInt(Parameters.FILTER3_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter3PrintTimes)
        bundle.putInt(Parameters.FILTER4_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter4PrintTimes)
        bundle.putInt(Parameters.FILTER5_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter5PrintTimes)
        bundle.putInt(Parameters.FILTER6_PRINT_PRINT_COUNT.paramName, subTotalLogInfo.filter6PrintTimes)
        bundle.putInt(Parameters.QR_RD_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionRDPrintTimes)
        bundle.putInt(Parameters.QR_LU_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionLUPrintTimes)
        bundle.putInt(Parameters.QR_RU_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionRUPrintTimes)
        bundle.putInt(Parameters.QR_C_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionCPrintTimes)
        bundle.putInt(Parameters.QR_LD_PRINT_COUNT.paramName, subTotalLogInfo.qrPositionLDPrintTimes)
        bundle.putInt(Parameters.QR_BLACK_PRINT_COUNT.paramName, subTotalLogInfo.qrBlackPrintTimes)
        bundle.putInt(Parameters.QR_RED_PRINT_COUNT.paramName, subTotalLogInfo.qrRedPrintTimes)
        bundle.putInt(Parameters.QR_YELLOW_PRINT_COUNT.paramName, subTotalLogInfo.qrYellowPrintTimes)
        bundle.putInt(Parameters.QR_GREEN_PRINT_COUNT.paramName, subTotalLogInfo.qrGreenPrintTimes)
        bundle.putInt(Parameters.QR_BLUE_PRINT_COUNT.paramName, subTotalLogInfo.qrBluePrintTimes)
        bundle.putInt(Parameters.QR_MAGENTA_PRINT_COUNT.paramName, subTotalLogInfo.qrMagentaPrintTimes)
        bundle.putInt(Parameters.AFTER_SOUND_REC_COUNT.paramName, subTotalLogInfo.afterSoundRecordTimes)
        bundle.putInt(Parameters.SYNC_SOUND_REC_COUNT.paramName, subTotalLogInfo.synchronousSoundRecordTimes)

        logEvent(event, bundle)
    }

    fun logDirectPrintEvent(status: WeldevikServiceStatus) {
        // Only a status equal to OK produces an event; any other status is ignored. The event
        // carries no parameters and calls Firebase directly instead of going through logEvent.
        if (status == WeldevikServiceStatus.OK) {
            firebaseAnalytics?.logEvent(GAEvents.DIRECTPRINT_PRINT.eventName, null)
        }
    }

    /**
     * The shared sink for every bundle-building method in this class. params defaults to null,
     * which logs the event with no parameters. Because the method is public, callers can also use
     * it to send events that have no dedicated method here.
     */
    fun logEvent(eventName: String, params: Bundle? = null) {
        firebaseAnalytics?.logEvent(eventName, params)
    }

    fun logFirmwareUpdateSuccess(
        deviceID: String?,
        currentVersion: String,
        newVersion: String
    ) {
        val event = GAEvents.SETTINGS_FW_UPDATE_SUCCESS.eventName

        val bundle = Bundle()
        // currentVersion and newVersion are stored as given; they are not compared or checked.
        bundle.putString(Parameters.DEVICE_ID.paramName, deviceID)
        bundle.putString(Parameters.FW_VERSION_BEFORE.paramName, currentVersion)
        bundle.putString(Parameters.FW_VERSION_AFTER.paramName, newVersion)

        logEvent(event, bundle)
    }

    fun logImageTransferDelete(imageCount: Int) {
        val event = GAEvents.IMAGE_TRANSFER_DELETE.eventName

        val bundle = Bundle()
        bundle.putInt(Parameters.IMAGE_COUNT.paramName, imageCount)

        logEvent(event, bundle)
    }

    fun logImageTransferPrintSuccess(dateTime: String) {
        val event = GAEvents.IMAGE_TRANSFER_PRINT_SUCCESS.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)
        bundle.putString(Parameters.DATE_TIME.paramName, dateTime)

        logEvent(event, bundle)
    }

    fun logImageTransferReceive(imageId: String) {
        val event = GAEvents.IMAGE_TRANSFER_RECEIVE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.IMAGE_ID.paramName, imageId)
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)

        logEvent(event, bundle)
    }

    fun logImageTransferSaveForColor(bgColor: String) {
        val event = GAEvents.IMAGE_TRANSFER_SAVE.eventName

        val bundle = Bundle()
        // Both save methods log the IMAGE_TRANSFER_SAVE event. BG_TYPE tells them apart: COLOR
        // here and IMAGE in logImageTransferSaveForImage. Each method fills only its own
        // background keys.
        bundle.putString(Parameters.BG_TYPE.paramName, BgType.COLOR.value)
        bundle.putString(Parameters.BG_COLOR.paramName, bgColor)

        logEvent(event, bundle)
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
        val event = GAEvents.IMAGE_TRANSFER_SAVE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.BG_TYPE.paramName, BgType.IMAGE.value)
        bundle.putInt(Parameters.BG_IMAGE_ZOOM.paramName, bgImageZoom)
        bundle.putInt(Parameters.BG_IMAGE_ROTATION.paramName, bgImageRotation)
        // The filter goes in as its enum value string, while zoom, rotation and the four
        // corrections are Int entries.
        bundle.putString(Parameters.BG_IMAGE_FILTER.paramName, bgImageFilter.value)
        bundle.putInt(Parameters.BG_IMAGE_CORRECTION_BRT.paramName, bgImageCorrectionBrt)
        bundle.putInt(Parameters.BG_IMAGE_CORRECTION_CON.paramName, bgImageCorrectionCon)
        bundle.putInt(Parameters.BG_IMAGE_CORRECTION_SAT.paramName, bgImageCorrectionSat)
        bundle.putInt(Parameters.BG_IMAGE_CORRECTION_BLUR.paramName, bgImageCorrectionBlur)

        logEvent(event, bundle)
    }

    fun logImageTransferSendUp() {
        val event = GAEvents.IMAGE_TRANSFER_SEND_UP.eventName

        // An empty Bundle is passed instead of null; either way the event is logged with no
        // parameters.
        val bundle = Bundle()

        logEvent(event, bundle)
    }

    fun logImageTransferView(imageCount: Int) {
        val event = GAEvents.IMAGE_TRANSFER_VIEW.eventName

        val bundle = Bundle()
        bundle.putInt(Parameters.IMAGE_COUNT.paramName, imageCount)

        logEvent(event, bundle)
    }

    fun logLiveViewCaptureEvent(
        label: CameraRemoteCaptureLabel
    ) {
        // PRINT and CANCEL both log the same parameterless take-picture event; any other label
        // logs nothing.
        if (label == CameraRemoteCaptureLabel.PRINT || label == CameraRemoteCaptureLabel.CANCEL) {
            firebaseAnalytics?.logEvent(GAEvents.LIVEVIEW_TAKE_PICTURE.eventName, null)
        }
    }

    fun logLiveViewPrintEvent(status: WeldevikServiceStatus) {
        if (status == WeldevikServiceStatus.OK) {
            firebaseAnalytics?.logEvent(GAEvents.LIVEVIEW_PRINT.eventName, null)
        }
    }

    fun logPrintFailure(
        function: Function,
        errorCode: String?
    ) {
        val event = GAEvents.PRINT_FAILURE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.FUNCTION.paramName, function.value)
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)
        // A null error code is sent as an empty string, while other nullable values in this class
        // are stored as null.
        bundle.putString(Parameters.ERROR_CODE.paramName, errorCode ?: "")

        logEvent(event, bundle)
    }

    fun logPrivacySetting(privacySetting: Download) {
        val event = GAEvents.SETTINGS_PRIVACY.eventName

        val bundle = Bundle()
        // The Download enum also serves as the privacy choice; its value goes under LOG_COLLECTION
        // rather than DOWNLOAD.
        bundle.putString(Parameters.LOG_COLLECTION.paramName, privacySetting.value)

        logEvent(event, bundle)
    }

    fun logSettingsBackUpData(imageCount: Int) {
        val event = GAEvents.SETTINGS_BACKUP_DATA.eventName

        val bundle = Bundle()
        bundle.putInt(Parameters.IMAGE_COUNT.paramName, imageCount)

        logEvent(event, bundle)
    }

    fun logSettingsDownload(state: Download) {
        val event = GAEvents.SETTINGS_DOWNLOAD.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DOWNLOAD.paramName, state.value)

        logEvent(event, bundle)
    }

    fun logSettingsFaq() {
        val event = GAEvents.SETTINGS_FAQ.eventName

        val bundle = Bundle()

        logEvent(event, bundle)
    }

    fun logSettingsManual() {
        val event = GAEvents.SETTINGS_MANUAL.eventName

        val bundle = Bundle()

        logEvent(event, bundle)
    }

    fun logSettingsRestoreData(imageCount: Int) {
        val event = GAEvents.SETTINGS_RESTORE_DATA.eventName

        val bundle = Bundle()
        bundle.putInt(Parameters.IMAGE_COUNT.paramName, imageCount)

        logEvent(event, bundle)
    }

    fun logSoundChekiUploadEvent(label: SoundChekiUploadLabel) {
        // Only SUCCESS is logged, with no parameters; every other label is ignored.
        if (label == SoundChekiUploadLabel.SUCCESS) {
            firebaseAnalytics?.logEvent(GAEvents.SOUNDCHEKI_UPLOAD.eventName, null)
        }
    }

    fun logSoundPlay(contentId: String?) {
        val event = GAEvents.SOUND_PLAY.eventName

        val bundle = Bundle()
        // contentId may be null, and it is then stored as a null value.
        bundle.putString(Parameters.CONTENT_ID.paramName, contentId)

        logEvent(event, bundle)
    }

    fun remoteShoot(
        flashSetting: String,
        timerSetting: String
    ) {
        val event = GAEvents.REMOTE_SHOOT_SHOOT.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)
        bundle.putString(Parameters.FLASH_SETTING.paramName, flashSetting)
        bundle.putString(Parameters.TIMER_SETTING.paramName, timerSetting)

        logEvent(event, bundle)
    }

    fun remoteShootPrintSuccess(dateTime: String) {
        val event = GAEvents.REMOTE_SHOOT_PRINT_SUCCESS.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)
        bundle.putString(Parameters.DATE_TIME.paramName, dateTime)

        logEvent(event, bundle)
    }

    fun setGA4UserID(userID: String) {
        // Ignored while firebaseAnalytics is null, so this must be called after
        // configureFirebaseAnalytics.
        firebaseAnalytics?.setUserId(userID)
    }

    fun setUserProperty() {
        // build_number is set to a fixed literal on every call; it is not read from the build
        // configuration.
        firebaseAnalytics?.setUserProperty("build_number", "83")
        // AppRegion -> region
        val region = DialogHelper.preferences.currentAppRegion
        // Each known region maps to a fixed lowercase property value. Any other value falls to the
        // empty else branch, which leaves the region property as it was set before.
        when (region) {
            AppRegion.EU -> firebaseAnalytics?.setUserProperty("region", "europe")
            AppRegion.US -> firebaseAnalytics?.setUserProperty("region", "us")
            AppRegion.CN -> firebaseAnalytics?.setUserProperty("region", "china")
            AppRegion.OTHER -> firebaseAnalytics?.setUserProperty("region", "other")
            else -> { }
        }
    }

    /**
     * Log shortcut custom added.
     *
     * @param frameCount<Int>
     */
    fun shortcutCustomAdd(frameCount: Int) {
        val event = GAEvents.SHORTCUT_CUSTOM_ADD.eventName

        val bundle = Bundle()
        // frameCount is sent as given. The add, delete and view methods all use the FRAME_COUNT
        // key under different event names.
        bundle.putInt(Parameters.FRAME_COUNT.paramName, frameCount)

        logEvent(event, bundle)
    }

    /**
     * Log shortcut custom deleted.
     *
     * @param frameCount<Int>
     */
    fun shortcutCustomDelete(frameCount: Int) {
        val event = GAEvents.SHORTCUT_CUSTOM_DELETE.eventName

        val bundle = Bundle()
        bundle.putInt(Parameters.FRAME_COUNT.paramName, frameCount)

        logEvent(event, bundle)
    }

    /**
     * Log shortcut set failure.
     *
     * @param errorCode<String>
     */
    fun shortcutSetFailure(errorCode: String) {
        val event = GAEvents.SHORTCUT_SET_FAILURE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)
        // The error code is required here, and the device ID comes from the same call-time lookup
        // used by the success method below.
        bundle.putString(Parameters.ERROR_CODE.paramName, errorCode)

        logEvent(event, bundle)
    }

    /**
     * Log shortcut set success.
     *
     * @param buttonId<Int>
     * @param frameType<String>
     * @param frameId<String>
     */
    fun shortcutSetSuccess(buttonId: Int, frameType: String, frameId: String?) {
        val event = GAEvents.SHORTCUT_SET_SUCCESS.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.DEVICE_ID.paramName, WeldevikDm1Service.instance.weldevikInfo?.deviceId)
        bundle.putInt(Parameters.BUTTON_ID.paramName, buttonId)
        bundle.putString(Parameters.FRAME_TYPE.paramName, frameType)
        // frameId is nullable and is stored as a null value when absent; buttonId is the only Int
        // entry.
        bundle.putString(Parameters.FRAME_ID.paramName, frameId)

        logEvent(event, bundle)
    }

    /**
     * Log shortcut view.
     *
     * @param frameCount<Int>
     */
    fun shortcutView(frameCount: Int) {
        val event = GAEvents.SHORTCUT_VIEW.eventName

        val bundle = Bundle()
        bundle.putInt(Parameters.FRAME_COUNT.paramName, frameCount)

        logEvent(event, bundle)
    }

    fun soundDeleteFailure(contentId: String?, errorCode: String) {
        val event = GAEvents.SOUND_DELETE_FAILURE.eventName

        val bundle = Bundle()
        // contentId may be null and is then stored as null; errorCode must always be supplied.
        bundle.putString(Parameters.CONTENT_ID.paramName, contentId)
        bundle.putString(Parameters.ERROR_CODE.paramName, errorCode)

        logEvent(event, bundle)
    }

    fun soundDeleteSuccess(contentId: String?) {
        val event = GAEvents.SOUND_DELETE_SUCCESS.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.CONTENT_ID.paramName, contentId)

        logEvent(event, bundle)
    }

    fun soundDownloadSuccess(contentId: String?) {
        val event = GAEvents.SOUND_DOWNLOAD_SUCCESS.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.CONTENT_ID.paramName, contentId)

        logEvent(event, bundle)
    }

    fun soundUploadSuccess(
        contentId: String?,
        isReUpload: String,
        downloadPermission: String,
        imageId: String
    ) {
        val event = GAEvents.SOUND_UPLOAD_SUCCESS.eventName

        val bundle = Bundle()
        // isReUpload and downloadPermission are strings rather than booleans, so their format is
        // whatever the caller passes.
        bundle.putString(Parameters.IMAGE_ID.paramName, imageId)
        bundle.putString(Parameters.CONTENT_ID.paramName, contentId)
        bundle.putString(Parameters.IS_REUPLOAD.paramName, isReUpload)
        bundle.putString(Parameters.DOWNLOAD_PERMISSION.paramName, downloadPermission)

        logEvent(event, bundle)
    }

    fun uploadFailure(function: Function, errorCode: String, retryCount: Int) {
        val event = GAEvents.UPLOAD_FAILURE.eventName

        val bundle = Bundle()
        bundle.putString(Parameters.FUNCTION.paramName, function.value)
        bundle.putInt(Parameters.RETRY_COUNT.paramName, retryCount)
        // Same keys as downloadFailure, under the UPLOAD_FAILURE event name.
        bundle.putString(Parameters.ERROR_CODE.paramName, errorCode)

        logEvent(event, bundle)
    }

    fun viewSound(printCount: Int, downloadedPrintCount: Int) {
        val event = GAEvents.SOUND_VIEW.eventName

        val bundle = Bundle()
        // PRINT_COUNT is the same key that logCameraSubTotal1 uses for the camera's print counter,
        // but under SOUND_VIEW it holds the caller's printCount.
        bundle.putInt(Parameters.PRINT_COUNT.paramName, printCount)
        bundle.putInt(Parameters.DOWNLOADED_PRINT_COUNT.paramName, downloadedPrintCount)

        logEvent(event, bundle)
    }

    /**
     * Holds the only instance, which shared returns. Nothing else in this class constructs
     * WeldevikGA4.
     */
    private object InstanceHolder {
        /**
         * Built the first time the holder is touched, which in this class happens only through the
         * lazy initializer of shared.
         */
        val instance = WeldevikGA4()
    }

}
