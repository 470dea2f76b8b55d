/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification.
 * onMessageReceived takes title, text and "type" from the data map, and falls back field by field
 * to the notification payload's title and body. showNotification makes sure the "weldevikMini"
 * channel exists and then posts the notification. Only type "version_up" gets a tap action that
 * opens the intent from AppUtils.getPlayStoreIntent. Both branches post under id 1, so each new
 * push replaces the one before it.
 */
package com.elsadex.instaxminiplay.util.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.protocol.log.Log2
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.util.AppUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class WeldevikMessagingService :
    FirebaseMessagingService() {
    /**
     * The refreshed token is ignored, because nothing here stores or forwards it.
     */
    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Set once the data branch runs, so the notification-only branch below does not post a
        // second notification for the same message.
        var isData = false
        // Check if message contains a data payload.
        remoteMessage.data?.let {
            isData = true
            Log2.info("Message data payload: " + remoteMessage.data)
            // A per-key fallback, for example data {"title":"Sale"} with notification body "Hi"
            // gives title "Sale" and desc "Hi".
            val title = if (it["title"] != null) it["title"] else remoteMessage.notification?.title
            val desc = if (it["desc"] != null) it["desc"] else remoteMessage.notification?.body
            // Missing values become empty strings. A missing "type" becomes "", which is not
            // "version_up", so the plain notification is posted.
            showNotification(title.orEmpty(), desc.orEmpty(), it["type"].orEmpty())
        }

        // Check if message contains a notification payload.
        if (isData.not()) {
            remoteMessage.notification?.let {
                // A null type also selects the plain branch in showNotification.
                showNotification(it.title.orEmpty(), it.body.orEmpty(), null)
            }
        }
    }

    /**
     * Posts one notification on the "weldevikMini" channel. The type chooses between the
     * version-up layout, which has a tap intent, and the plain layout. Both branches share the
     * same title, text, icon, colour and lights.
     */
    private fun showNotification(title: String, msg: String, type: String?) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Resolved from app resources and applied through setColor in both builders.
        val notifyColor = ContextCompat.getColor(this, R.color.primaryText)
        // Channels exist only on API 26 and up. The builders below must use the same "weldevikMini"
        // id, or nothing is shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the notification channel
            notificationManager.createNotificationChannel(
                NotificationChannel("weldevikMini", "weldevikMini", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        if (type == "version_up") {
            val playStoreIntent = AppUtils.getPlayStoreIntent(this)
            // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent only once.
            val pendingIntent = PendingIntent.getActivity(this, 0, playStoreIntent, PendingIntent.FLAG_ONE_SHOT)

            val notification = NotificationCompat.Builder(applicationContext, "weldevikMini").apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle(title)
                setContentText(msg)
                setStyle(null)
                setAutoCancel(true)
                setColor(notifyColor)
                setContentIntent(pendingIntent)
                setLights(Color.RED, 3000, 3000)
            }.build()
            // A fixed id of 1, shared with the other branch, so a new message replaces whatever
            // notification is showing.
            notificationManager.notify(1, notification)
        } else {
            // This builder has no content intent, so tapping the notification opens nothing.
            val notification = NotificationCompat.Builder(applicationContext, "weldevikMini").apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle(title)
                setContentText(msg)
                setStyle(null)
                setAutoCancel(true)
                setColor(notifyColor)
                setLights(Color.RED, 3000, 3000)
            }.build()
            notificationManager.notify(1, notification)
        }
    }
}
