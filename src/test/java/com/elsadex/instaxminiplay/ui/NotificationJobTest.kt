/*
 * Drives both push paths under Robolectric: WeldevikMessagingService posting a system
 * notification, and NotificationReceiver storing a push that arrives while the process looks
 * cached. The stored row is read back through WeldevikApplication.dbContext, listed by
 * NotificationFragment inside MainActivity, and opened by NotificationViewActivity. The tests see
 * results only through that database and the shadowed system services, never through the service's
 * or receiver's own state.
 */
package com.elsadex.instaxminiplay.ui

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ui.notification.NotificationFragment
import com.elsadex.instaxminiplay.ui.settings.NotificationViewActivity
import com.elsadex.instaxminiplay.util.service.NotificationReceiver
import com.elsadex.instaxminiplay.util.service.WeldevikMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A push posts a system notification; a push that arrives while the app is closed is stored, listed and shown. */
@RunWith(RobolectricTestRunner::class)
class NotificationJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() = AppHost.start()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun aVersionUpMessagePostsANotificationThatOpensTheStore() {
        // Done before the message is handled, as the notification built from it opens the store.
        AppHost.installAppStore()
        // create() runs onCreate, so the service is ready before onMessageReceived is called
        // directly.
        val service = Robolectric.buildService(WeldevikMessagingService::class.java).create().get()
        // The type "version_up" is what makes the notification open the store.
        service.onMessageReceived(RemoteMessage.Builder("sender").addData("title", "Update")
            .addData("desc", "A new version is out").addData("type", "version_up").build())

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val posted = manager.getNotification(1)
        assertEquals("Update", shadowOf(posted).contentTitle)
        assertEquals("A new version is out", shadowOf(posted).contentText)
        // savedIntent is the intent wrapped in the notification's PendingIntent.
        val store = shadowOf(posted.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.data.toString().startsWith("market://details"))
    }

    @Test
    fun aPushReceivedWhileClosedIsStoredListedMarkedReadAndShown() {
        // The broadcast carries the notification fields under the gcm.notification keys and the
        // event type and URL as extras.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("gcm.notification.title", "News").putExtra("gcm.notification.body", "Film is back in stock")
            .putExtra("event_type", "stock").putExtra("event_url", "https://news.example/stock")
        // One running process for this package at IMPORTANCE_CACHED makes the app look closed, the
        // case in which the receiver stores the push.
        val closed = ActivityManager.RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName))
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(closed))
        NotificationReceiver().onReceive(app, push)
        // Waits for the row, as storing may finish after onReceive returns.
        AppHost.idleUntil(5, 100) { WeldevikApplication.dbContext.getNotifications(0, 10).isNotEmpty() }
        // single() also fails the test if the push was stored twice.
        val stored = WeldevikApplication.dbContext.getNotifications(0, 10).single()
        assertEquals("Film is back in stock", stored.content)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its view exists before the looper idles.
        main.supportFragmentManager.beginTransaction().replace(R.id.contentContainer, NotificationFragment.newInstance()).commitNow()
        idle()
        val list = main.findViewById<RecyclerView>(R.id.notificationRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        // Listing the notification marks the stored row as read.
        assertTrue(WeldevikApplication.dbContext.getNotifications(0, 10).single().isRead)
        AppHost.tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.notificationDetailsButton))
        // The details button opens the push's event URL.
        assertEquals("https://news.example/stock", shadowOf(main).nextStartedActivity.data.toString())

        // The view screen is started with the stored title, content and URL; !! fails the test if
        // title or content was not stored.
        val view = Robolectric.buildActivity(NotificationViewActivity::class.java,
            NotificationViewActivity.startIntent(app, stored.title!!, stored.content!!, stored.eventUrl)).setup().get()
        assertEquals("Film is back in stock", view.findViewById<TextView>(R.id.txtMessage).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.btnOk).visibility)
        AppHost.tap(view.findViewById(R.id.btnOk))
        // OK starts an activity that carries a data Uri.
        assertNotNull(shadowOf(view).nextStartedActivity.data)
    }
}
