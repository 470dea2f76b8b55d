/*
 * Turns a broadcast into a stored push notification, but only when the app is judged closed and
 * the intent has extras. The extras are copied into a RemoteMessage, which toNotificationEntity
 * maps to a NotificationModel. On an IO coroutine the model is then checked against the database.
 * It is inserted only if no matching row exists, and the inserted row is passed to
 * NotificationListener.
 */
package com.elsadex.instaxminiplay.util.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.model.NotificationModel
import com.elsadex.instaxminiplay.ui.notification.MessageType
import com.elsadex.instaxminiplay.ui.notification.NotificationListener
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.NotificationParamsBackground
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationReceiver : BroadcastReceiver(), RemoteMessageMappers {

    override fun onReceive(context: Context, intent: Intent?) {
        val extras = intent?.extras

        if (Helper.isAppStateClosed(context) && extras != null) {
            val remoteMessageBuilder = RemoteMessage.Builder("FirebaseMessageReceiver")
            for (key in extras.keySet()) {
                if (key != null) {
                    // getString yields null for extras that are not strings, so only string values
                    // carry their real content into the message.
                    remoteMessageBuilder.addData(key, extras.getString(key))
                }
            }

            val remoteMessage = remoteMessageBuilder.build()
            // Mapping and database work run on the IO dispatcher, so onReceive returns without
            // waiting for them.
            CoroutineScope(Dispatchers.IO).launch {
                val notificationEntity = remoteMessage.toNotificationEntity()
                // content is built as "$body", so a missing body becomes the text "null"; such
                // messages are skipped.
                if (notificationEntity.content != "null") {
                    insertNotificationIntoDB(notificationEntity)
                }
            }
        }
    }

    override fun RemoteMessage.toNotificationEntity(): NotificationModel {
        // Fields are read back through toIntent extras under the gcm.notification.* keys,
        // alongside the custom data keys.
        val extras = this.toIntent().extras
        val messageId = extras?.getString(NotificationParamsBackground.MESSAGEID.paramName)
        val title = extras?.getString("gcm.notification.title")
        val body = extras?.getString("gcm.notification.body")
        val image = extras?.getString("gcm.notification.image")
        val eventType = extras?.getString("event_type")
        val buttonTitle = extras?.getString("button_title")
        val redirectUrl = extras?.getString("redirect_url")
        // For example, a message with only redirect_url set gets that value as its eventUrl.
        val eventUrl = extras?.getString("event_url") ?: redirectUrl
        val notificationModel = NotificationModel(
            title = title,
            content = "$body",
            eventUrl = eventUrl,
            imageUrl = image,
            messageType = MessageType.PUSH_NOTIFICATION,
            eventType = eventType,
            messageId = messageId,
            buttonTitle = buttonTitle,
            isRead = false
        )
        return notificationModel
    }

    /**
     * This function will store new notification message into database.
     */
    private fun insertNotificationIntoDB(notificationEntity: NotificationModel) {
        // A null eventType is looked up as the text "null" in both queries.
        val notificationByEventType = WeldevikApplication.dbContext.getNotificationByEventType("${notificationEntity.eventType}")
        val notificationByCampaignId = WeldevikApplication.dbContext.getNotificationByCampaignId("${notificationEntity.eventType}")
        // A row found by either lookup stops the insert.
        if (notificationByCampaignId != null) {
            return
        }
        val notification = if (notificationByEventType == null) {
            WeldevikApplication.dbContext.insertNotification(notificationEntity)
        } else {
            null
        }
        // The listener hears only about a row the database returned; a null result just prints an
        // error.
        if (notification != null) {
            NotificationListener.notifyNewNotification(notification)
        } else {
            println("Error inserting notification")
        }
    }

}
