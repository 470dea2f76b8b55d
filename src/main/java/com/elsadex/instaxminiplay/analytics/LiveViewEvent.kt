/*
 * Lists the camera-remote analytics events. EventReporter sends categoryName.category as the hit
 * category and eventIdGA as the action, and it refers to the capture, flash and timer constants by
 * name.
 */
package com.elsadex.instaxminiplay.analytics

enum class LiveViewEvent(val categoryName: EventCategory,
                         val categoryID: String,
                         action: String,
                         val eventId: String,
                         val eventIdGA: String) {
    LIVE_VIEW_START(EventCategory.LIVE_VIEW,
            "CameraRemote",
            "Live view start",
            "liveview_start",
            "start"),
    /**
     * Used by reportCaptureResult, whose labels come from the capture status and code rather than
     * from this constant.
     */
    CAPTURE_FROM_LIVE_VIEW(EventCategory.LIVE_VIEW,
            "CameraRemote",
            "Capture Image from Live view",
            "liveview_take_picture",
            "take_picture"),
    PRINT_IMAGE_FROM_LIVE_VIEW(EventCategory.LIVE_VIEW,
            "CameraRemote",
            "Print Image from Live view success",
            "liveview_print",
            "print"),
    FLASH_SETTINGS_CHANGED(EventCategory.LIVE_VIEW,
            "CameraRemote",
            "Flash settings changed",
            "flash_settings",
            "flash_settings"),
    TIMER_SETTINGS_CHANGED(EventCategory.LIVE_VIEW,
            "CameraRemote",
            "Timer settings changed",
            "timer_settings",
            "timer_settings")
}
