/*
 * Holds one Google Analytics tracker created by init and forwards screen views and prebuilt event
 * maps to it. Until init succeeds, both send methods do nothing because the tracker is null.
 */
package com.elsadex.instaxminiplay.analytics

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders

object Tracker {
    val instance: Tracker get() = this
    private var gaInstance: GoogleAnalytics? = null
    private var tracker: com.google.android.gms.analytics.Tracker? = null

    /**
     * Exceptions are printed and leave the tracker null, so startup continues and later hits are
     * dropped.
     */
    fun init(context: Context) {
        try {
            gaInstance = GoogleAnalytics.getInstance(context)
            tracker = gaInstance?.newTracker("UA-00000000-0")
            tracker?.enableExceptionReporting(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackScreen(screen: String) {
        tracker?.setScreenName(screen)
        tracker?.send(HitBuilders.ScreenViewBuilder().build())
    }

    fun sendEvent(bundle: Map<String, String>) {
        tracker?.send(bundle)
    }


}
