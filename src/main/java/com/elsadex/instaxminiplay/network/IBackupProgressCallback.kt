/*
 * Callback through which backup transfers report progress as an integer percentage.
 */
package com.elsadex.instaxminiplay.network

interface IBackupProgressCallback {
    fun onProgress(percent: Int)
}
