/*
 * Builds the User-Agent header value from a fixed app identifier plus the device manufacturer,
 * model and Android release.
 */
package com.elsadex.instaxminiplay.network

import android.os.Build

object UserAgentHelper {
    const val USER_AGENT : String = "User-Agent"

    fun getUserAgent() : String {
        return "LiPlay-CN/v6.3.2(83) (" + Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + ")"
    }
}
