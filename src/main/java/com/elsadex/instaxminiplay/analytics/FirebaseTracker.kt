/*
 * Wraps a single FirebaseAnalytics instance that init creates.
 */
package com.elsadex.instaxminiplay.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseTracker {
    /**
     * Stays null if init was never called or getInstance threw. In that case the safe calls below
     * do nothing, so events are silently dropped.
     */
    private var analytics: FirebaseAnalytics? = null

    fun init(context: Context) {
        try {
            analytics = FirebaseAnalytics.getInstance(context)
        } catch (e: Exception){
           e.printStackTrace()
        }

    }

    fun logEvent(name: String, params: Bundle?) {
        analytics?.logEvent(name, params)
    }

    fun setCurrentScreen(screen: String, activity:Activity) {
        analytics?.setCurrentScreen(activity, screen, null)
    }
}
