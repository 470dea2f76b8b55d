/*
 * Keeps one FirebaseAnalytics instance in this singleton, set when initFirebase is called with a
 * Context.
 */
package com.elsadex.instaxminiplay.googleanalytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsHelper {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    fun initFirebase(context: Context) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
