package com.elsadex.instaxminiplay

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.imagepicker.ImagePickerActivity
import com.elsadex.instaxminiplay.ui.smartprint.SmartPrintFragment
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * What Android does for the app before its screens run and Robolectric leaves out: the manifest's
 * content providers (FirebaseInitProvider starts Firebase from the app's resources); the permissions
 * granted at install come with the application (TestWeldevikApplication). Also puts the
 * REST server stand-in in place, with the app's setting pointing at it. The VM's name is Android's,
 * by which Retrofit hands replies to the main thread, as it does on a device. A new process: the
 * application's shared connection state starts empty.
 */
object AppHost {
    fun start() {
        System.setProperty("java.vm.name", "Dalvik")
        WeldevikApplication.enabled = false
        WeldevikApplication.connectedDevice = null
        RestServerStandIn.shared
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.elsadex.instaxminiLiPlayChina.firebaseinitprovider")
    }

    /** Runs the main looper in steps of [stepMillis] until [done] holds (true) or [seconds] pass in real time (false): replies from the stand-ins come in real time. */
    fun idleUntil(seconds: Int, stepMillis: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Whether the whole view shows in its window, with nothing around it clipping it (a user can see and tap it). */
    fun onScreen(view: View): Boolean {
        val rect = Rect()
        return view.isShown && view.getGlobalVisibleRect(rect) && rect.width() == view.width && rect.height() == view.height &&
            rect.height() > 0 && rect.bottom <= view.rootView.height
    }

    /** Taps [view] as a finger does: it fails unless the view lies whole on screen ([onScreen]) and is enabled. */
    fun tap(view: View) {
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.toString())
        check(onScreen(view)) { "$name is not whole on screen" }
        check(view.isEnabled) { "$name is disabled" }
        view.performClick()
    }

    /** Scrolls the page or list that holds [view] until the view shows whole, as a user drags it to the control; returns the view. */
    fun scrolledTo(view: View): View = view.also { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true) }

    /**
     * The connection guidance's Connect: the main screen opens on the settings tab and opens the
     * device list over it, where the user does [inList], then goes Back; the main screen gets the
     * list's result and comes to the front again.
     */
    fun mainAfterDeviceList(inList: (DeviceSettingsActivity) -> Unit): MainActivity {
        val guidance = Robolectric.buildActivity(Activity::class.java).setup().get()
        MainActivity.start(guidance, true)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(guidance).nextStartedActivity).setup()
        val request = shadowOf(main.get()).nextStartedActivityForResult.intent
        main.pause().stop()
        val list = Robolectric.buildActivity(DeviceSettingsActivity::class.java, request).setup()
        inList(list.get())
        list.get().onBackPressed()
        list.pause()
        main.restart().start()
        shadowOf(main.get()).receiveResult(request, Activity.RESULT_CANCELED, null)
        main.resume()
        list.stop().destroy()
        return main.get()
    }

    /** Opens smart print on [main], with OK on its first-visit guidance. */
    fun smartPrintTab(main: MainActivity): SmartPrintFragment {
        tap(main.findViewById(R.id.menuItem4))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.button_ok)?.let { tap(it) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return main.supportFragmentManager.fragments.first { it is SmartPrintFragment } as SmartPrintFragment
    }

    /**
     * Smart print's photo pick on [main], as a user does it: the tab, Choose a photo, then in the picker the moments and
     * their first photo (the media store stand-in's); returns the tab once its crop view shows the photo.
     */
    fun pickOnSmartPrint(main: MainActivity): SmartPrintFragment {
        val fragment = smartPrintTab(main)
        tap(fragment.requireView().findViewById(R.id.btnSelectionImage))
        pickFirstPhoto(main)
        val crop = fragment.requireView().findViewById<CustomImageView>(R.id.cropView)
        check(idleUntil(20, 300) { crop.getImageView().drawable != null }) { "the photo does not show" }
        idleUntil(1, 100) { false }     // uCrop moves it into the crop frame in half a second (in real time)
        return fragment
    }

    /**
     * In the photo picker that [from] has just started for its result, the moments, then the first photo of the first
     * day (the media store stand-in's), as a user picks; the picker's result goes back to [from].
     */
    fun pickFirstPhoto(from: Activity) {
        val request = shadowOf(from).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, request.intent).setup().get()
        repeat(2) {
            val row = { picker.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)?.itemView }
            check(idleUntil(20, 300) { row() != null }) { "no row in the picker" }
            tap(row()!!)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Puts an app store on the phone, one that opens market: links. */
    fun installAppStore() {
        val store = ComponentName("com.android.vending", "Store")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addActivityIfNotPresent(store)
        packages.addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW)
            .apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
    }

    /** Taps the camera's row button in the device list when it reads [label], and waits until it reads [then]. */
    fun tapRow(list: DeviceSettingsActivity, label: Int, then: Int) {
        val button = { list.findViewById<RecyclerView>(R.id.deviceList).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<Button>(R.id.btnConnect) }
        check(idleUntil(20, 100) { button()?.text == list.getString(label) }) { "no row reading ${list.getString(label)}" }
        // a user taps a moment after the label shows (the app finishes its connect on the main thread by then)
        idleUntil(1, 100) { false }
        tap(button()!!)
        check(idleUntil(20, 100) { button()?.text == list.getString(then) }) { "the row does not read ${list.getString(then)}" }
    }
}
