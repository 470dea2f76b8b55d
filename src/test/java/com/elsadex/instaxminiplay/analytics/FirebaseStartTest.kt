package com.elsadex.instaxminiplay.analytics

import android.app.Application
import android.os.Bundle
import com.elsadex.instaxminiLiPlayChina.R
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The analytics services start from the app's own manifest and resources. Robolectric creates
 * manifest providers only on first use, so the test starts FirebaseInitProvider as Android would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // WeldevikApplication is not in the build yet
class FirebaseStartTest {

    @Test
    fun firebaseStartsFromTheAppResourcesAndTheTrackerLogs() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(
            FirebaseInitProvider::class.java, "com.elsadex.instaxminiLiPlayChina.firebaseinitprovider"
        )

        assertEquals(app.getString(R.string.google_app_id), FirebaseApp.getInstance().options.applicationId)
        // each throws when its registrar (manifest) or its generated values (resources) are missing
        FirebaseCrashlytics.getInstance().setCustomKey("nserror-code", 0)
        FirebaseMessaging.getInstance()
        FirebaseTracker.init(app)
        FirebaseTracker.logEvent(AnalyticsEvent.RE_UPLOAD_REQUEST.eventId, Bundle())
    }
}
