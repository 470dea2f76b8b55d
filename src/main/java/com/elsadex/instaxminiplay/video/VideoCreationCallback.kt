/*
 * Callbacks for the start, success or failure of video creation; the failure status code may be
 * null.
 */
package com.elsadex.instaxminiplay.video

interface VideoCreationCallback {
    fun onVideoCreationStarted()
    fun onVideoCreationCompleted()
    fun onVideoCreationFailed(statusCode: Int?, errorMessage: String)
}
