package com.elsadex.instaxminiplay.analytics

import android.content.Context
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.e_2

object Tracker {
    private var gaInstance: GoogleAnalytics? = null
    private var tracker: com.elsadex.instaxminiplay.analytics.Tracker? = null

    /**
     * Any exception is printed and swallowed. tracker then stays null, and every later send is
     * skipped.
     */
    fun init(context: Context) {
        try {
            gaInstance = GoogleAnalytics.getInstance(context)
            tracker = gaInstance?.newTracker("UA-00000000-0")
            tracker?.a(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackScreen(screen: String) {
        tracker?.g(screen)
        tracker?.send(e_2().a())
    }

    /**
     * Does nothing before init or after a failed init, because tracker is still null.
     */
    fun sendEvent(bundle: Map<String, String>) {
        tracker?.send(bundle)
    }


}
