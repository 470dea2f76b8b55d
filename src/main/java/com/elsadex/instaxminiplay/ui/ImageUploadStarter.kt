/*
 * Uploads an image record with a hashed password, device ID, fixed app version label and the
 * activity's retention period, driving the lower half of the progress bar. A local upload function
 * posts the file and calls itself again on a communication error, sharing one retry counter, so at
 * most three attempts are made. Success stores the expiry date and image upload flag and hands
 * control to completion, which the caller uses to start the next step. Every other outcome shows a
 * dialog, reports a failed re-upload and, on the UI thread, closes the progress dialog, clears the
 * in-progress flag and refreshes the images.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.widget.ProgressBar
import app.protocol.log.Log2
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.api.WeldevikApi
import com.elsadex.instaxminiplay.api.NumericCodeListener
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.File

internal class ImageUploadStarter(
    private val activity: MainActivity,
    private val dialog: Dialog,
    private val bar: ProgressBar,
) : Function7<String, String, String, String, String, String, () -> Unit, Unit> {

    override fun invoke(
        uid: String,
        filePath: String,
        token: String,
        password: String,
        deviceId: String,
        fwRevision: String,
        completion: () -> Unit,
    ) {
        // Hashed once, so every retry sends the same value.
        val hashedPassword = AppUtils.hashPassword(password)
        Log2.instance.info("Image start to upload for id $uid")
        var retries = 0

        fun showFailureDialog() {
            val failureDialog = activity.buildDialog { builder ->
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.upload_Failed)
                activity.positiveButton(builder) {}
            }
            // The dialog is shown only if it is not already showing and the activity is not
            // finishing.
            if (!failureDialog.isShowing && !activity.isFinishing()) {
                failureDialog.show()
            }
        }

        fun upload() {
            val file = File(filePath)
            val bearerToken = SessionManager.getBearerToken()!!
            WeldevikApi.getInstance().uploadImage(
                uid,
                file,
                bearerToken,
                hashedPassword,
                deviceId,
                "3.0.0China",
                fwRevision,
                MainActivity.getRetentionPeriod(activity),
                object : NumericCodeListener {
                    override fun onNumericCode(code: Int) {
                        activity.runOnUiThread {
                            // Codes 0 to 100 map to bar values 0 to 50; for example, code 40 gives
                            // 0.4 × 50 = 20.
                            val progress = code / 100.0f * 50
                            bar.progress = Math.round(progress)
                        }
                    }

                    override fun onResult(status: ApiResult, code: Int?, data: String) {
                        Log2.instance.info("Image upload response from server $status & $code")
                        when (status) {
                            // The return after completion skips the failure reporting below, so a
                            // success never closes the progress dialog here.
                            ApiResult.OK -> {
                                activity.deviceHelper!!.setStringField(uid, data!!, "_soundChekiExpiryDate")
                                activity.deviceHelper!!.setIntField2(uid, 1, "_serverImageUploadStatus")
                                completion()
                                return
                            }

                            ApiResult.COMMUNICATION_ERROR -> {
                                retries++
                                if (retries > 2) {
                                    showFailureDialog()
                                } else {
                                    upload()
                                    // Returning here keeps an intermediate communication error
                                    // from being reported as a failure or tearing down the dialog.
                                    return
                                }
                            }

                            // The server's duplicate-data case shows a dedicated message with the
                            // code 1014 appended instead of the generic failure dialog.
                            ApiResult.DUPLICATE_DATA_FOUND_SERVER_ERROR -> {
                                val duplicateDialog = activity.buildDialog { builder ->
                                    builder.setTitle(R.string.app_name)
                                    builder.setMessage(
                                        activity.getString(R.string.duplicate_data_found_server) + "(1014)"
                                    )
                                    activity.negativeButton(builder) {}
                                }
                                if (!duplicateDialog.isShowing && !activity.isFinishing()) {
                                    duplicateDialog.show()
                                }
                            }

                            else -> {
                                showFailureDialog()
                            }
                        }

                        // All failure paths (after showFailureDialog or duplicate dialog) fall through here
                        AnalyticsTracker.logReUploadRequest(false)
                        // The !! requires a non-null status code on every failure path.
                        EventReporter.reportReUploadResult(false, code!!)
                        activity.runOnUiThread {
                            dialog.dismiss()
                            MainActivity.setUploadInProgress(activity, false)
                            activity.refreshSoundCheckiImages()
                        }
                    }
                },
            )
        }

        upload()
    }
}
