/*
 * Print analytics events; categoryName and action are plain constructor parameters, so reportPrint
 * reads only categoryID and eventIdGA.
 */
package com.elsadex.instaxminiplay.analytics

enum class PrintEvent(categoryName: EventCategory,
                      val categoryID: String,
                      action: String, val eventIdGA: String) {

    DIRECT_PRINT(EventCategory.DIRECT_PRINT,
            "Print",
            "DirectPrint",
            "DirectPrint"),
    CAMERA_REMOTE(EventCategory.LIVE_VIEW,
            "Print",
            "CameraRemote",
            "CameraRemote")

}
