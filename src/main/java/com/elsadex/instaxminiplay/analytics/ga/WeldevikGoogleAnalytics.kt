/*
 * Keeps one Google Analytics tracker behind a lazily created shared instance.
 * configureGoogleAnalytics has to run first to create the tracker. Until it has, or if setup
 * failed before the tracker was assigned, setUAUserId sends nothing because it uses a null-safe
 * call. enableAnalytics works on the library's global instance and switches app-wide opt-out
 * whether or not a tracker exists.
 */
package com.elsadex.instaxminiplay.analytics.ga

import android.content.Context
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

class WeldevikGoogleAnalytics {

    private var googleEventTracker: Tracker? = null

    private var screenLogEnabled = true

    private var cameraLogEnabled = true

    /**
     * Creates the tracker and sets its app and user details.
     *
     * @param context
     */
    fun configureGoogleAnalytics(context: Context) {
        try {
            val analytics = GoogleAnalytics.getInstance(context)
            googleEventTracker = analytics.newTracker("UA-00000000-0")
            googleEventTracker?.apply {
                setAnonymizeIp(true)
                val version = "6.3.2"
                setAppVersion(version)
                setAppId("com.example.app")
                set("&uid", DialogHelper.preferences.userIdForGA)
            }
        } catch (ex: Exception) {
            // A failure here is only printed. The tracker stays null if creation failed, or keeps
            // whatever settings were applied before the exception.
            ex.printStackTrace()
        }
    }

    /**
     * Opts in or out of analytics collection.
     *
     * @param isEnabled
     * @param context
     */
    fun enableAnalytics(isEnabled: Boolean, context: Context) {
        val analytics = GoogleAnalytics.getInstance(context)
        // Opt-out is the inverse of the flag, so passing false sets appOptOut to true.
        analytics.appOptOut = !isEnabled
    }

    /**
     * Sends the user id as an event.
     *
     * @param uuid
     */
    fun setUAUserId(uuid: String) {
        val eventBuilder = HitBuilders.EventBuilder()
            .setCategory("USER")
            .setAction("user_id")
            .setLabel(uuid)
            .build()

        this.googleEventTracker?.send(eventBuilder)
    }


    /**
     * Singleton SharedHolder
     */
    private object SharedHolder {
        val INSTANCE = WeldevikGoogleAnalytics()
    }

    /**
     * Singleton shared
     */
    companion object {
        /**
         * Both the lazy delegate and the holder object delay creation until shared is first read,
         * and every read returns that same instance.
         */
        val shared: WeldevikGoogleAnalytics by lazy { SharedHolder.INSTANCE }
    }
}
