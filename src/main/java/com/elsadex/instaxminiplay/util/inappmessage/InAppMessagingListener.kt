/*
 * Reacts to Firebase in-app message events. Impressions log a view and store the message as a
 * local notification, while clicks and dismissals only log analytics. A shared companion flag,
 * cleared on each impression, lets only the first click or dismissal after that impression be
 * logged. For impressions, the image, link and button text are read according to the message
 * subclass, wrapped in a NotificationModel and written through the application's database context.
 * NotificationListener hears about it only when a new row is inserted.
 */
package com.elsadex.instaxminiplay.util.inappmessage

import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.model.NotificationModel
import com.elsadex.instaxminiplay.ui.notification.MessageType
import com.elsadex.instaxminiplay.ui.notification.NotificationListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDismissListener
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.BannerMessage
import com.google.firebase.inappmessaging.model.CardMessage
import com.google.firebase.inappmessaging.model.ImageOnlyMessage
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.ModalMessage

class InAppMessagingListener :
    FirebaseInAppMessagingClickListener,
    FirebaseInAppMessagingImpressionListener,
    FirebaseInAppMessagingDismissListener
{
    companion object {
        /**
         * Shared by every instance; the first click or dismissal sets it, and impressionDetected
         * clears it.
         */
        var isInAppMessageDismissed = false
    }

    override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
        // A click and a dismissal can both follow one message, and this flag makes whichever
        // arrives first the only one logged.
        if (!isInAppMessageDismissed) {
            isInAppMessageDismissed = true
            val link = action.actionUrl.toString()
            val customCampaignId = inAppMessage.data?.get("custom_campaign_id")
            WeldevikAnalytics.shared.logInAppMsgLinkView(customCampaignId ?: "", link)
        }
    }

    override fun messageDismissed(message: InAppMessage) {
        if (!isInAppMessageDismissed) {
            isInAppMessageDismissed = true
            val customCampaignId = message.data?.get("custom_campaign_id")
            WeldevikAnalytics.shared.logInAppMsgDismiss(customCampaignId ?: "")
        }
    }

    override fun impressionDetected(message: InAppMessage) {
        isInAppMessageDismissed = false
        val customCampaignId = message.data?.get("custom_campaign_id")
        WeldevikAnalytics.shared.logInAppMsgView(customCampaignId ?: "")
        var imgUrl: String? = ""
        var clickUrl: String? = ""
        var buttonTxt: String? = ""
        // Card messages take their image from the portrait data and their link and button from the
        // primary action. Banner, modal and image-only messages share imageData and an optional
        // action. Any other type keeps the empty-string defaults.
        when (message) {
            is CardMessage -> {
                imgUrl = message.portraitImageData?.imageUrl
                clickUrl = message.primaryAction.actionUrl
                buttonTxt = message.primaryAction.button?.text?.text

            }

            is BannerMessage, is ModalMessage, is ImageOnlyMessage -> {
                imgUrl = message.imageData?.imageUrl
                clickUrl = message.action?.actionUrl
                buttonTxt = message.action?.button?.text?.text
            }

            else -> {

            }
        }

        val title = message.title?.text ?: ""

        val bodyText = message.body?.text ?: ""

        val eventType = message.data?.get("event_type")
        val notificationModel = NotificationModel(
            title = title,
            content = bodyText,
            imageUrl = imgUrl ?: "",
            buttonTitle = buttonTxt ?: "",
            eventType = eventType,
            customCampaignId = customCampaignId,
            eventUrl = clickUrl ?: "",
            messageType = MessageType.IN_APP_MESSAGE
        )
        val context = WeldevikApplication.dbContext
        val existingNotificationEventType = context.getNotificationByEventType(notificationModel.customCampaignId.toString())
        val existingNotification = context.getNotificationByCampaignId(notificationModel.customCampaignId.toString())

        // A match from the first lookup is deleted by its own event type before deciding whether
        // to insert.
        if (existingNotificationEventType != null) context.deleteNotificationByEventType(existingNotificationEventType.eventType.toString())

        // A notification already stored for this campaign id is not inserted again, so
        // insertedNotification stays null.
        val insertedNotification = if (existingNotification == null) {
            context.insertNotification(notificationModel)
        } else null

        // Listeners are told only about a fresh insert; otherwise a line is printed to standard
        // output.
        insertedNotification?.let {
            NotificationListener.notifyNewNotification(it)
        } ?:println("Error inserting notification")
    }
}
