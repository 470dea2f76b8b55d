package com.elsadex.instaxminiplay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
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
        val activity = follow(launch)
        report(activity, File("target/start/screen.png"))
    }

    companion object {
        /** Starts the activity the intent names, then each one it starts in turn, as the system would. */
        fun follow(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            var activity: Activity = Robolectric.buildActivity(type, intent).setup().get()
            idle()
            while (true) {
                val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return activity
                if (next.component == null) return activity
                activity = follow(next)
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
