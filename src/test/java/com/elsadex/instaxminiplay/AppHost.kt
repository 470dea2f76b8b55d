package com.elsadex.instaxminiplay

import android.Manifest
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What Android does for the app before its screens run and Robolectric leaves out: the manifest's
 * content providers (FirebaseInitProvider starts Firebase from the app's resources) and the
 * permissions granted at install (network). Also puts the
 * REST server stand-in in place, with the app's setting pointing at it. The VM's name is Android's,
 * by which Retrofit hands replies to the main thread, as it does on a device.
 */
object AppHost {
    fun start() {
        System.setProperty("java.vm.name", "Dalvik")
        RestServerStandIn.shared
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.elsadex.instaxminiLiPlayChina.firebaseinitprovider")
    }
}
