/*
 * Provides one shared LogSaver instance, created lazily through a private holder object. The class
 * holds no state.
 */
package com.elsadex.instaxminiplay.util

class LogSaver {
    companion object {
        val shared: LogSaver by lazy {
            SharedInstanceHolder.getInstance()
        }
    }

    private object SharedInstanceHolder {
        private val instance = LogSaver()
        fun getInstance(): LogSaver = instance
    }

}
