/*
 * Sends the analytics opt-in choice to the REST service and, on an OK response, stores it in the
 * fragment's preferences and switches analytics on or off. The callback always closes the progress
 * dialog, closes the settings dialog only on success, and passes other responses to DialogHelper's
 * error handling.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import com.elsadex.instaxminiplay.analytics.Download
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics.fa.WeldevikGA4
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.network.IWeldevikRestServiceCallback
import com.elsadex.instaxminiplay.network.WeldevikRestService
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode

class AnalyticsUpdateAction(
    private val enabled: Boolean,
    private val fragment: SettingsFragment,
    private val progressDialog: Dialog,
    private val dialog: Dialog,
) : (String?) -> Unit {

    /**
     * The request carries the camera id, the user id and the token from SessionManager, so
     * preferences and userId must be non-null or this throws before anything is sent.
     */
    override fun invoke(bearerToken: String?) {
        WeldevikRestService.getInstance().updateAnalyticsStatus(
            enabled,
            this.fragment.preferences!!.cameraId,
            this.fragment.preferences!!.userId!!,
            SessionManager.getBearerToken(),
            object : IWeldevikRestServiceCallback {
                override fun onCompleted(
                    status: WeldevikRestResponseCode,
                    statusCode: Int?,
                    data: String,
                ) {
                    // Runs for every outcome, so the progress dialog never stays open after a
                    // reply.
                    if (progressDialog.isShowing)
                        progressDialog.dismiss()

                    if (status === WeldevikRestResponseCode.OK) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }

                        // The stored flag changes only after the server accepts the change, so the
                        // local setting follows the server's state.
                        fragment.preferences?.isAnalyticsEnabled = enabled
                        val analytics =
                            if (fragment.preferences!!.isAnalyticsEnabled) Download.ALLOW else Download.NOT_ALLOW

                        // When enabling, analytics is switched on first so that the user property
                        // and privacy event, posted one second later, can be logged. When
                        // disabling, the event is logged at once and analytics is switched off one
                        // second later.
                        if (fragment.preferences?.isAnalyticsEnabled == true) {
                            WeldevikAnalytics.shared.enableAnalytics(true, fragment.requireContext())
                            Handler(Looper.getMainLooper()).postDelayed({
                                WeldevikGA4.shared.setUserProperty()
                                WeldevikAnalytics.shared.logPrivacySetting(analytics)

                            }, 1000L)
                        } else {
                            WeldevikAnalytics.shared.logPrivacySetting(analytics)
                            Handler(Looper.getMainLooper()).postDelayed({
                                WeldevikAnalytics.shared.enableAnalytics(
                                    false,
                                    fragment.requireContext()
                                )
                            }, 1000L)
                        }
                    } else {
                        // statusCode must be non-null for any status other than OK, otherwise this
                        // throws.
                        DialogHelper.handleError(fragment.context, statusCode!!)
                    }
                }
            })
    }
}
