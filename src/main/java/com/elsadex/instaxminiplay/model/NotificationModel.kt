/*
 * Describes one notification entry: text, image, event and button fields, a read flag, and a
 * message type that defaults to push notification.
 */
package com.elsadex.instaxminiplay.model

import com.elsadex.instaxminiplay.ui.notification.MessageType
import com.elsadex.instaxminiplay.util.Helper
import java.io.Serializable

/**
 * Serializable, so instances can go through Java object streams; the date default calls
 * Helper.getCurrentDate() anew for each instance built without one.
 */
data class NotificationModel(
    var id: Int = 0,
    var date: String = Helper.getCurrentDate(),
    var title: String? = null,
    var content: String? = null,
    var imageUrl: String? = null,
    var notificationType: Int? = null,
    var eventType: String? = null,
    var customCampaignId: String? = null,
    var eventUrl: String? = null,
    var buttonTitle: String? = null,
    var isRead: Boolean = false,
    var messageId: String? = null,
    var messageType: MessageType = MessageType.PUSH_NOTIFICATION
) : Serializable
