/*
 * Acts as a process-wide hub: each new notification is passed to every registered callback and
 * then, only while the user is not on the notification screen, to one state listener.
 * NotificationFragment sets the screen flag on resume and clears it when its view is destroyed.
 */
package com.elsadex.instaxminiplay.ui.notification

import com.elsadex.instaxminiplay.model.NotificationModel

object NotificationListener {
    /**
     * Holds at most one listener, and registering again replaces it.
     */
    private var stateListener: NotificationStateListener? = null

    interface NotificationStateListener {
        fun onNewNotification()
    }

    /**
     * Removal matches the exact lambda instance that was added.
     */
    private val notificationListeners = mutableListOf<(NotificationModel) -> Unit>()

    private var isUserInNotificationFragment: Boolean = false

    fun isUserInNotificationFragment() = isUserInNotificationFragment
    fun setUserInNotificationFragment(isUserInNotificationFragment: Boolean) {
        this.isUserInNotificationFragment = isUserInNotificationFragment
    }


    fun addNotificationListener(listener: (NotificationModel) -> Unit) {
        notificationListeners.add(listener)
    }

    fun removeNotificationListener(listener: (NotificationModel) -> Unit) {
        notificationListeners.remove(listener)
    }

    /**
     * Callbacks run on the caller's thread, all of them before the state listener.
     */
    fun notifyNewNotification(notification: NotificationModel) {
        notificationListeners.forEach { it(notification) }
        if(!isUserInNotificationFragment) stateListener?.onNewNotification()
    }

    fun registerStateListener(listener: NotificationStateListener) {
        stateListener = listener
    }

    fun unregisterStateListener() {
        stateListener = null
    }
}
