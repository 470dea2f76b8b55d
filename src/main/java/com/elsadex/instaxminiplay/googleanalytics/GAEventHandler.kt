/*
 * Provides top-level label strings for reporting outcomes and a stateless object whose one method
 * passes a direct-print result to the shared WeldevikAnalytics instance. Code in this package uses
 * the constants by name, and the event method keeps nothing between calls.
 */
package com.elsadex.instaxminiplay.googleanalytics

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.util.ImageUtil

const val CANCEL_DELETE = "cancel"
const val DELETE_FAILED_NW_OFFLINE = "failure_nw_offline"
const val DELETE_FAILED_OTHER_ERROR = "failure_other"
/**
 * FAILURE_RESPONSE and SUCCESS_RESPONSE hold the same text as the FAILURE and SUCCESS labels of
 * the status enums in this package.
 */
const val FAILURE_RESPONSE = "failure"
const val SUCCESS_RESPONSE = "success"

object GAEventHandler {

    /**
     * Sends one direct-print event via WeldevikAnalytics.shared; weldevikError may be null and is
     * passed through.
     */
    fun logDrirectPrintGAControl(
        weldevikServiceStatus: WeldevikServiceStatus,
        weldevikError: ResultCode?,
        brightnessSeekBarProgress: Int,
        contrastSeekBarProgress: Int,
        saturationSeekBarProgress: Int,
        expansionSeekBarProgress: Int,
        rotationSeekBarProgress: Int,
        currentFilter: ImageUtil.FilterTypes
    ) {
        WeldevikAnalytics.shared.logDirectPrintEvent(weldevikServiceStatus, weldevikError)
    }
}
