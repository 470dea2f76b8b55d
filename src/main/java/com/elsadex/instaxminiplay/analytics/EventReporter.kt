/*
 * Turns app actions into Google Analytics event hits. Each report method fills a
 * HitBuilders.EventBuilder with a category, an action and usually a label, then passes the built
 * map to Tracker.sendEvent. Category and action come from the enum constant passed in or from a
 * fixed constant such as LiveViewEvent.CAPTURE_FROM_LIVE_VIEW. The label is either a caller string
 * or a word picked from a Boolean, an Int code or an ExposureMode, and result codes, where given,
 * go into the hit's numeric value. Nothing is stored here, and hits are silently dropped until
 * Tracker.init has created a tracker.
 */
package com.elsadex.instaxminiplay.analytics

import app.protocol.model.ExposureMode
import com.google.android.gms.analytics.HitBuilders

/**
 * Builds Google Analytics event hits and hands them to [Tracker].
 */
object EventReporter {

    /**
     * Sends only category and action with no label, so the hit records just which settings entry
     * was opened.
     */
    fun reportSettingsOpen(settings: SettingsEvent) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(settings.categoryID)
        builder.setAction(settings.eventIdGA)
        Tracker.sendEvent(builder.build())
    }

    /**
     * Only code 1 is labelled "enable"; every other value, such as 0, 2 or -1, falls into the else
     * branch and is labelled "disable".
     */
    fun reportSettingsToggle(code: Int, settings: SettingsEvent) {
        if (code == 1) {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(settings.categoryID)
            builder.setAction(settings.eventIdGA)
            builder.setLabel("enable")
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(settings.categoryID)
            builder.setAction(settings.eventIdGA)
            builder.setLabel("disable")
            Tracker.sendEvent(builder.build())
        }
    }

    /**
     * The caller's status string passes through unchanged as the label, so the set of labels is
     * whatever callers supply.
     */
    fun reportSettingsStatus(settings: SettingsEvent, status: String) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(settings.categoryID)
        builder.setAction(settings.eventIdGA)
        builder.setLabel(status)
        Tracker.sendEvent(builder.build())
    }

    /**
     * Takes the category from settings.categoryName.category rather than the per-constant
     * categoryID, so constants with their own categoryID, such as "Soundcheki_Backup", are filed
     * under their EventCategory here.
     */
    fun reportSettingsSuccess(settings: SettingsEvent) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(settings.categoryName.category)
        builder.setAction(settings.eventIdGA)
        builder.setLabel("")
        Tracker.sendEvent(builder.build())
    }
    /**
     * The Boolean picks the label, "OK" for true and "NG" for false, and no value is attached.
     */
    fun reportSettingsOkNg(success: Boolean, settings: SettingsEvent) {
        if (success) {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(settings.categoryID)
            builder.setAction(settings.eventIdGA)
            builder.setLabel("OK")
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(settings.categoryID)
            builder.setAction(settings.eventIdGA)
            builder.setLabel("NG")
            Tracker.sendEvent(builder.build())
        }
    }

    /**
     * Always reports under AnalyticsEvent.SOUND_CHEKI_VIEW_UPLOAD, with the status as label and
     * the code widened to Long as value; for example, code 3 is sent as value 3.
     */
    fun reportSoundChekiUpload(status: String, code: Int) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(AnalyticsEvent.SOUND_CHEKI_VIEW_UPLOAD.category.category)
        builder.setAction(AnalyticsEvent.SOUND_CHEKI_VIEW_UPLOAD.eventIdGa)
        builder.setLabel(status)
        builder.setValue(code.toLong())
        Tracker.sendEvent(builder.build())
    }


    /**
     * The category comes from the event's category object, not from its categoryId as in the
     * download and toggle methods below.
     */
    fun reportSoundChekiOpen(soundChekiEvent: AnalyticsEvent) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(soundChekiEvent.category.category)
        builder.setAction(soundChekiEvent.eventIdGa)
        builder.setLabel("")
        Tracker.sendEvent(builder.build())
    }

    /**
     * Same hit shape as reportSoundChekiUpload, but for any AnalyticsEvent: the status becomes the
     * label and the code the value.
     */
    fun reportSoundChekiEvent(soundChekiEvent: AnalyticsEvent, status: String, code: Int) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(soundChekiEvent.category.category)
        builder.setAction(soundChekiEvent.eventIdGa)
        builder.setLabel(status)
        builder.setValue(code.toLong())
        Tracker.sendEvent(builder.build())
    }



    /**
     * Reads soundCheki.categoryId for the category; true gives the label "download_OK" and false
     * gives "download_NG".
     */
    fun reportSoundChekiDownload(success: Boolean, soundCheki: AnalyticsEvent) {
        if (success) {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(soundCheki.categoryId)
            builder.setAction(soundCheki.eventIdGa)
            builder.setLabel("download_OK")
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(soundCheki.categoryId)
            builder.setAction(soundCheki.eventIdGa)
            builder.setLabel("download_NG")
            Tracker.sendEvent(builder.build())
        }
    }



    /**
     * Same rule as reportSettingsToggle: code 1 means "enable" and anything else means "disable".
     */
    fun reportSoundChekiToggle(code: Int, soundCheki: AnalyticsEvent) {
        if (code == 1) {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(soundCheki.categoryId)
            builder.setAction(soundCheki.eventIdGa)
            builder.setLabel("enable")
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(soundCheki.categoryId)
            builder.setAction(soundCheki.eventIdGa)
            builder.setLabel("disable")
            Tracker.sendEvent(builder.build())
        }
    }


    /**
     * The result code picks the label: 0 gives "cancel", 1 gives "download_success", and any other
     * value, for example -1 or 2, gives "fail". The code itself is not sent as a value.
     */
    fun reportVideoDownload(result: Int, videoDownload: AnalyticsEvent) {
        when (result) {
            0 -> {
                val builder = HitBuilders.EventBuilder()
                builder.setCategory(videoDownload.categoryId)
                builder.setAction(videoDownload.eventIdGa)
                builder.setLabel("cancel")
                Tracker.sendEvent(builder.build())
            }
            1 -> {
                val builder = HitBuilders.EventBuilder()
                builder.setCategory(videoDownload.categoryId)
                builder.setAction(videoDownload.eventIdGa)
                builder.setLabel("download_success")
                Tracker.sendEvent(builder.build())
            }
            else -> {
                val builder = HitBuilders.EventBuilder()
                builder.setCategory(videoDownload.categoryId)
                builder.setAction(videoDownload.eventIdGa)
                builder.setLabel("fail")
                Tracker.sendEvent(builder.build())
            }
        }
    }

    /**
     * The frame name becomes the label, so hits for one ShortcutEvent action are split by frame.
     */
    fun reportShortcutSelected(shortcut: ShortcutEvent, frameName: String) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(shortcut.categoryName.category)
        builder.setAction(shortcut.eventIdGA)
        builder.setLabel(frameName)
        Tracker.sendEvent(builder.build())
    }

    fun reportCustomFrameSelected(customFrame: CustomFrameEvent, frameName: String) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(customFrame.categoryID)
        builder.setAction(customFrame.eventIdGA)
        builder.setLabel(frameName)
        Tracker.sendEvent(builder.build())
    }

    /**
     * Builds the same hit shape as reportCustomFrameSelected, so the event recorded depends only
     * on the CustomFrameEvent constant the caller passes.
     */
    fun reportCustomFrameUpload(customFrame: CustomFrameEvent, frameName: String) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(customFrame.categoryID)
        builder.setAction(customFrame.eventIdGA)
        builder.setLabel(frameName)
        Tracker.sendEvent(builder.build())
    }

    /**
     * Uses a fixed "success" label with no value; reportLiveViewResult is the variant that carries
     * a code.
     */
    fun reportLiveViewSuccess(liveView: LiveViewEvent) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(liveView.categoryName.category)
        builder.setAction(liveView.eventIdGA)
        builder.setLabel("success")
        Tracker.sendEvent(builder.build())
    }

    /**
     * Both branches send the code as the value, and on failure it is also embedded in the label.
     * Success with code 0 sends label "success" and value 0, while failure with code 5 sends label
     * "failure:5" and value 5.
     */
    fun reportLiveViewResult(liveView: LiveViewEvent, success: Boolean, code: Int) {
        if (success) {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(liveView.categoryName.category)
            builder.setAction(liveView.eventIdGA)
            builder.setLabel("success")
            builder.setValue(code.toLong())
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(liveView.categoryName.category)
            builder.setAction(liveView.eventIdGA)
            builder.setLabel("failure:$code")
            builder.setValue(code.toLong())
            Tracker.sendEvent(builder.build())
        }
    }

    /**
     * Only the exact, case-sensitive string "failure" yields label "failure:<code>" plus the
     * value. Any other status, "Failure" included, is sent as its own label and the code is
     * dropped.
     */
    fun reportCaptureResult(status: String, code: Int) {
        if (status == "failure") {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.categoryName.category)
            builder.setAction(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.eventIdGA)
            builder.setLabel("failure:$code")
            builder.setValue(code.toLong())
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.categoryName.category)
            builder.setAction(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.eventIdGA)
            builder.setLabel(status)
            Tracker.sendEvent(builder.build())
        }
    }

    /**
     * The when is an expression with no else, so it must cover every ExposureMode case; any new
     * case needs a label here before this compiles.
     */
    fun reportFlashSetting(flashOption: ExposureMode) {
        val flash = when (flashOption) {
            ExposureMode.AUTO -> "flash_auto"
            ExposureMode.ON -> "flash_on"
            ExposureMode.OFF -> "flash_off"
        }
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(LiveViewEvent.FLASH_SETTINGS_CHANGED.categoryName.category)
        builder.setAction(LiveViewEvent.FLASH_SETTINGS_CHANGED.eventIdGA)
        builder.setLabel(flash)
        Tracker.sendEvent(builder.build())
    }

    /**
     * Only the values 0, 2 and 10 get labels of their own, and no numeric value is attached to the
     * hit.
     */
    fun reportTimerSetting(value: Int) {
        // Unknown timer values are reported as "timer_0"
        var timer = "timer_0"
        when (value) {
            0 -> timer = "timer_0"
            2 -> timer = "timer_2"
            10 -> timer = "timer_10"
        }
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(LiveViewEvent.TIMER_SETTINGS_CHANGED.categoryName.category)
        builder.setAction(LiveViewEvent.TIMER_SETTINGS_CHANGED.eventIdGA)
        builder.setLabel(timer)
        Tracker.sendEvent(builder.build())
    }

    /**
     * Uses the same success and "failure:<code>" layout as reportLiveViewResult, recorded under
     * AnalyticsEvent.RE_UPLOAD_REQUEST.
     */
    fun reportReUploadResult(success: Boolean, code: Int) {
        if (success) {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(AnalyticsEvent.RE_UPLOAD_REQUEST.category.category)
            builder.setAction(AnalyticsEvent.RE_UPLOAD_REQUEST.eventIdGa)
            builder.setLabel("success")
            builder.setValue(code.toLong())
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(AnalyticsEvent.RE_UPLOAD_REQUEST.category.category)
            builder.setAction(AnalyticsEvent.RE_UPLOAD_REQUEST.eventIdGa)
            builder.setLabel("failure:$code")
            builder.setValue(code.toLong())
            Tracker.sendEvent(builder.build())
        }
    }

    /**
     * Like reportSettingsOpen, sends only category and action; it reads PrintEvent's categoryID
     * because categoryName is not a property there.
     */
    fun reportPrint(print: PrintEvent) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(print.categoryID)
        builder.setAction(print.eventIdGA)
        Tracker.sendEvent(builder.build())
    }

    /**
     * The category comes from the constant's categoryName.category, and no value is attached.
     */
    fun reportDirectPrint(directPrint: DirectPrintEvent) {
        val builder = HitBuilders.EventBuilder()
        builder.setCategory(directPrint.categoryName.category)
        builder.setAction(directPrint.eventIdGA)
        builder.setLabel("")
        Tracker.sendEvent(builder.build())
    }

    /**
     * Fixed to DirectPrintEvent.PRINT_REQUEST; label and value follow the same success and
     * "failure:<code>" scheme as reportLiveViewResult.
     */
    fun reportPrintRequest(success: Boolean, code: Int) {
        if (success) {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(DirectPrintEvent.PRINT_REQUEST.categoryName.category)
            builder.setAction(DirectPrintEvent.PRINT_REQUEST.eventIdGA)
            builder.setLabel("success")
            builder.setValue(code.toLong())
            Tracker.sendEvent(builder.build())
        } else {
            val builder = HitBuilders.EventBuilder()
            builder.setCategory(DirectPrintEvent.PRINT_REQUEST.categoryName.category)
            builder.setAction(DirectPrintEvent.PRINT_REQUEST.eventIdGA)
            builder.setLabel("failure:$code")
            builder.setValue(code.toLong())
            Tracker.sendEvent(builder.build())
        }
    }

}
