// Stand-in for the Firebase In-App Messaging listener interfaces (served by no registry): the
// three the app implements.
package com.google.firebase.inappmessaging

import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

interface FirebaseInAppMessagingClickListener {
    fun messageClicked(inAppMessage: InAppMessage, action: Action)
}

interface FirebaseInAppMessagingDismissListener {
    fun messageDismissed(message: InAppMessage)
}

interface FirebaseInAppMessagingImpressionListener {
    fun impressionDetected(message: InAppMessage)
}
