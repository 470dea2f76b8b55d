/*
 * Uploads the audio for one record and reports its progress and outcome to the activity. invoke
 * starts a local upload function that posts the file to WeldevikApi along with the SoundCheki
 * download status preference. The listener maps progress codes onto the upper half of the shared
 * progress bar and handles the result. Success stores the expiry date and audio upload flag and
 * shows the success dialog. Other failures, and a third communication error, go to onUploadFailed,
 * and the caller's completion runs after each response.
 */
package com.elsadex.instaxminiplay.ui

import android.widget.ProgressBar
import app.protocol.log.Log2
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.api.WeldevikApi
import com.elsadex.instaxminiplay.api.NumericCodeListener
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.util.ApiResult
import java.io.File

internal class AudioUploadStarter(
    private val activity: MainActivity,
    private val bar: ProgressBar,
) : (String, String, String, () -> Unit) -> Unit {

    override fun invoke(uid: String, filePath: String, token: String, completion: () -> Unit) {
        Log2.instance.info("Audio start to upload for id " + uid)
        // upload() captures this counter, so it counts across attempts: the third communication
        // error shows the failure dialog instead of retrying.
        var retries = 0

        fun upload() {
            val file = File(filePath)
            // The bearer token is read from SessionManager on every attempt, and the !! throws if
            // no session token is stored.
            val bearerToken = SessionManager.getBearerToken()!!
            WeldevikApi.getInstance().uploadImageWithStatus(
                uid,
                file,
                bearerToken,
                activity.preferences.getSoundChekiDownloadStatus().toString(),
                object : NumericCodeListener {
                    override fun onNumericCode(code: Int) {
                        activity.runOnUiThread {
                            // Codes 0 to 100 map to bar values 50 to 100, leaving the lower half
                            // to the image upload; for example, code 40 gives 0.4 × 50 + 50 = 70.
                            val fraction = code / 100.0f
                            val half = 50f
                            bar.progress = Math.round(fraction * half + half)
                        }
                    }

                    override fun onResult(status: ApiResult, code: Int?, data: String) {
                        Log2.instance.info("Audio upload response from server $status & $code")
                        when (status) {
                            ApiResult.OK -> {
                                // The response body is stored as the record's SoundCheki expiry
                                // date, and the audio upload status field is set to 1.
                                activity.deviceHelper!!.setStringField(uid, data!!, "_soundChekiExpiryDate")
                                activity.deviceHelper!!.setIntField2(uid, 1, "_serverAudioUploadStatus")

                                activity.showUploadSuccessDialog()
                                AnalyticsTracker.logReUploadRequest(true)
                                EventReporter.reportReUploadResult(true, 0)
                            }

                            ApiResult.COMMUNICATION_ERROR -> {
                                retries++
                                if (retries > 2) {
                                    activity.onUploadFailed(code!!)
                                } else {
                                    upload()
                                    // Completion below still runs after a retry has been started
                                }
                            }

                            else -> {
                                activity.onUploadFailed(code!!)
                            }
                        }
                        completion()
                    }
                },
            )
        }

        upload()
    }
}
