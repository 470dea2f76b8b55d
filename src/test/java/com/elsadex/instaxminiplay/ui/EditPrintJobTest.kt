package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.standin.MediaStoreStandIn
import com.elsadex.instaxminiplay.ui.editscreen.EditScreenActivity
import com.google.mlkit.common.internal.MlKitInitProvider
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * A photo picked on smart print is opened with Edit, edited (sepia, auto) and printed on the device through
 * WeldevikDm1Service, from a main screen that is connected to the device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPrintJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val device = CameraPrinterStandIn()

    /** ML Kit starts from its manifest provider, which Robolectric does not create by itself; its context stays for the JVM, which the class's tests share. */
    @Before
    fun host() {
        AppHost.start()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY).add(photo(), "Camera", 1_700_000_000_000)
        if (!mlKitStarted) Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.elsadex.instaxminiLiPlayChina.mlkitinitprovider")
        mlKitStarted = true
    }

    private companion object { var mlKitStarted = false }

    /** Runs the main looper until the condition holds (uCrop's tasks and the device answer in real time). */
    private fun idleUntil(what: String, done: () -> Boolean) = assertTrue("waited for $what", AppHost.idleUntil(15, 200, done))

    /** A flat, low-contrast bluish-grey photo on the phone (two halves 30 apart). */
    private fun photo(): File {
        val file = File(app.cacheDir, "IMG_0001.jpg")
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(100, 110, 120)) }
        Canvas(bitmap).drawRect(160f, 0f, 320f, 240f, Paint().apply { color = Color.rgb(130, 140, 150) })
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /**
     * Over a main screen connected to the device from the device list, the photo picked on smart print (zoomed there to
     * [zoom], if given) opened with Edit; the edit screen on its filter tab.
     */
    private fun editScreen(zoom: Int = 0): EditScreenActivity {
        val bt = device.attach()
        val main = AppHost.mainAfterDeviceList { AppHost.tapRow(it, R.string.connect, R.string.disconnect) }
        idleUntil("connection") { main.findViewById<TextView>(R.id.txtDeviceName).text == bt.name && !WeldevikDm1Service.instance.isLoading }
        val smartPrint = AppHost.pickOnSmartPrint(main)
        val shown = smartPrint.requireView().findViewById<CustomImageView>(R.id.cropView).apply { if (zoom > 0) scaleImage(zoom) }.scaleProgress()

        AppHost.tap(smartPrint.requireView().findViewById(R.id.btnEdit))
        val edit = Robolectric.buildActivity(EditScreenActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil("image loaded") { edit.findViewById<View>(R.id.cropView).visibility == View.VISIBLE }
        // the edit screen shows the zoom the photo had on smart print
        assertEquals(shown, edit.findViewById<SeekBar>(R.id.expansionSeekBar).progress)
        intArrayOf(R.id.cropView, R.id.editLayout, R.id.filterLayout, R.id.correctionLayout, R.id.btnPrint).forEach {
            assertTrue(edit.resources.getResourceEntryName(it), AppHost.onScreen(edit.findViewById(it)))
        }
        AppHost.tap(edit.findViewById(R.id.filterLayout))
        idleUntil("filters shown") { AppHost.onScreen(edit.findViewById(R.id.imageFilterSepia)) }
        return edit
    }

    /** Prints from the edit screen and returns the picture the device received. */
    private fun print(edit: EditScreenActivity): Bitmap {
        AppHost.tap(edit.findViewById(R.id.btnPrint))
        idleUntil("print preview") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.filmViewConstraintLayout) != null } == true }
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk))
        idleUntil("print") { device.printed == 1 }
        idleUntil("printed notice") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtContent)?.text == app.getString(R.string.printed) }
        return BitmapFactory.decodeByteArray(device.printedImage, 0, device.printedImage!!.size)
    }

    /** How far apart the red of the picture's left and right halves are (near the middle, within the crop frame on screen). */
    private fun spread(picture: Bitmap) = Color.red(picture.getPixel(picture.width * 5 / 8, picture.height / 2)) - Color.red(picture.getPixel(picture.width * 3 / 8, picture.height / 2))

    @Test
    fun anEditedImageIsPrinted() {
        val edit = editScreen(30)
        AppHost.tap(edit.findViewById(R.id.imageFilterSepia))

        // The bluish photo reaches the device in sepia (red above blue): the filter is drawn onto the crop.
        val printed = print(edit)
        val pixel = printed.getPixel(printed.width / 2, printed.height / 2)
        assertTrue("sepia ${Integer.toHexString(pixel)}", Color.red(pixel) > Color.blue(pixel))
    }

    /** "Auto" runs the app's ImageEnhancement (its native part stood in for) on the photo: the screen and the print show its range stretched. */
    @Test
    fun theAutoFilterStretchesAFlatPhoto() {
        val edit = editScreen()
        AppHost.tap(edit.findViewById(R.id.imageFilterAuto))
        val cropView = edit.findViewById<View>(R.id.cropView)
        val screen = Bitmap.createBitmap(cropView.width, cropView.height, Bitmap.Config.ARGB_8888)
        idleUntil("the stretched photo on screen") { cropView.draw(Canvas(screen.apply { eraseColor(0) })); spread(screen) > 150 }

        assertTrue("printed spread", spread(print(edit)) > 150)
    }
}
