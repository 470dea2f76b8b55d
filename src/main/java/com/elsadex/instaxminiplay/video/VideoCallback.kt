/*
 * Lets VideoCreator2 report start, success, and failure with a numeric code and key.
 */
package com.elsadex.instaxminiplay.video

interface VideoCallback {
  fun onStart()
  fun onSuccess()
  fun onError(code: Int?, key: String)
}
