package com.elsadex.instaxminiplay.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.ui.editscreen.EditScreenActivity
import com.elsadex.instaxminiplay.util.ImageUtil.FilterTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** J17: an image is edited, confirmed and printed on the device through WeldevikDm1Service. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPrintJobTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val device = CameraPrinterStandIn()

    @Before
    fun host() = AppHost.start()

    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    /** A photo in the app's files, as the picker hands it on. */
    private fun photo(): Uri {
        val file = File(app.filesDir, "photo.jpg")
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 80, 40)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    /** Connects as the app does, the activity being the connection service's listener. */
    private fun connect(activity: BaseActivity) {
        val address = device.attach().address
        WeldevikApplication.btcService.setListener(activity)
        WeldevikApplication.btcService.autoConnect(address)
        idleUntil("connection") { WeldevikApplication.enabled }
    }

    @Ignore("the image loads and the filters apply, but uCrop's crop task (BitmapCropTask) never reports back under Robolectric, so the print preview does not open")
    @Test
    fun anEditedImageIsPrinted() {
        val image = photo()
        val edit = Robolectric.buildActivity(EditScreenActivity::class.java,
            EditScreenActivity.start(app, image, 50, 0, 320, 240, Matrix(), image)).setup().get()
        connect(edit)
        idleUntil("image loaded") { edit.findViewById<View>(R.id.cropView).visibility == View.VISIBLE }

        edit.findViewById<View>(R.id.filterLayout).performClick()
        edit.findViewById<View>(R.id.imageFilterSepia).performClick()
        assertEquals(FilterTypes.SEPIA, edit.currentFilter)

        edit.findViewById<View>(R.id.btnPrint).performClick()
        idleUntil("print preview") { (ShadowDialog.getLatestDialog() as Dialog?)?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnOk).performClick()
        idleUntil("print") { device.printed == 1 }
        assertNotNull(device.loadedImage)
        idleUntil("printed notice") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.txtContent) != null } }
    }
}
