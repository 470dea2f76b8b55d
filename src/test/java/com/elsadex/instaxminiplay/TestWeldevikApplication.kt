package com.elsadex.instaxminiplay

import android.Manifest
import com.posthog.android.PostHog
import org.robolectric.Shadows.shadowOf

/**
 * The application as installed, in a process of its own: Robolectric creates this one (Test + the
 * application's name) in its place. The manifest's install-time permissions (network) are granted
 * before the application's onCreate starts analytics (PostHog's builder needs INTERNET), as Android
 * grants them at install, and PostHog's clients of earlier tests in this JVM are forgotten.
 */
class TestWeldevikApplication : WeldevikApplication() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        (PostHog::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        PostHog::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
