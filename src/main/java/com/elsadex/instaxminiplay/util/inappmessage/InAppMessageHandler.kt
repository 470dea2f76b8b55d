/*
 * Keeps one lazily created, process-wide handler whose setup method registers an
 * InAppMessagingListener with Firebase In-App Messaging for click, dismiss and impression events.
 */
package com.elsadex.instaxminiplay.util.inappmessage

import com.google.firebase.inappmessaging.FirebaseInAppMessaging

class InAppMessageHandler {

    companion object {

        val shared: InAppMessageHandler by lazy {
            SharedHolder.handler
        }

    }

    private object SharedHolder {
        val handler = InAppMessageHandler()
    }

    /**
     * Each call adds a fresh listener for all three events, so calling it twice makes every event
     * handled twice.
     */
    fun initializeInAppMessageListener() {
        val inAppMessagingListener = InAppMessagingListener()

        FirebaseInAppMessaging.getInstance().addClickListener(inAppMessagingListener)
        FirebaseInAppMessaging.getInstance().addDismissListener(inAppMessagingListener)
        FirebaseInAppMessaging.getInstance().addImpressionListener(inAppMessagingListener)
    }
}
