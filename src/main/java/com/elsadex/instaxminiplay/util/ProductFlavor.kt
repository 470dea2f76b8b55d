package com.elsadex.instaxminiplay.util

import android.content.Context

/**
 * startBaidu ignores applicationContext here; calling it does nothing.
 */
object ProductFlavor {
    fun startBaidu(applicationContext: Context) {
        // No-op in this build
    }
}
