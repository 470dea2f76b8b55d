package com.elsadex.instaxminiplay.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.elsadex.bluetooth.WeldevikDm1Service
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.model.PrintGalleryDataModel
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.standin.MediaStoreStandIn
import com.elsadex.instaxminiplay.ui.editscreen.SaveToGalleryEditScreenActivity
import com.elsadex.instaxminiplay.ui.printgallery.PrintGalleryFragment
import com.elsadex.instaxminiplay.util.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * J18/J19: a print in the gallery is reprinted on the device, saved framed to Pictures (a second save
 * of it asks first whether to overwrite) and deleted.
 * Nothing in the app hosts the gallery yet; it is put in the main screen's content area as a tab would be.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintGalleryJobTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val device = CameraPrinterStandIn()

    @Before
    fun host() {
        AppHost.start()
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
    }

    private fun idleUntil(what: String, done: () -> Boolean) = assertTrue("waited for $what", AppHost.idleUntil(15, 200, done))

    private fun printed(): String {
        val file = File(app.filesDir, "print_0001.jpg")
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }

    private fun latest() = ShadowDialog.getLatestDialog() as Dialog

    /** Taps Save to gallery in a fresh editor and waits for its next dialog; the editor is returned. */
    private fun saveToGallery(save: android.content.Intent): SaveToGalleryEditScreenActivity {
        val editor = Robolectric.buildActivity(SaveToGalleryEditScreenActivity::class.java, save).setup().get()
        idleUntil("framed preview") { editor.findViewById<View>(R.id.btnSaveToGallery).isEnabled }
        // the default white previews white; the fifth swatch, red, previews red
        val background = editor.findViewById<View>(R.id.previewBackgroundColor)
        assertEquals(Color.WHITE, (background.background as ColorDrawable).color)
        AppHost.tap(editor.findViewById<RecyclerView>(R.id.colorListRecyclerView).findViewHolderForAdapterPosition(4)!!.itemView)
        val red = (background.background as ColorDrawable).color
        assertTrue(Color.red(red) > 200 && Color.green(red) < 100 && Color.blue(red) < 100)
        AppHost.tap(editor.findViewById(R.id.btnSaveToGallery))
        idleUntil("a dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return editor
    }

    private fun message() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()

    private fun ok() {
        AppHost.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun savedInPictures() = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use { it.count }

    @Test
    fun aGalleryPrintIsReprintedSavedToPicturesAndDeleted() {
        val path = printed()
        WeldevikApplication.dbContext.insertPrintGalleryImagesToTable(PrintGalleryDataModel("u1", "2024-01-02 10:00:00", path, "70000001", "0105"))
        val bt = device.attach()
        val main = AppHost.mainAfterDeviceList { AppHost.tapRow(it, R.string.connect, R.string.disconnect) }
        idleUntil("connection") { main.findViewById<TextView>(R.id.txtDeviceName).text == bt.name && !WeldevikDm1Service.instance.isLoading }

        main.supportFragmentManager.beginTransaction().replace(R.id.contentContainer, PrintGalleryFragment.newInstance()).commitNow()
        assertFalse(main.findViewById<View>(R.id.printGalleryInstruction).isShown)     // the empty gallery's hint
        val grid = main.findViewById<RecyclerView>(R.id.imageListRecyclerView)
        idleUntil("the print's row") { grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, grid.adapter!!.itemCount)
        // the first time, the companion-app guidance plays its bundled video over the preview
        val video = Uri.parse("android.resource://${app.packageName}/raw/up_linkage_video")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), ShadowMediaPlayer.MediaInfo(1000, 0))     // Robolectric's player is told of it
        AppHost.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        val guidance = latest()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(video.toString(), shadowOf(guidance.findViewById<VideoView>(R.id.dialogVideoView)).videoURIString)
        assertTrue(app.contentResolver.openInputStream(video)!!.use { it.read() } >= 0)
        AppHost.tap(guidance.findViewById(R.id.checkbox_agree))     // not again
        AppHost.tap(guidance.findViewById(R.id.btnClose))
        assertFalse(Preferences(app).isUpGuidanceRequired)
        val preview = ShadowDialog.getShownDialogs().first { it.findViewById<View?>(R.id.btnPrint) != null }

        AppHost.tap(preview.findViewById(R.id.btnPrint))
        idleUntil("reprint") { device.printed == 1 }
        idleUntil("printed notice") { latest().findViewById<TextView?>(R.id.txtContent)?.text == app.getString(R.string.printed) }
        val printedBack = BitmapFactory.decodeByteArray(device.printedImage, 0, device.printedImage!!.size)
        val pixel = printedBack.getPixel(printedBack.width / 2, printedBack.height / 2)
        assertTrue("the gallery's blue print", Color.blue(pixel) > 200 && Color.red(pixel) < 50)

        AppHost.tap(preview.findViewById(R.id.btnSave))
        val save = shadowOf(main).nextStartedActivity
        assertEquals(SaveToGalleryEditScreenActivity::class.java.name, save.component!!.className)
        val editor = saveToGallery(save)
        assertEquals(app.getString(R.string.print_gallery_image_saved_success), message())
        assertEquals(1, savedInPictures())
        ok()
        assertTrue(editor.isFinishing)

        val again = saveToGallery(save)
        assertEquals(app.getString(R.string.print_gallery_already_exist_warning), message())
        ok()
        idleUntil("saved notice") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(app.getString(R.string.print_gallery_image_saved_success), message())
        assertEquals(2, savedInPictures())
        ok()
        assertTrue(again.isFinishing)

        AppHost.tap(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        shadowOf(Looper.getMainLooper()).idle()
        AppHost.tap(latest().findViewById(R.id.btnDelete))
        shadowOf(Looper.getMainLooper()).idle()
        AppHost.tap(latest().findViewById(R.id.btnDelete))
        assertTrue(WeldevikApplication.dbContext.getAllprintGalleryImages().isEmpty())
    }
}
