package com.elsadex.instaxminiplay.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.ui.editscreen.EditScreenActivity
import com.google.mlkit.common.internal.MlKitInitProvider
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
 * J17: a photo is edited (sepia) and printed on the device through WeldevikDm1Service. Nothing in
 * the app starts the edit screen yet; it is opened with the intent its own start() builds, over a
 * main screen that is connected to the device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditPrintJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val device = CameraPrinterStandIn()

    /** ML Kit starts from its manifest provider, which Robolectric does not create by itself. */
    @Before
    fun host() {
        AppHost.start()
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "com.elsadex.instaxminiLiPlayChina.mlkitinitprovider")
    }

    /** Runs the main looper until the condition holds (uCrop's tasks and the device answer in real time). */
    private fun idleUntil(what: String, done: () -> Boolean) = assertTrue("waited for $what", AppHost.idleUntil(15, 200, done))

    /** A photo in the app's files, as the picker hands it on. */
    private fun photo(): Uri {
        val file = File(app.filesDir, "photo.jpg")
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 80, 200)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun anEditedImageIsPrinted() {
        val bt = device.attach()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        WeldevikApplication.state.btcService.connect(bt)
        idleUntil("connection") { main.findViewById<TextView>(R.id.txtDeviceName).text == bt.name && !WeldevikDm1Service.instance.isLoading }

        // The host shows the photo unscaled in a view of the crop view's size (304x240 on Robolectric's
        // screen). Another aspect stretches the passed matrix unevenly, and uCrop's crop task, which
        // scales by x alone, then fails (reported to CropResultCallback.onError, which only logs).
        val image = photo()
        val edit = Robolectric.buildActivity(EditScreenActivity::class.java,
            EditScreenActivity.start(main, image, 50, 0, 304, 240, Matrix(), image)).setup().get()
        idleUntil("image loaded") { edit.findViewById<View>(R.id.cropView).visibility == View.VISIBLE }
        edit.findViewById<View>(R.id.filterLayout).performClick()
        edit.findViewById<View>(R.id.imageFilterSepia).performClick()

        edit.findViewById<View>(R.id.btnPrint).performClick()
        idleUntil("print preview") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.filmViewConstraintLayout) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnOk).performClick()
        idleUntil("print") { device.printed == 1 }
        idleUntil("printed notice") { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtContent)?.text == app.getString(R.string.printed) }

        // The blue photo reaches the device in sepia (red above blue): the filter is drawn onto the crop.
        val printed = BitmapFactory.decodeByteArray(device.printedImage, 0, device.printedImage!!.size)
        val pixel = printed.getPixel(printed.width / 2, printed.height / 2)
        assertTrue("sepia ${Integer.toHexString(pixel)}", Color.red(pixel) > Color.blue(pixel))
    }
}
