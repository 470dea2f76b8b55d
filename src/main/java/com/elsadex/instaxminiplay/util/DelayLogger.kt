package com.elsadex.instaxminiplay.util

import android.os.Bundle
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics.fa.WeldevikGA4
import com.elsadex.instaxminiplay.analytics.posthog.WeldevikPostHogAnalytics
import com.posthog.android.Properties

/**
 * Sends the events recorded in the local log (JsonUtil) while the walkthrough was open, once the
 * user has chosen, to the analytics backends that the choice enabled.
 */
class DelayLogger {
    fun executeDelayLogging(logList: Array<LogEvents>) {
        for (event in logList) {
            if (WeldevikAnalytics.shared.isFirebaseAnalyticsEnabled) {
                val bundle = Bundle()
                event.parameters.forEach { bundle.putString(it.paramName, it.paramValue?.toString()) }
                WeldevikGA4.shared.logEvent(event.eventName, bundle)
            }
            if (WeldevikAnalytics.shared.isPostHogAnalyticsEnabled) {
                val properties = Properties()
                event.parameters.forEach { properties.putValue(it.paramName, it.paramValue) }
                WeldevikPostHogAnalytics.shared.logPostHogEvent(event.eventName, properties)
            }
        }
    }
}
