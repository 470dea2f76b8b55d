/*
 * Exercises CustomizeFragment inside MainActivity against a CameraPrinterStandIn connected through
 * the app's Bluetooth service. start attaches the device, connects and waits for its info, then
 * opens the tab through frame button 2. Every test then works on fragment.fileFrames and
 * frameRecycler. The device side keeps one byte array per key in frames, where key % 4 selects
 * large image, large mask, small image or small mask, and keeps the frame's name in frameNames.
 * tapFrame, pick and touch drive the UI, and the main looper is advanced after each step because
 * the app's work is posted there.
 */
package com.elsadex.instaxminiplay.ui.customize

import android.app.Dialog
import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.WeldevikClient
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.util.ResultCode as ProtocolResultCode
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.components.FrameButton
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.standin.MediaStoreStandIn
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The customize tab: the frame list, a frame set on button 2 of the stand-in device, a custom frame made from a picked picture, set and deleted. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomizeTest {
    /**
     * JUnit builds a new test instance per test, so every test gets a fresh device with empty
     * frames and injectedErrors.
     */
    private val device = CameraPrinterStandIn()
    private lateinit var main: MainActivity
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up by tag on every access; the cast fails until the tab is added, which start waits
     * for.
     */
    private val fragment get() = main.supportFragmentManager.findFragmentByTag("CUSTOMIZE") as CustomizeFragment

    /**
     * Advances the main looper's fake clock by 600 ms and runs every task due in that window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * check throws IllegalStateException with "timed out waiting for …" when AppHost.idleUntil
     * returns false.
     */
    private fun idleUntil(what: String, done: () -> Boolean) = check(AppHost.idleUntil(10, 600, done)) { "timed out waiting for $what" }

    /**
     * Fails at the point where a dialog was expected but is not showing.
     */
    private fun showing(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun click(dialog: Dialog, id: Int) {
        AppHost.tap(dialog.findViewById(id))
        idle()
    }

    /** Opens main, connects the stand-in through the app's service, then taps frame button 2 (which opens the tab). */
    @Before
    fun start() {
        AppHost.start()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val address = device.attach().address
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        WeldevikApplication.state.btcService.autoConnect(address)
        // The frame button is tapped only once the model is read and the client reports it is not
        // busy.
        idleUntil("the device's model") { WeldevikClient.getInstance().weldevikInfo != null && !WeldevikClient.getInstance().isBusy }
        AppHost.tap(main.findViewById(R.id.frameButton2))
        idleUntil("the customize tab") { main.supportFragmentManager.findFragmentByTag("CUSTOMIZE")?.view != null }
    }

    private fun tapFrame(position: Int) {
        val list = fragment.frameRecycler
        // The row may not be bound until layout runs, so the test polls for its view holder and
        // then scrolls it fully into view before tapping.
        idleUntil("the frame's row") { list.findViewHolderForAdapterPosition(position) != null }
        AppHost.tap(AppHost.scrolledTo((list.findViewHolderForAdapterPosition(position) as RecyclerView.ViewHolder).itemView))
        idle()
    }

    private fun names() = fragment.fileFrames.map { it.name }

    @Test
    fun theTabListsTheBundledFramesThenTheCreateEntry() {
        // Two bundled frames, then the create entry, whose label is custom_frame plus " 1".
        assertEquals(listOf("Blue", "Pink", "${main.getString(R.string.custom_frame)} 1"), names())
        assertEquals(3, fragment.frameRecycler.adapter!!.itemCount)
        // a bundled frame's picture lies whole in its cell
        assertTrue(AppHost.onScreen(fragment.frameRecycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(ViewIds.capturedImage)))
    }

    @Test
    fun aFrameSetOnButtonTwoReachesTheDeviceAndTheMainButton() {
        tapFrame(0)
        click(showing(), R.id.btnOk)
        idleUntil("the registered dialog") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtContent)?.text == main.getString(R.string.frame_registered) }

        val assets = listOf("frame_image_large.jpg", "frame_mask_large.jpg", "frame_image_small.jpg", "frame_mask_small.jpg")
            .map { name -> app.assets.open("frame/blue/$name").use { it.readBytes() } }
        // For each kind from 0 to 3, the first device entry whose key % 4 equals kind must match
        // the asset at that index; for example key 5 gives 1, compared with frame_mask_large.jpg.
        // The size check below rules out extra entries.
        assets.forEachIndexed { kind, bytes -> assertArrayEquals(bytes, device.frames.entries.first { it.key % 4 == kind }.value) }
        assertEquals(4, device.frames.size)
        assertEquals("Blue", device.frameNames.values.single())
        val deviceId = WeldevikApplication.state.connectedDevice!!.first
        // The database maps button 2 of the connected device id to the frame's preview asset.
        assertEquals("frame/blue/ui_preview.png", DatabaseHelper(app).getFrameButtons(deviceId)[2])
        assertNotNull(main.findViewById<FrameButton>(R.id.frameButton2).findViewById<ImageView>(R.id.imageView).drawable)
    }

    @Test
    fun aFrameSetPausedByTheDevicePrintingResendsTheRefusedChunk() {
        // Makes the device answer FRAME_PICTURE_DOWNLOAD with NOW_PRINTING_ERROR; registration
        // must still end in the registered dialog with the large image intact.
        device.injectedErrors[ResponseType.FRAME_PICTURE_DOWNLOAD] = ProtocolResultCode.NOW_PRINTING_ERROR.value
        tapFrame(0)
        click(showing(), R.id.btnOk)
        idleUntil("the registered dialog") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtContent)?.text == main.getString(R.string.frame_registered) }
        assertArrayEquals(app.assets.open("frame/blue/frame_image_large.jpg").use { it.readBytes() }, device.frames.entries.first { it.key % 4 == 0 }.value)
    }

    /**
     * Taps the trailing "create" entry and picks, in the phone's picker (its moments list), a
     * width x height PNG whose middle half is a transparent window.
     */
    private fun pick(width: Int, height: Int) {
        val image = File(app.cacheDir, "frame.png")
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // A zeroed array is fully transparent. It writes a width/2 by height/2 block from
        // (width/4, height/4), so for 420x640 the window covers x 105 to 314 and y 160 to 479.
        bitmap.setPixels(IntArray(width * height / 4), 0, width / 2, width / 4, height / 4, width / 2, height / 2)
        image.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY).add(image, "Camera", 1_700_000_000_000)
        // The create entry is always last in fileFrames.
        tapFrame(fragment.fileFrames.size - 1)
        AppHost.pickFirstPhoto(main)
        idle()
    }

    @Test
    fun aPickedPictureBecomesACustomFrameSetOnAButtonAndDeleted() {
        pick(420, 640)
        click(showing(), R.id.btnOk)
        // The new frame is inserted before the create entry, so the list grows from 3 to 4 with it
        // at index 2.
        idleUntil("the custom frame") { fragment.fileFrames.size == 4 }
        val name = "${main.getString(R.string.custom_frame)} 1"
        assertEquals(name, fragment.fileFrames[2].name)
        // Kept so the test can check after deletion that the frame's folder is gone.
        val folder = File(fragment.fileFrames[2].url!!).parentFile!!

        tapFrame(2)
        assertEquals("Set $name to button 2?", showing().findViewById<TextView>(R.id.txtDialogTitle).text.toString())
        click(showing(), R.id.btnOk)
        idleUntil("the registered dialog") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtContent)?.text == main.getString(R.string.frame_registered) }
        assertEquals(name, device.frameNames.values.single())
        // the large mask: white where the picture is opaque, black through its window
        val mask = device.frames.entries.first { it.key % 4 == 1 }.value.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertTrue(Color.red(mask.getPixel(20, 20)) > 200 && Color.red(mask.getPixel(300, 400)) < 50)

        tapFrame(2)
        click(showing(), R.id.btnDelete)
        // Two dialogs take a delete tap in turn, the frame's own dialog and then the one that
        // follows it.
        click(showing(), R.id.btnDelete)
        assertEquals(3, fragment.fileFrames.size)
        assertFalse(folder.exists())
        assertTrue(DatabaseHelper(app).allFileFrames.isEmpty())
    }

    /** Where [view] draws blue: the picked picture's outline. */
    private fun blue(view: ImageView): Rect {
        // Only pixels exactly equal to Color.BLUE count, so blended edge pixels are excluded;
        // near() allows 2 px for that.
        val drawn = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val rect = Rect(drawn.width, drawn.height, 0, 0)
        for (x in 0 until drawn.width) for (y in 0 until drawn.height) if (drawn.getPixel(x, y) == Color.BLUE) rect.union(x, y)
        // Makes right and bottom exclusive; blue in columns 10 to 19 gives left 10 and right 20.
        return Rect(rect.left, rect.top, rect.right + 1, rect.bottom + 1)
    }

    /** Fingers put down on [view] at [from] (x, y pairs), moved to [to] and lifted, each step a frame apart. */
    private fun touch(view: ImageView, from: List<Float>, to: List<Float>) {
        assertTrue(AppHost.onScreen(view))
        val t = SystemClock.uptimeMillis()
        // One x, y pair per finger, so two pairs mean a two-finger gesture.
        val fingers = from.size / 2
        val properties = Array(fingers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        fun send(action: Int, count: Int, at: List<Float>) {
            val coords = Array(count) { MotionEvent.PointerCoords().apply { x = at[2 * it]; y = at[2 * it + 1]; pressure = 1f; size = 1f } }
            // Every event shares down time t, and 16 ms pass between events, about one frame.
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_DOWN, 1, from)
        // Pointer index 1 is encoded into the action, so the second finger goes down after the
        // first.
        if (fingers == 2) send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from)
        send(MotionEvent.ACTION_MOVE, fingers, to)
        if (fingers == 2) send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to)
        send(MotionEvent.ACTION_UP, 1, to)
    }

    @Test
    fun theFirstDialogFitsThePictureAndFollowsDragPinchAndDoubleTap() {
        pick(480, 720)
        val dialog = showing()
        val decor = dialog.window!!.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        idle()
        val view = dialog.findViewById<ImageView>(R.id.selectedImageView)
        // the longer side at 70 % of the view's, centred
        val height = view.height * 0.7f
        val width = height * 480 / 720
        val fit = Rect(((view.width - width) / 2).toInt(), (view.height * 0.15f).toInt(), ((view.width + width) / 2).toInt(), (view.height * 0.85f).toInt())
        // Every edge of the blue outline must lie within 2 px of the expected rectangle.
        fun near(expected: Rect) = blue(view).let { assertTrue("$it, not $expected", maxOf(Math.abs(it.left - expected.left), Math.abs(it.top - expected.top), Math.abs(it.right - expected.right), Math.abs(it.bottom - expected.bottom)) <= 2) }
        near(fit)

        val (cx, cy) = fit.exactCenterX() to fit.exactCenterY()
        // A one-finger drag of (20, 10) moves the outline by exactly that amount.
        touch(view, listOf(cx, cy), listOf(cx + 20, cy + 10))
        near(Rect(fit).apply { offset(20, 10) })
        idle()
        // two fingers on the moved picture's centre, spread from 80 to 100 px apart
        touch(view, listOf(cx + 20, cy - 30, cx + 20, cy + 50), listOf(cx + 20, cy - 40, cx + 20, cy + 60))
        // Spreading from 80 to 100 px scales by 1.25; growing each side by an eighth gives 1 + 2/8
        // = 1.25 about the same centre.
        near(Rect(fit).apply { offset(20, 10); inset(-(width() / 8), -(height() / 8)) })
        idle()
        // a double tap: the second finger down 100 ms after the first is lifted, held a frame
        touch(view, listOf(cx, cy), listOf(cx, cy))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        touch(view, listOf(cx, cy), listOf(cx, cy))
        idle()
        // The double tap must bring the picture back to the first fit.
        near(fit)
    }

    @Test
    fun thePickerRefusesATooSmallPicture() {
        // A 100x400 picture brings up the image_pixel_range warning, and no frame is added.
        pick(100, 400)
        assertEquals(main.getString(R.string.image_pixel_range), showing().findViewById<TextView>(R.id.txtWarningContent).text)
        assertEquals(3, fragment.fileFrames.size)
    }
}
