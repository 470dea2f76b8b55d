// Stand-in for the Google Analytics v4 tracker (see GoogleAnalytics.java): only the members the app
// calls. A hit is the tracker's fields plus the hit's own; it goes to the local log, unless the
// app opted out.
package com.google.android.gms.analytics

import android.util.Log

class Tracker constructor(private val analytics: GoogleAnalytics, trackingId: String) {
    private val fields = linkedMapOf("tid" to trackingId)

    fun set(key: String, value: String?) {
        if (value == null) fields.remove(key) else fields[key] = value
    }

    fun setAnonymizeIp(anonymize: Boolean) = set("anonymizeIp", anonymize.toString())
    fun setAppVersion(version: String) = set("appVersion", version)
    fun setAppId(appId: String) = set("appId", appId)
    fun setScreenName(screenName: String?) = set("screen", screenName)
    fun enableExceptionReporting(enable: Boolean) = set("exceptionReporting", enable.toString())

    fun send(hit: Map<String, String>) {
        if (!analytics.appOptOut) Log.d("GoogleAnalytics", (fields + hit).toString())
    }
}
