/*
 * Tests the smart print tab: the image picker's albums and grid with the copy it returns, the zoom
 * screen, the storage-permission detour through settings, and printing a picked photo. Before each
 * test, host() starts AppHost, grants READ_EXTERNAL_STORAGE, writes an 800 x 600 JPEG and adds it
 * to MediaStoreStandIn, which is registered under the MediaStore authority so the picker reads
 * from it. Two tests share previewOnSmartPrint, which connects the device, picks the photo, zooms
 * the crop and opens the print preview. After that, one test confirms a print and the other finds
 * the device out of film.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.ResultCode
import app.bluetooth.WeldevikClient
import com.elsadex.bluetooth.util.ResultCode as DeviceCode
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.standin.MediaStoreStandIn
import com.elsadex.instaxminiplay.ui.imagepicker.ImagePickerActivity
import com.elsadex.instaxminiplay.ui.smartprint.SmartPrintFragment
import com.elsadex.instaxminiplay.util.WeldevikErrorMessages
import jp.co.elsadex.imagepickerlibrary.ImageZoomActivity
import jp.co.elsadex.imagepickerlibrary.ZoomableImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Picking a phone photo and printing it from the smart print tab, with the device stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SmartPrintTest {
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val device = CameraPrinterStandIn()
    private lateinit var photo: File
    private lateinit var media: MediaStoreStandIn

    @Before
    fun host() {
        AppHost.start()
        // Granted before any activity starts, so the picker can read the album without asking; the
        // permission test revokes it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // This colour is also the first entry of the picker test's colour list, because this photo
        // is the newest in the album.
        photo = jpeg("IMG_0001.jpg", Color.rgb(200, 60, 40))
        media = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // A timestamp in milliseconds; the photos added later are 1000 ms older each, which keeps
        // this one first.
        media.add(photo, "Camera", 1_700_000_000_000)
    }

    /**
     * 800 x 600, which the zoom test checks as the drawable's intrinsic width.
     */
    private fun jpeg(name: String, colour: Int) = File(app.cacheDir, name).apply {
        val bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /**
     * Advances the main looper's clock by 300 ms, letting delayed UI work run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Runs the main looper until the condition holds (uCrop's tasks and the device answer in real time). */
    private fun until(condition: () -> Boolean) = assertTrue("timed out", AppHost.idleUntil(20, 300, condition))

    private fun RecyclerView.click(position: Int) {
        // Scrolls first, because a holder exists only for positions that have been laid out; the
        // wait then allows for binding.
        scrollToPosition(position)
        until { findViewHolderForAdapterPosition(position) != null }
        idle()
        AppHost.tap(findViewHolderForAdapterPosition(position)!!.itemView)
        idle()
    }

    @Test
    fun pickerShowsTheAlbumsAndReturnsACopyOfThePickedPhoto() {
        // a dozen photos in the album, each of its own colour, newest first
        val colours = listOf(Color.rgb(200, 60, 40)) + (1..11).map { Color.HSVToColor(floatArrayOf(it * 30f, 0.9f, 0.9f)) }
        (1..11).forEach { media.add(jpeg("IMG_$it.jpg", colours[it]), "Camera", 1_700_000_000_000 - it * 1000L) }
        val picker = Robolectric.buildActivity(ImagePickerActivity::class.java, ImagePickerActivity.createIntent(app, 1001)).setup().get()
        idle()
        val albums = picker.findViewById<RecyclerView>(ViewIds.recyclerView)
        assertEquals(4, albums.adapter!!.itemCount)         // photos, moments, my albums, Camera
        until { albums.findViewHolderForAdapterPosition(3) != null }
        val row = albums.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("Camera", row.findViewById<TextView>(R.id.txtTitle).text.toString())
        // 12 is the @Before photo plus the eleven added here.
        assertEquals("12", row.findViewById<TextView>(R.id.txtSubTitle).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.headingContainer).visibility)

        albums.click(3)
        assertEquals("Camera", picker.findViewById<TextView>(ViewIds.txtTitle).text.toString())
        val grid = picker.findViewById<RecyclerView>(ViewIds.recyclerView)
        val thumbnail = { n: Int -> grid.findViewHolderForAdapterPosition(n)!!.itemView.findViewById<ImageView>(R.id.imgThumbnail) }
        // Waits until all 12 thumbnails are loaded, since they decode asynchronously.
        until { (0 until 12).all { thumbnail(it).drawable != null } }
        // each cell shows its own photo, whole in its column
        for (n in 0 until 12) {
            val shown = (thumbnail(n).drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }
            // Each cell is on screen and at most a quarter of the grid's width.
            assertTrue(AppHost.onScreen(thumbnail(n)) && thumbnail(n).width <= grid.width / 4)
            // Compares red, green and blue separately by shifting 16, 8 and 0 bits and masking
            // with 255, allowing a difference of up to 11 for JPEG loss.
            assertTrue(listOf(16, 8, 0).all { Math.abs((shown shr it and 255) - (colours[n] shr it and 255)) < 12 })
        }
        // Position 4 is IMG_4.
        grid.click(4)

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val copy = File(android.net.Uri.parse(shadowOf(picker).resultIntent.getStringExtra("imagepath")).path!!)
        // The copy is named after the request code 1001 given to createIntent and placed in the
        // .Temp external files folder.
        assertEquals(File(app.getExternalFilesDir(".Temp"), "1001"), copy)
        // Byte-for-byte equal to IMG_4.jpg, so the picker copies the file without re-encoding it.
        assertArrayEquals(File(app.cacheDir, "IMG_4.jpg").readBytes(), copy.readBytes())
        assertTrue(picker.isFinishing)
    }

    @Test
    fun zoomScreenShowsThePhoto() {
        val intent = Intent(app, ImageZoomActivity::class.java).putExtra("imagePath", photo.path).putExtra("title", "IMG_0001")
        val zoom = Robolectric.buildActivity(ImageZoomActivity::class.java, intent).setup().get()
        // The width of 800 matches the JPEG written in host(), so the photo was decoded at full
        // size.
        assertEquals(800, zoom.findViewById<ZoomableImageView>(jp.co.elsadex.imagepickerlibrary.R.id.zoomableImageView).drawable.intrinsicWidth)
    }

    @Test
    fun withoutTheStoragePermissionTheSettingsDetourComesBackToThePicker() {
        // Overrides the grant from host(), so picking has to go through the rationale dialog.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragment = AppHost.smartPrintTab(main)
        // before a photo is picked, Print and Edit show dimmed and take no tap
        listOf(ViewIds.btnPrint, R.id.btnEdit).map { fragment.requireView().findViewById<Button>(it) }.forEach { assertTrue(!it.isEnabled && it.alpha < 1f) }
        AppHost.tap(fragment.requireView().findViewById<Button>(ViewIds.btnSelectionImage))
        idle()
        // The rationale dialog's positive button opens the app details settings screen for a
        // result.
        AppHost.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        idle()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.action)

        // Granting before the result comes back is like allowing the permission on the settings
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)     // allowed there
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        idle()
        // The picker opens even though the result is RESULT_CANCELED, so the app checks the
        // permission itself and does not rely on the result code.
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        // The same fragment instance stays in the content area after the detour.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.contentContainer) === fragment)
    }

    /**
     * Connects the main screen to the device, opens smart print, picks the photo from the moments
     * list, waits for the crop view to show it, zooms, and taps Print: the preview dialog.
     */
    private fun previewOnSmartPrint(): Pair<MainActivity, Dialog> {
        device.attach()
        val main = AppHost.mainAfterDeviceList { AppHost.tapRow(it, R.string.connect, R.string.disconnect) }
        // Waits until the client has device info and is not busy, so Print does not find a
        // half-connected device.
        until { WeldevikApplication.enabled && WeldevikClient.getInstance().weldevikInfo != null && !WeldevikClient.getInstance().isBusy }

        val fragment = AppHost.pickOnSmartPrint(main)
        val crop = fragment.requireView().findViewById<CustomImageView>(ViewIds.cropView)
        assertEquals(View.VISIBLE, crop.visibility)
        // Print and Edit are enabled once a photo is picked.
        assertTrue(fragment.requireView().findViewById<Button>(ViewIds.btnPrint).isEnabled && fragment.requireView().findViewById<Button>(R.id.btnEdit).isEnabled)
        assertTrue(AppHost.onScreen(crop.findViewById(R.id.ucrop)))
        // Zooming changes the crop, so the printed file differs from the untouched photo.
        crop.scaleImage(50)

        AppHost.tap(fragment.requireView().findViewById(ViewIds.btnPrint))
        // Waits for a dialog with the film view, which is the print preview.
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.filmView) != null }
        idle()
        // the picture to print lies whole within the dialog on the screen
        val photo = ShadowDialog.getLatestDialog().findViewById<View>(R.id.filmView)
        assertTrue(AppHost.onScreen(photo))
        return main to ShadowDialog.getLatestDialog()
    }

    @Test
    fun pickedPhotoIsCroppedPreviewedAndPrinted() {
        val (main, preview) = previewOnSmartPrint()
        AppHost.tap(preview.findViewById(R.id.btnOk))
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txtContent)?.text == main.getString(R.string.printed) }

        assertEquals(1, device.printed)
        val fragment = main.supportFragmentManager.fragments.first { it is SmartPrintFragment }
        // Reads the fragment's private imagePath field by reflection to get the cropped file that
        // was sent.
        val sent = File(SmartPrintFragment::class.java.getDeclaredField("imagePath").apply { isAccessible = true }.get(fragment) as String)
        // The device received exactly the bytes of that file.
        assertArrayEquals(sent.readBytes(), device.printedImage)
        val printed = BitmapFactory.decodeByteArray(device.printedImage, 0, device.printedImage!!.size)
        val cropped = BitmapFactory.decodeFile(sent.path)
        // The decoded print has the same size as the cropped file.
        assertEquals(cropped.width to cropped.height, printed.width to printed.height)
    }

    @Test
    fun deviceWithoutFilmShowsItsError() {
        // With no film, the device answers the print with its no-paper error.
        device.filmCount = 0
        val (main, preview) = previewOnSmartPrint()
        AppHost.tap(preview.findViewById(R.id.btnOk))
        // The expected text is built with the same error-message lookup the app uses, from the
        // client result and the device code.
        val expected = WeldevikErrorMessages.getErrorMessage(main, ResultCode.WELDEVIK_ERROR, DeviceCode.CAMERA_NO_PAPER_ERROR)
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == expected }
        assertEquals(0, device.printed)
        // No image was loaded on the device, so the error stopped the print before the transfer.
        assertEquals(null, device.loadedImage)
    }
}
