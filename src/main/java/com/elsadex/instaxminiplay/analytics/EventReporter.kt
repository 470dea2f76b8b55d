package com.elsadex.instaxminiplay.analytics

import app.protocol.model.ExposureMode
import com.google.android.gms.analytics.c_2

/**
 * Builds Google Analytics event hits and hands them to [Tracker].
 */
object EventReporter {

    /**
     * Sends only the category id and event id; unlike most methods here, no status string is
     * added.
     */
    fun reportSettingsOpen(settings: SettingsEvent) {
        val builder = c_2()
        builder.b(settings.categoryID)
        builder.a(settings.eventIdGA)
        Tracker.sendEvent(builder.a())
    }

    /**
     * Only code 1 counts as enabled; 0, negative or any other value reports "disable".
     */
    fun reportSettingsToggle(code: Int, settings: SettingsEvent) {
        if (code == 1) {
            val builder = c_2()
            builder.b(settings.categoryID)
            builder.a(settings.eventIdGA)
            builder.c("enable")
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(settings.categoryID)
            builder.a(settings.eventIdGA)
            builder.c("disable")
            Tracker.sendEvent(builder.a())
        }
    }

    fun reportSettingsStatus(settings: SettingsEvent, status: String) {
        val builder = c_2()
        builder.b(settings.categoryID)
        builder.a(settings.eventIdGA)
        builder.c(status)
        Tracker.sendEvent(builder.a())
    }

    /**
     * Uses categoryName.category rather than categoryID. For entries such as
     * SETTINGS_SOUND_CHEKI_BACKUP, this sends a different category from the "Soundcheki_Backup"
     * that reportSettingsToggle sends.
     */
    fun reportSettingsSuccess(settings: SettingsEvent) {
        val builder = c_2()
        builder.b(settings.categoryName.category)
        builder.a(settings.eventIdGA)
        builder.c("")
        Tracker.sendEvent(builder.a())
    }
    /**
     * success true is reported as "OK" and false as "NG".
     */
    fun reportSettingsOkNg(success: Boolean, settings: SettingsEvent) {
        if (success) {
            val builder = c_2()
            builder.b(settings.categoryID)
            builder.a(settings.eventIdGA)
            builder.c("OK")
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(settings.categoryID)
            builder.a(settings.eventIdGA)
            builder.c("NG")
            Tracker.sendEvent(builder.a())
        }
    }

    /**
     * Always reports SOUND_CHEKI_VIEW_UPLOAD; the caller's status and code are passed on
     * unchanged.
     */
    fun reportSoundChekiUpload(status: String, code: Int) {
        val builder = c_2()
        builder.b(AnalyticsEvent.SOUND_CHEKI_VIEW_UPLOAD.category.category)
        builder.a(AnalyticsEvent.SOUND_CHEKI_VIEW_UPLOAD.eventIdGa)
        builder.c(status)
        builder.a(code)
        Tracker.sendEvent(builder.a())
    }


    fun reportSoundChekiOpen(soundChekiEvent: AnalyticsEvent) {
        val builder = c_2()
        builder.b(soundChekiEvent.category.category)
        builder.a(soundChekiEvent.eventIdGa)
        builder.c("")
        Tracker.sendEvent(builder.a())
    }

    fun reportSoundChekiEvent(soundChekiEvent: AnalyticsEvent, status: String, code: Int) {
        val builder = c_2()
        builder.b(soundChekiEvent.category.category)
        builder.a(soundChekiEvent.eventIdGa)
        builder.c(status)
        builder.a(code)
        Tracker.sendEvent(builder.a())
    }



    /**
     * Uses categoryId, while reportSoundChekiOpen and reportSoundChekiEvent use category.category.
     */
    fun reportSoundChekiDownload(success: Boolean, soundCheki: AnalyticsEvent) {
        if (success) {
            val builder = c_2()
            builder.b(soundCheki.categoryId)
            builder.a(soundCheki.eventIdGa)
            builder.c("download_OK")
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(soundCheki.categoryId)
            builder.a(soundCheki.eventIdGa)
            builder.c("download_NG")
            Tracker.sendEvent(builder.a())
        }
    }



    /**
     * As in reportSettingsToggle, anything but 1 is reported as "disable".
     */
    fun reportSoundChekiToggle(code: Int, soundCheki: AnalyticsEvent) {
        if (code == 1) {
            val builder = c_2()
            builder.b(soundCheki.categoryId)
            builder.a(soundCheki.eventIdGa)
            builder.c("enable")
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(soundCheki.categoryId)
            builder.a(soundCheki.eventIdGa)
            builder.c("disable")
            Tracker.sendEvent(builder.a())
        }
    }


    /**
     * result 0 is a cancel and 1 a success; every other value, negative included, is reported as
     * "fail".
     */
    fun reportVideoDownload(result: Int, videoDownload: AnalyticsEvent) {
        when (result) {
            0 -> {
                val builder = c_2()
                builder.b(videoDownload.categoryId)
                builder.a(videoDownload.eventIdGa)
                builder.c("cancel")
                Tracker.sendEvent(builder.a())
            }
            1 -> {
                val builder = c_2()
                builder.b(videoDownload.categoryId)
                builder.a(videoDownload.eventIdGa)
                builder.c("download_success")
                Tracker.sendEvent(builder.a())
            }
            else -> {
                val builder = c_2()
                builder.b(videoDownload.categoryId)
                builder.a(videoDownload.eventIdGa)
                builder.c("fail")
                Tracker.sendEvent(builder.a())
            }
        }
    }

    fun reportShortcutSelected(shortcut: ShortcutEvent, frameName: String) {
        val builder = c_2()
        builder.b(shortcut.categoryName.category)
        builder.a(shortcut.eventIdGA)
        builder.c(frameName)
        Tracker.sendEvent(builder.a())
    }

    fun reportCustomFrameSelected(customFrame: CustomFrameEvent, frameName: String) {
        val builder = c_2()
        builder.b(customFrame.categoryId)
        builder.a(customFrame.eventIdGA)
        builder.c(frameName)
        Tracker.sendEvent(builder.a())
    }

    /**
     * Builds the same hit as reportCustomFrameSelected, so only the event passed in tells the two
     * apart.
     */
    fun reportCustomFrameUpload(customFrame: CustomFrameEvent, frameName: String) {
        val builder = c_2()
        builder.b(customFrame.categoryId)
        builder.a(customFrame.eventIdGA)
        builder.c(frameName)
        Tracker.sendEvent(builder.a())
    }

    fun reportLiveViewSuccess(liveView: LiveViewEvent) {
        val builder = c_2()
        builder.b(liveView.categoryName.category)
        builder.a(liveView.eventIdGA)
        builder.c("success")
        Tracker.sendEvent(builder.a())
    }

    /**
     * On failure the code is folded into the label, so code 3 gives "failure:3". The code is also
     * passed on its own in both branches.
     */
    fun reportLiveViewResult(liveView: LiveViewEvent, success: Boolean, code: Int) {
        if (success) {
            val builder = c_2()
            builder.b(liveView.categoryName.category)
            builder.a(liveView.eventIdGA)
            builder.c("success")
            builder.a(code)
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(liveView.categoryName.category)
            builder.a(liveView.eventIdGA)
            builder.c("failure:$code")
            builder.a(code)
            Tracker.sendEvent(builder.a())
        }
    }

    /**
     * Only the exact string "failure" gets the code attached. Any other status is sent as given,
     * and code is dropped.
     */
    fun reportCaptureResult(status: String, code: Int) {
        if (status == "failure") {
            val builder = c_2()
            builder.b(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.categoryName.category)
            builder.a(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.eventIdGA)
            builder.c("failure:$code")
            builder.a(code)
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.categoryName.category)
            builder.a(LiveViewEvent.CAPTURE_FROM_LIVE_VIEW.eventIdGA)
            builder.c(status)
            Tracker.sendEvent(builder.a())
        }
    }

    fun reportFlashSetting(flashOption: ExposureMode) {
        // when is used as an expression here. Adding an ExposureMode constant stops this from
        // compiling until a label is added for it.
        val flash = when (flashOption) {
            ExposureMode.AUTO -> "flash_auto"
            ExposureMode.ON -> "flash_on"
            ExposureMode.OFF -> "flash_off"
        }
        val builder = c_2()
        builder.b(LiveViewEvent.FLASH_SETTINGS_CHANGED.categoryName.category)
        builder.a(LiveViewEvent.FLASH_SETTINGS_CHANGED.eventIdGA)
        builder.c(flash)
        Tracker.sendEvent(builder.a())
    }

    fun reportTimerSetting(value: Int) {
        // Unknown timer values are reported as "timer_0"
        var timer = "timer_0"
        // Only exact matches count; values such as 3 or 5 are not rounded to a nearby timer.
        when (value) {
            0 -> timer = "timer_0"
            2 -> timer = "timer_2"
            10 -> timer = "timer_10"
        }
        val builder = c_2()
        builder.b(LiveViewEvent.TIMER_SETTINGS_CHANGED.categoryName.category)
        builder.a(LiveViewEvent.TIMER_SETTINGS_CHANGED.eventIdGA)
        builder.c(timer)
        Tracker.sendEvent(builder.a())
    }

    /**
     * Same shape as reportLiveViewResult: success keeps the code out of the label, while failure
     * sends "failure:<code>".
     */
    fun reportReUploadResult(success: Boolean, code: Int) {
        if (success) {
            val builder = c_2()
            builder.b(AnalyticsEvent.RE_UPLOAD_REQUEST.category.category)
            builder.a(AnalyticsEvent.RE_UPLOAD_REQUEST.eventIdGa)
            builder.c("success")
            builder.a(code)
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(AnalyticsEvent.RE_UPLOAD_REQUEST.category.category)
            builder.a(AnalyticsEvent.RE_UPLOAD_REQUEST.eventIdGa)
            builder.c("failure:$code")
            builder.a(code)
            Tracker.sendEvent(builder.a())
        }
    }

    fun reportPrint(print: PrintEvent) {
        val builder = c_2()
        builder.b(print.categoryID)
        builder.a(print.eventIdGA)
        Tracker.sendEvent(builder.a())
    }

    fun reportDirectPrint(directPrint: DirectPrintEvent) {
        val builder = c_2()
        builder.b(directPrint.category.category)
        builder.a(directPrint.eventIdGA)
        builder.c("")
        Tracker.sendEvent(builder.a())
    }

    /**
     * Same shape as reportReUploadResult: on failure, code 7 gives the label "failure:7".
     */
    fun reportPrintRequest(success: Boolean, code: Int) {
        if (success) {
            val builder = c_2()
            builder.b(DirectPrintEvent.PRINT_REQUEST.category.category)
            builder.a(DirectPrintEvent.PRINT_REQUEST.eventIdGA)
            builder.c("success")
            builder.a(code)
            Tracker.sendEvent(builder.a())
        } else {
            val builder = c_2()
            builder.b(DirectPrintEvent.PRINT_REQUEST.category.category)
            builder.a(DirectPrintEvent.PRINT_REQUEST.eventIdGA)
            builder.c("failure:$code")
            builder.a(code)
            Tracker.sendEvent(builder.a())
        }
    }

}
