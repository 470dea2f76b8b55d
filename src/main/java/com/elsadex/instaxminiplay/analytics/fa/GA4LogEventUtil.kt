package com.elsadex.instaxminiplay.analytics.fa

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Looks up the ids that the app start event carries. Each lookup answers once, with null when it
 * fails.
 */
class GA4LogEventUtil {

    fun getFirebaseInstallationID(onResult: (String?) -> Unit) {
        FirebaseInstallations.getInstance().id.addOnCompleteListener {
            onResult(if (it.isSuccessful) it.result else null)
        }
    }

    fun getFcmToken(onResult: (String?) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            onResult(if (it.isSuccessful) it.result else null)
        }
    }

    /**
     * Cuts text into pieces of at most size characters (an analytics parameter holds 100), or
     * gives null for null text.
     */
    fun splitToNChar(text: String?, size: Int): Array<String>? = text?.chunked(size)?.toTypedArray()
}
