/*
 * Logger that prints each message to the Android log under the tag DEBUG.
 */
package com.elsadex.bluetooth.util.logger

import android.util.Log

class DebugLogger : Logger() {

    override fun log(priority: Int, message: String?, t: Throwable?) {
        Log.println(priority, "DEBUG", message)
    }
}
