// Stand-in for Google Analytics v4 (com.google.android.gms.analytics). The only served build,
// play-services-analytics 8.4.0, cannot sit beside Firebase 21: it needs play-services-basement
// 8.4.0's internal classes and repeats classes of play-services-measurement-impl. Only the members
// the app calls; hits go to the local log, nothing leaves the device.
package com.google.android.gms.analytics

import android.content.Context

class GoogleAnalytics private constructor() {
    /** While true, trackers drop every hit. */
    var appOptOut = false

    fun newTracker(trackingId: String): Tracker = Tracker(this, trackingId)

    companion object {
        private val instance by lazy { GoogleAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): GoogleAnalytics = instance
    }
}
