package com.elsadex.instaxminiplay.ui.customize

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.WeldevikClient
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.components.FrameButton
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Tab 3: the frame list, a frame set on button 2 of the stand-in device, custom frames made and deleted. */
@RunWith(RobolectricTestRunner::class)
class CustomizeTest {
    private val device = CameraPrinterStandIn()
    private lateinit var main: MainActivity
    private val app get() = RuntimeEnvironment.getApplication()
    private val fragment get() = main.supportFragmentManager.findFragmentByTag("CUSTOMIZE") as CustomizeFragment

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun idleUntil(what: String, done: () -> Boolean) = check(AppHost.idleUntil(10, 600, done)) { "timed out waiting for $what" }

    private fun showing(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    /** Opens main, connects the stand-in through the app's service, then taps frame button 2 (which opens the tab). */
    @Before
    fun start() {
        AppHost.start()
        val address = device.attach().address
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        WeldevikApplication.state.btcService.autoConnect(address)
        idleUntil("the device's model") { WeldevikClient.getInstance().model != null && !WeldevikClient.getInstance().isBusy }
        main.findViewById<View>(R.id.frameButton2).performClick()
        idleUntil("the customize tab") { main.supportFragmentManager.findFragmentByTag("CUSTOMIZE")?.view != null }
    }

    private fun tapFrame(position: Int) {
        val list = fragment.frameRecycler
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(position) as RecyclerView.ViewHolder).itemView.performClick()
        idle()
    }

    private fun names() = fragment.fileFrames.map { it.name }

    @Test
    fun theTabListsTheBundledFramesThenTheCreateEntry() {
        assertEquals(listOf("Blue", "Pink", "${main.getString(R.string.custom_frame)} 1"), names())
        assertEquals(3, fragment.frameRecycler.adapter!!.itemCount)
    }

    @Test
    fun aFrameSetOnButtonTwoReachesTheDeviceAndTheMainButton() {
        tapFrame(0)
        click(showing(), R.id.btnOk)
        idleUntil("the registered dialog") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtContent)?.text == main.getString(R.string.frame_registered) }

        val assets = listOf("frame_image_large.jpg", "frame_mask_large.jpg", "frame_image_small.jpg", "frame_mask_small.jpg")
            .map { name -> app.assets.open("frame/blue/$name").use { it.readBytes() } }
        assets.forEachIndexed { kind, bytes -> assertArrayEquals(bytes, device.frames.entries.first { it.key % 4 == kind }.value) }
        assertEquals(4, device.frames.size)
        assertEquals("Blue", device.frameNames.values.single())
        val deviceId = WeldevikApplication.state.labelMap!!.first
        assertEquals("frame/blue/ui_preview.png", DatabaseHelper(app).getFrameButtons(deviceId)[2])
        assertNotNull(main.findViewById<FrameButton>(R.id.frameButton2).findViewById<ImageView>(R.id.imageView).drawable)
    }

    private fun pick(width: Int, height: Int) {
        tapFrame(fragment.fileFrames.size - 1)
        val picker = shadowOf(main).nextStartedActivityForResult
        val image = File(app.cacheDir, "picked.png")
        image.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("imagepath", image.path))
        idle()
    }

    @Test
    fun aCustomFrameFromAPickedImageJoinsTheListAndCanBeDeleted() {
        pick(300, 400)
        click(showing(), R.id.btnOk)
        idleUntil("the custom frame") { fragment.fileFrames.size == 4 }
        val custom = fragment.fileFrames[2]
        assertEquals("${main.getString(R.string.custom_frame)} 1", custom.name)
        val folder = File(custom.url!!).parentFile!!
        assertEquals(6, folder.list()!!.size)

        tapFrame(2)
        click(showing(), R.id.btnDelete)
        click(showing(), R.id.btnDelete)
        assertEquals(3, fragment.fileFrames.size)
        assertFalse(folder.exists())
        assertTrue(DatabaseHelper(app).allFileFrames.isEmpty())
    }

    @Test
    fun aTooSmallImageIsRefused() {
        pick(100, 400)
        assertEquals(main.getString(R.string.custom_frame_size_error), showing().findViewById<TextView>(R.id.txtWarningContent).text)
        assertEquals(3, fragment.fileFrames.size)
    }
}
