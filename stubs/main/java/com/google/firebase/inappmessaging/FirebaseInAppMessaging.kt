// Stand-in for Firebase In-App Messaging (served by no registry): only the members the app calls.
// It keeps the listeners it is given; with no campaign server it never shows a message.
package com.google.firebase.inappmessaging

class FirebaseInAppMessaging private constructor() {
    private val listeners = mutableListOf<Any>()

    fun addClickListener(listener: FirebaseInAppMessagingClickListener) {
        listeners.add(listener)
    }

    fun addDismissListener(listener: FirebaseInAppMessagingDismissListener) {
        listeners.add(listener)
    }

    fun addImpressionListener(listener: FirebaseInAppMessagingImpressionListener) {
        listeners.add(listener)
    }

    companion object {
        private val shared by lazy { FirebaseInAppMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = shared
    }
}
