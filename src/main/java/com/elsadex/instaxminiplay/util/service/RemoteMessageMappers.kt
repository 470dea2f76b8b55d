package com.elsadex.instaxminiplay.util.service

import com.elsadex.instaxminiplay.model.NotificationModel
import com.google.firebase.messaging.RemoteMessage

/**
 * Implementations turn an incoming push payload into the stored notification model.
 */
interface RemoteMessageMappers {

    /**
     * Mapping firebase message to NotificationModel class.
     *
     * @receiver RemoteMessage
     * @return NotificationModel
     */
    fun RemoteMessage.toNotificationEntity(): NotificationModel
}
