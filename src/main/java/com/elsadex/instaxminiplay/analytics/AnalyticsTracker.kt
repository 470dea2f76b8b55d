/*
 * Turns app actions into Firebase Analytics events and app errors into Crashlytics non-fatal
 * reports. Each event method builds a Bundle with "item_category" set from an event enum's
 * category id, adds a "label" where there is one, and hands it to FirebaseTracker.logEvent under
 * that enum's eventId. The error methods instead set nserror-code, nserror-domain and
 * NSLocalizedDescription keys, and sometimes user or file keys, and then log a new Exception. The
 * error methods report only when crashGate says analytics is enabled. init must run first, since
 * it creates crashGate and initializes FirebaseTracker.
 */
package com.elsadex.instaxminiplay.analytics

import android.content.Context
import android.os.Bundle
import app.protocol.model.ExposureMode
import com.crashlytics.android.Crashlytics
import com.elsadex.instaxminiplay.util.AppPreferences

object AnalyticsTracker{

    /**
     * Set only by init and read only by the Crashlytics methods; while it is null, their `!!`
     * throws instead of skipping the report.
     */
    private var crashGate : AppPreferences? = null

    fun init(context: Context) {
        crashGate = AppPreferences(context)
        FirebaseTracker.init(context)
    }

    /**
     * A true result becomes the label "success" and false becomes "failure". Both the category and
     * the event name come from RE_UPLOAD_REQUEST.
     */
    fun logReUploadRequest(result: Boolean) {
        val params = Bundle()
        params.putString("item_category", AnalyticsEvent.RE_UPLOAD_REQUEST.categoryId)
        if(result){
            params.putString("label", "success")
        }else{
            params.putString("label", "failure")
        }
        FirebaseTracker.logEvent(AnalyticsEvent.RE_UPLOAD_REQUEST.eventId, params)
    }

    /**
     * Accepts any AnalyticsEvent and sends only its category, with no label.
     */
    fun logSoundChekiEvent(soundChekiEvent: AnalyticsEvent) {
        val params = Bundle()
        params.putString("item_category", soundChekiEvent.categoryId)
        FirebaseTracker.logEvent(soundChekiEvent.eventId, params)
    }

    /**
     * frameName is sent unchanged as the label, so each frame name appears as a separate label
     * value.
     */
    fun logShortcutEvent(shortcut: ShortcutEvent, frameName : String){
        val params = Bundle()
        params.putString("item_category", shortcut.categoryID)
        params.putString("label",frameName)
        FirebaseTracker.logEvent(shortcut.eventId, params)
    }

    fun logLiveViewEvent(liveView: LiveViewEvent){
        val params = Bundle()
        params.putString("item_category", liveView.categoryID)
        FirebaseTracker.logEvent(liveView.eventId, params)
    }

    fun logSettingsEvent(settings: SettingsEvent){
        val params = Bundle()
        params.putString("item_category", settings.categoryID)
        FirebaseTracker.logEvent(settings.eventId, params)
    }

    fun logDirectPrintEvent(directPrint: DirectPrintEvent){
        val params = Bundle()
        params.putString("item_category", directPrint.categoryID)
        FirebaseTracker.logEvent(directPrint.eventId, params)
    }

    /**
     * Same as logSoundChekiEvent, but the caller's status string is added as the label.
     */
    fun logSoundChekiEventWithStatus(soundChekiEvent: AnalyticsEvent,status:String) {
        val params = Bundle()
        params.putString("label", status)
        params.putString("item_category", soundChekiEvent.categoryId)
        FirebaseTracker.logEvent(soundChekiEvent.eventId, params)
    }

    fun logSoundChekiUpload(status:String) {
        val params = Bundle()
        params.putString("item_category", AnalyticsEvent.SOUND_CHEKI_VIEW_UPLOAD.categoryId)
        params.putString("label", status)
        FirebaseTracker.logEvent(AnalyticsEvent.SOUND_CHEKI_VIEW_UPLOAD.eventId, params)
    }

    fun logFlashSettingChanged(flashOption: ExposureMode) {
        // The when is used as a value and has no else, so these three branches must cover every
        // ExposureMode, and adding a mode will not compile until a branch is added here.
        val eventStatus = when (flashOption) {
            ExposureMode.OFF -> "flash_off"
            ExposureMode.ON -> "flash_on"
            ExposureMode.AUTO -> "flash_auto"
        }

        val params = Bundle()
        params.putString("item_category", LiveViewEvent.FLASH_SETTINGS_CHANGED.categoryID)
        params.putString("label", eventStatus)
        FirebaseTracker.logEvent(LiveViewEvent.FLASH_SETTINGS_CHANGED.eventId, params)
    }

    /**
     * Any value other than 0, 2 or 10 keeps the default. For example, 5 is logged as "timer_0".
     */
    fun logTimerSettingChanged(selectedOption : Int) {
        var eventStatus = "timer_0"
        when (selectedOption) {
            0 -> eventStatus = "timer_0"
            2 -> eventStatus = "timer_2"
            10 -> eventStatus = "timer_10"
        }
        val params = Bundle()
        params.putString("item_category", LiveViewEvent.TIMER_SETTINGS_CHANGED.categoryID)
        params.putString("label", eventStatus)
        FirebaseTracker.logEvent(LiveViewEvent.TIMER_SETTINGS_CHANGED.eventId, params)

    }

    fun logCaptureFromLiveView(status: String) {
        val params = Bundle()
        params.putString("item_category", LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.categoryID)
        // Both branches store status itself, so the label always equals status, for example
        // "failure" or "success".
        if(status == "failure"){
            params.putString("label", "failure")
        }else{
            params.putString("label", status)
        }

        FirebaseTracker.logEvent(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.eventId, params)
    }

    /**
     * A null errorValue is recorded as code 0. The keys are set first, so they are attached to the
     * non-fatal report created by logException.
     */
    fun logErrorStatus(errorValue: Int?, status: String) {
        if(crashGate?.isAnalyticsEnabled()!!) {
            if(errorValue != null){
                Crashlytics.setInt("nserror-code", errorValue)
            }else{
                Crashlytics.setInt("nserror-code", 0)
            }
            Crashlytics.setString("nserror-domain", "com.elsadex.instaxminiLiPlayChina")
            Crashlytics.setString("NSLocalizedDescription", status)
            Crashlytics.logException(Exception())
        }
    }

    /**
     * Works for any LiveViewEvent; true gives the label "success" and false gives "failure".
     */
    fun logLiveViewResult(liveView: LiveViewEvent,status: Boolean) {
        val params = Bundle()
        params.putString("item_category", liveView.categoryID)
        if(status){
            params.putString("label", "success")
        }else{
            params.putString("label", "failure")
        }
        FirebaseTracker.logEvent(liveView.eventId, params)

    }

    /**
     * Always logs under PRINT_REQUEST, with a success or failure label taken from result.
     */
    fun logPrintRequest(result: Boolean) {
        val params = Bundle()
        params.putString("item_category", DirectPrintEvent.PRINT_REQUEST.categoryID)
        if(result){
            params.putString("label", "success")
        }else{
            params.putString("label", "failure")
        }
        FirebaseTracker.logEvent(DirectPrintEvent.PRINT_REQUEST.eventId, params)
    }

    /**
     * Does what logErrorStatus does, and also stores Uid, FailedUidCount and Username exactly as
     * passed, including nulls.
     */
    fun logUploadError(errorValue: Int?, message: String, uid: String?, failUidCount: String?, username: String?) {
        if(crashGate?.isAnalyticsEnabled()!!) {
            if(errorValue != null){
                Crashlytics.setInt("nserror-code", errorValue)
            }else{
                Crashlytics.setInt("nserror-code", 0)
            }
            Crashlytics.setString("nserror-domain", "com.elsadex.instaxminiLiPlayChina")
            Crashlytics.setString("NSLocalizedDescription", message)
            Crashlytics.setString("Uid", uid)
            Crashlytics.setString("FailedUidCount", failUidCount)
            Crashlytics.setString("Username", username)
            Crashlytics.logException(Exception())
        }
    }

    fun logFileError(errorValue: Int?, status: String, uid: String?, fileType: String?) {
        if(crashGate?.isAnalyticsEnabled()!!) {
            if(errorValue != null){
                Crashlytics.setInt("nserror-code", errorValue)
            }else{
                Crashlytics.setInt("nserror-code", 0)
            }
            Crashlytics.setString("nserror-domain", "com.elsadex.instaxminiLiPlayChina")
            Crashlytics.setString("NSLocalizedDescription", status)
            // Kotlin's equals on a String? is null-safe, so a null fileType goes to the FileId
            // branch. Only "login" stores uid under Username.
            if(fileType.equals("login"))
                Crashlytics.setString("Username", uid)
            else
                Crashlytics.setString("FileId", uid)

            Crashlytics.logException(Exception())
        }
    }

    /**
     * message is uppercased with the default locale before it is stored, so "timeout" becomes
     * "TIMEOUT".
     */
    fun logNsError(errorValue: Int?, message: String) {
        if(crashGate?.isAnalyticsEnabled()!!) {
            if(errorValue != null){
                Crashlytics.setInt("nserror-code", errorValue)
            }else{
                Crashlytics.setInt("nserror-code", 0)
            }
            Crashlytics.setString("nserror-domain", "com.elsadex.instaxminiLiPlayChina")
            Crashlytics.setString("NSLocalizedDescription", message.toUpperCase())
            Crashlytics.logException(Exception())
        }
    }

    /**
     * Same steps and keys as logNsError, including the uppercased message.
     */
    fun logNsErrorDetail(errorValue: Int?, message: String) {
        if(crashGate?.isAnalyticsEnabled()!!) {
            if(errorValue != null){
                Crashlytics.setInt("nserror-code", errorValue)
            }else{
                Crashlytics.setInt("nserror-code", 0)
            }
            Crashlytics.setString("nserror-domain", "com.elsadex.instaxminiLiPlayChina")
            Crashlytics.setString("NSLocalizedDescription", message.toUpperCase())
            Crashlytics.logException(Exception())
        }
    }

    /**
     * Same steps and keys as logNsError, including the uppercased message.
     */
    fun logNsErrorMessage(errorValue: Int?, message: String) {
        if(crashGate?.isAnalyticsEnabled()!!) {
            if(errorValue != null){
                Crashlytics.setInt("nserror-code", errorValue)
            }else{
                Crashlytics.setInt("nserror-code", 0)
            }
            Crashlytics.setString("nserror-domain", "com.elsadex.instaxminiLiPlayChina")
            Crashlytics.setString("NSLocalizedDescription", message.toUpperCase())
            Crashlytics.logException(Exception())
        }
    }

}
