/*
 * Handles the end of a print job as a plain (Boolean) -> Unit callback: it logs the outcome,
 * records an analytics event only on success, and runs the in-app review check after every print.
 */
package com.elsadex.instaxminiplay.ui.printgallery

import android.app.Activity
import android.util.Log
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.InAppReviewUtil

class PrintCompletionListener(private val activity: Activity) : (Boolean) -> Unit {
	override fun invoke(isSuccess: Boolean) {
		logPrintResult(isSuccess)
	}

	fun logPrintResult(isSuccess: Boolean) {
		Log.i("print", "Print completed : isSuccess = $isSuccess")
		if (isSuccess) {
			WeldevikAnalytics.shared.logImageTransferPrintSuccess(Helper.getCurrentDateTime())
		}
		InAppReviewUtil.inAppReviewCheck("direct_print_count", activity)
	}
}
