/*
 * Keeps per-action counters in Preferences and, once the counter for an action reaches 30,
 * requests the in-app review flow. updateCountForReview raises a counter by one, and
 * inAppReviewCheck reads it and may start the review. Only three action strings are recognised;
 * any other string neither counts nor triggers anything. Each public call rebuilds preferences
 * from the Activity it is given, and the review's completion callback does nothing.
 */
package com.elsadex.instaxminiplay.util

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

object InAppReviewUtil {

    lateinit var preferences: Preferences

    /**
     * Returns true only when the counter for actionType is at least 30, so 29 transfers gives
     * false and the 30th gives true; any unrecognised action keeps the false default.
     */
    private fun reviewLimitReached(actionType: String, context: Activity): Boolean {
        var isAppReviewEnabled = false
        preferences = Preferences(context)

        when (actionType) {
            "transferred_image_count" -> {
                isAppReviewEnabled =
                    preferences.transferredImageCount >= 30
            }

            "remote_shoot_print_count" -> {
                isAppReviewEnabled =
                    preferences.remoteShootPrintCount >= 30
            }

            "direct_print_count" -> {
                isAppReviewEnabled = preferences.directPrintCount >= 30
            }
        }
        return isAppReviewEnabled
    }

    /**
     * Requests a ReviewInfo asynchronously and launches the flow only if that request succeeds;
     * completion runs once on either path.
     */
    private fun showInAppReview(context: Activity, completion: () -> Unit) {
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { taskCompletionResult ->
            if (taskCompletionResult.isSuccessful) {
                val reviewInfo = taskCompletionResult.result
                val flow = manager.launchReviewFlow(context, reviewInfo)
                flow.addOnCompleteListener {
                    // The flow has finished; continue regardless of the result.
                    completion()
                }.addOnSuccessListener {}
            } else {
                // There was some problem, continue regardless of the result.
                completion()
            }
        }
    }

    fun inAppReviewCheck(actionType: String, context: Activity) {
        preferences = Preferences(context)

        // The counter is never reset, so once it passes 30 every check requests the flow again;
        // the review API decides whether a dialog actually appears.
        if(reviewLimitReached(actionType, context)){
            showInAppReview(context) {}
        }
    }

    /**
     * Adds one to the stored counter that actionType names; any other string leaves all counters
     * as they are.
     */
    fun updateCountForReview(actionType: String, context: Activity){
        preferences = Preferences(context)

        when (actionType) {
            "transferred_image_count" -> {
                preferences.transferredImageCount =
                    preferences.transferredImageCount + 1
            }

            "remote_shoot_print_count" -> {
                preferences.remoteShootPrintCount =
                    preferences.remoteShootPrintCount + 1
            }

            "direct_print_count" -> {
                preferences.directPrintCount = preferences.directPrintCount + 1
            }
        }

    }

}
