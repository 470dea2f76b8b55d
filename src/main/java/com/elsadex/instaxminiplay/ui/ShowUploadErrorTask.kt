/*
 * Handles an upload that produced no key: closes the handler's dialog, shows a failure alert
 * carrying a fixed error code, clears the activity's upload flag and reports the failed re-upload
 * with that code.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiLiPlayChina.R

internal class ShowUploadErrorTask(private val activity: MainActivity, private val handler: UploadResultHandler): Runnable{
    override fun run() {
        handler.dialog.dismiss() //Dismiss the dialog

        val dialog = activity.buildDialog { builder ->
            builder.setTitle(R.string.app_name)
            builder.setMessage(activity.getString(R.string.upload_Failed) + "(1017)")
            activity.positiveButton(builder)
        }

        // The alert is skipped if the activity is already finishing.
        if (!dialog.isShowing && !activity.isFinishing) {
            dialog.show()
        }

        MainActivity.setUploadInProgress(activity, false)
        AnalyticsTracker.logReUploadRequest(false)
        EventReporter.reportReUploadResult(false, 1017)
    }
}
