/*
 * Checks the path of sound photos from the camera to the phone and the server. setUp attaches a
 * CameraPrinterStandIn and saves it as the last device, with the play password 2580. Each test
 * queues SoundPhoto entries on it, starts MainActivity and waits until the server holds the last
 * photo's audio. The checks then cover the emptied queue, the stored audio and hashed password,
 * the database row and its file, the success dialog, the list, and, in the second test, a name
 * clash in the images folder. jpeg() builds solid-colour JPEGs, so files can be told apart by
 * colour.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.Manifest
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.File
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.standin.SoundPhoto
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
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
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import java.time.Duration

/** Sound photos from the camera to the phone and the server. */
@RunWith(RobolectricTestRunner::class)
class SoundChekiJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = RestServerStandIn.shared
    /**
     * JUnit creates a new test instance for each test, so each test gets its own device with an
     * empty queue.
     */
    private val device = CameraPrinterStandIn()

    @Before
    fun host() {
        AppHost.start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO)
        val prefs = AppPreferences(app)
        prefs.setFirstRun(false)
        // The password the server must later hold hashed with AppUtils.hashPassword.
        prefs.setPassword("2580")
        // The last device is saved as a pair of a name and the attached device's address.
        prefs.setLastDevice("Weldevik-Android-CN-0001" to device.attach().address)
    }

    /**
     * A longer wait than the other tests use, since each photo travels from the device, through
     * the phone, to the server.
     */
    private fun idleUntil(condition: () -> Boolean) = AppHost.idleUntil(40, 500, condition)

    /**
     * Fills a 40×60 RGB image with one colour and encodes it with ImageIO. A second encoding of
     * the same colour is compared byte for byte later, so equal input must give equal bytes.
     */
    private fun jpeg(rgb: Int) = java.io.ByteArrayOutputStream().also {
        val image = java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 40) for (y in 0 until 60) image.setRGB(x, y, rgb)
        javax.imageio.ImageIO.write(image, "jpg", it)
    }.toByteArray()

    @Test
    fun queuedSoundPhotosArriveAndAreUploaded() {
        device.soundPhotos.add(SoundPhoto("a", jpeg(0xFF0000), ByteArray(2000) { 2 }, "https://example.org/s/uidA", 1))
        device.soundPhotos.add(SoundPhoto("b", jpeg(0x0000FF), ByteArray(1000) { 4 }, "https://example.org/s/uidB", 2))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The server keys entries by the last path segment of each photo's URL (uidB), not by its
        // first field; the second photo's audio arriving ends the wait.
        assertTrue(idleUntil { server.soundChekis["uidB"]?.audio != null })
        assertTrue(device.soundPhotos.isEmpty())
        val stored = server.soundChekis.getValue("uidA")
        assertArrayEquals(ByteArray(2000) { 2 }, stored.audio)
        assertEquals(AppUtils.hashPassword("2580"), stored.hashedPassword)
        // The local row must carry the server's expiry, and the path read through modelName must
        // point at an existing file.
        val row = DatabaseHelper(app).getImageInformationById("uidA")!!
        assertEquals(stored.expiry, row.soundChekiExpiryDate)
        assertTrue(File(row.modelName!!).exists())
        // Only waits for a dialog to show; the next assertion checks that its message is the
        // upload success text.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(main.getString(R.string.upload_success),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Both photos must end up in the list's adapter.
        assertTrue(idleUntil { main.findViewById<RecyclerView>(ViewIds.imageLists).adapter?.itemCount == 2 })
    }

    @Test
    fun aSoundPhotoWhoseShortNameIsTakenIsSavedUnderANumberedName() {
        // A file named s.jpg already exists; the new photo named "s" must leave it untouched and
        // be saved as s(1).jpg.
        val taken = File(AppUtils.imagesDirectory, "s.jpg").apply { writeBytes(jpeg(0x00FF00)) }
        device.soundPhotos.add(SoundPhoto("s", jpeg(0xFF0000), ByteArray(2000) { 2 }, "https://example.org/s/uidS", 3))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil { server.soundChekis["uidS"]?.audio != null })
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == app.getString(R.string.upload_success) })
        assertArrayEquals(jpeg(0x00FF00), taken.readBytes())
        assertTrue(File(AppUtils.imagesDirectory, "s(1).jpg").exists())
    }
}
