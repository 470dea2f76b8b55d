package com.elsadex.instaxminiplay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start (README): launches the manifest's launcher activity the way a launcher does, with
 * the device stand-in in place, follows the screens the app starts, reports the screen it reached
 * and saves a PNG of it to target/start/. Run with `mvn -B -q test -Dtest=AppStart`.
 * With -Dstart.walk=true it then taps through a first launch as a new user would (OK on the
 * permission explanation, allow, tick the terms, get started, a play password, "not now") and
 * saves each screen it reaches as target/start/1-....png and so on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        CameraPrinterStandIn().attach()
        AppHost.start()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = follow(launch)
        report(activity, File("target/start/screen.png"))
        if (System.getProperty("start.walk") != "true") return

        ShadowDialog.getLatestDialog()?.findViewById<View>(android.R.id.button1)?.let { AppHost.tap(it) }
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        activity = next(activity, "1-terms")
        AppHost.tap(activity.findViewById(R.id.agreeStatusToggle))
        AppHost.tap(activity.findViewById(R.id.btnGetStart))
        activity = next(activity, "2-password")
        activity.findViewById<TextView>(R.id.etxtPassword).text = "2580"
        AppHost.tap(activity.findViewById(R.id.btnSetPassword))
        activity = next(activity, "3-connection-guidance")
        AppHost.tap(activity.findViewById(R.id.btnNotConnect))
        next(activity, "4-main")
    }

    /** Waits (network replies come in real time) for the screen the app starts, follows it and reports it. */
    private fun next(from: Activity, name: String): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            // the system's own screens (the permission request) have no component
            val intent = app.nextStartedActivity
            if (intent?.component != null) return follow(intent).also { report(it, File("target/start/$name.png")) }
            if (intent == null) Thread.sleep(20)
        }
        return from
    }

    companion object {
        /** Starts the activity the intent names, then each one it starts in turn, as the system would. */
        fun follow(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            var activity: Activity = Robolectric.buildActivity(type, intent).setup().get()
            idle()
            while (true) {
                val next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() ?: return activity
                if (next.component == null) return activity
                activity = follow(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
            }
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        /** Prints the screen's name, its dialog's text if one shows, and saves what both draw. */
        fun report(activity: Activity, png: File) {
            val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            println("Screen reached: ${activity.javaClass.simpleName}")
            dialog?.let { println("Dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            dialog?.window?.decorView?.let { view ->
                canvas.translate(((root.width - view.width) / 2).toFloat(), ((root.height - view.height) / 2).toFloat())
                view.draw(canvas)
            }
            png.parentFile.mkdirs()
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved: ${png.absolutePath}")
        }

        private fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
            is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
