/*
 * Creates a Google Analytics tracker when initGoogleAnalytics runs, and keeps both the
 * GoogleAnalytics instance and its tracker in this object.
 */
package com.elsadex.instaxminiplay.googleanalytics

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

object GoogleAnalyticsHelper {

    private var googleAnalytics: GoogleAnalytics? = null
    private var googleEventTracker: Tracker? = null

    fun initGoogleAnalytics(context: Context) {
        try {
            googleAnalytics = GoogleAnalytics.getInstance(context)
            googleEventTracker = googleAnalytics?.newTracker("UA-XXXXXXXX-X")
            // IP anonymization is set only when newTracker returned a tracker; the ?. calls skip
            // it otherwise.
            googleEventTracker?.also {
                it.setAnonymizeIp(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
