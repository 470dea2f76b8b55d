// Stand-in for Fabric's Crashlytics kit (served by no registry): only the members the app calls.
// Keys and exceptions go to the local log; nothing leaves the device.
package com.crashlytics.android

import android.util.Log
import io.fabric.sdk.android.Kit

class Crashlytics : Kit() {
    companion object {
        private const val TAG = "Crashlytics"
        private val keys = linkedMapOf<String, Any?>()

        @JvmStatic
        fun setInt(key: String, value: Int) {
            keys[key] = value
        }

        @JvmStatic
        fun setString(key: String, value: String?) {
            keys[key] = value
        }

        /** Logs the exception with the keys set so far. */
        @JvmStatic
        fun logException(throwable: Throwable) {
            Log.w(TAG, "non-fatal $keys", throwable)
        }
    }
}
