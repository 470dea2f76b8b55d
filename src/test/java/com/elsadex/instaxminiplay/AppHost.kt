package com.elsadex.instaxminiplay

import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric

/**
 * What Android does for the app before its screens run and Robolectric leaves out: the manifest's
 * content providers (FirebaseInitProvider starts Firebase from the app's resources). Also puts the
 * REST server stand-in in place, with the app's setting pointing at it. The VM's name is Android's,
 * by which Retrofit hands replies to the main thread, as it does on a device.
 */
object AppHost {
    fun start() {
        System.setProperty("java.vm.name", "Dalvik")
        RestServerStandIn.shared
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.elsadex.instaxminiLiPlayChina.firebaseinitprovider")
    }
}
