/*
 * Drives the app's deep-link download of a shared sound photo under Robolectric. host seeds
 * RestServerStandIn.shared with one sound photo under uid "uidV", a generated 1 s WAV and a small
 * JPEG. Each test then builds a link that carries the uid and the Base64-encoded image and audio
 * URLs, and opens SplashActivity or MainActivity with it. The tests poll the main looper until the
 * result dialog shows, then check its text. They also check the video written to
 * MediaStoreStandIn, the server's download count and the database row, or the failure code. host
 * must run before every test, because the content provider, the media info provider and the
 * preferences it sets are what the activities read.
 */
package com.elsadex.instaxminiplay.ui

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.device.ChekiDevice
import com.elsadex.instaxminiplay.standin.MediaStoreStandIn
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.standin.SoundChekiFiles
import com.elsadex.instaxminiplay.util.AppPreferences
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

/** A link to someone's sound photo makes a video of it on the phone. */
@RunWith(RobolectricTestRunner::class)
class VideoLinkJobTest {
    /**
     * app and server are getters, so every access reads the current test's application and the
     * shared server object instead of one captured when the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = RestServerStandIn.shared
    /**
     * Assigned in host. A test that read it before host ran would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var media: MediaStoreStandIn

    @Before
    fun host() {
        AppHost.start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        AppPreferences(app).apply { setFirstRun(false); setShowTermsOfUse(false); setPassword("2580") }
        // Registers MediaStoreStandIn under MediaStore.AUTHORITY, so the app's MediaStore inserts
        // end up in media, where the first test reads videos.
        media = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // the phone's media player reads the sound's length (1 s)
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        // 16000 bytes of signed 16-bit mono PCM at 8000 Hz are 8000 frames, exactly 1 s, which
        // matches the 1000 ms the media info provider reports; the bytes form a repeating ramp of
        // 0 to 39.
        val wav = ByteArrayOutputStream().also {
            val pcm = ByteArray(16000) { i -> (i % 40).toByte() }
            // The stream length is given in frames (8000 frames × 2 bytes), so the whole
            // 16000-byte array is written into the WAVE container.
            AudioSystem.write(AudioInputStream(ByteArrayInputStream(pcm), AudioFormat(8000f, 16, 1, true, false), 8000),
                AudioFileFormat.Type.WAVE, it)
        }.toByteArray()
        // Encodes a blank 60x80 RGB image as JPEG through the JVM's ImageIO, because the test runs
        // on the host JVM rather than on a device.
        val jpeg = ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(60, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
        }.toByteArray()
        // The audio bytes are set after construction via apply; the server then serves both files
        // for "uidV".
        server.soundChekis["uidV"] = SoundChekiFiles("someone", jpeg, null, "2030-01-01T00:00:00.000").apply { audio = wav }
    }

    private fun idleUntil(condition: () -> Boolean) = AppHost.idleUntil(60, 200, condition)

    /**
     * NO_WRAP keeps the Base64 on one line, and Uri.encode escapes the '+', '/' and '=' it may
     * contain so the value stays one query parameter; for example "ab?" becomes "YWI/" and then
     * "YWI%2F".
     */
    private fun b64(text: String) = Uri.encode(Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))

    /**
     * Both URLs default to the server's URLs for uid, and passing null drops that parameter; for
     * example link("uidV", image = null) yields base?uid=uidV&audioUrl=… with no imageUrl.
     */
    private fun link(uid: String, image: String? = server.imageUrl(uid), audio: String? = server.audioUrl(uid)) =
        "${Helper.getDeepLinkBaseUrl()}?uid=${Uri.encode(uid)}" + (image?.let { "&imageUrl=" + b64(it) } ?: "") +
            (audio?.let { "&audioUrl=" + b64(it) } ?: "")

    /** The text of the result dialog, once it shows (with its success or failure icon; the progress dialog has text too). */
    private fun result(): String? = ShadowDialog.getLatestDialog()?.takeIf { dialog -> dialog.isShowing &&
            listOf(ViewIds.downloadComplete, ViewIds.downloadError).any { dialog.findViewById<View>(it)?.visibility == View.VISIBLE } }
        ?.findViewById<TextView>(ViewIds.contentText)?.takeIf { it.text.isNotEmpty() }?.text?.toString()

    /**
     * MainActivity is built with no intent; the link reaches it through WeldevikApplication.title,
     * which must be set before setup() runs the lifecycle.
     */
    private fun open(link: String): MainActivity {
        WeldevikApplication.title = link
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Waits until the result text ends in "(code)", for example "(1037)", then asserts the whole
     * text. The wait's outcome is not checked, so a timeout shows up as the assertEquals mismatch.
     */
    private fun failure(link: String, code: Int) {
        val main = open(link)
        idleUntil { result()?.endsWith("($code)") == true }
        assertEquals(main.getString(R.string.download_error_content) + "($code)", result())
    }

    @Test
    fun aDynamicLinkMakesAVideoInMoviesAndARowInTheSoundPhotoTabAndShowsTheCount() {
        // the short link as tapped, with the deep link that Play services resolved it to
        val resolved = DynamicLinkData("https://link.example/abc", link("uidV"), 0, 0L, null, null)
        // The serialized DynamicLinkData goes under the extra key that the Firebase Dynamic Links
        // library reads, so the splash gets the already resolved deep link straight from the
        // intent.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/abc"))
            .putExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", SafeParcelableSerializer.serializeToBytes(resolved))
        // the link itself, tapped where Play services is missing, opens the splash too
        val tapped = Intent(Intent.ACTION_VIEW, Uri.parse(link("uidV"))).addCategory(Intent.CATEGORY_BROWSABLE)
        // The manifest's intent filter must route the browsable deep link itself to
        // SplashActivity.
        assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(tapped, 0)?.activityInfo?.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The splash starts the next activity asynchronously, so the test waits for it;
        // MainActivity is then built from that very intent.
        assertTrue(idleUntil { shadowOf(splash).peekNextStartedActivity() != null })
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        assertTrue(idleUntil { result() != null })
        assertEquals(main.getString(R.string.download_complete_content).replace("#{N}", "1"), result())
        // The result dialog must be wider than half the screen.
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.width * 2 > app.resources.displayMetrics.widthPixels)
        val video = media.videos.single()
        assertEquals("Movies/miniLiPlay/", video.values.getAsString(MediaStore.Video.VideoColumns.RELATIVE_PATH))
        // Bytes 4 to 8 of an MP4 file hold the "ftyp" box type, so this confirms that a video
        // container was written.
        assertEquals("ftyp", String(video.file.readBytes().copyOfRange(4, 8)))
        assertEquals(1, server.soundChekis.getValue("uidV").downloads)
        // The downloaded photo's row takes the uid plus "_dl" as its id; the next test relies on
        // that id.
        assertEquals(1, DatabaseHelper(app).getImageInformationById("uidV_dl")!!.remaining)
        assertTrue(idleUntil { main.findViewById<RecyclerView>(ViewIds.imageLists).adapter?.itemCount == 1 })
    }

    @Test
    fun aLinkWhoseUidIsThereAsksFirst() {
        val photo = java.io.File.createTempFile("photo", ".jpg").path
        // Pre-inserts the row id "uidV_dl" that a download of uidV would create, so opening the
        // link finds it already present.
        DatabaseHelper(app).insertImageInformation(ChekiDevice("uidV_dl", photo, photo, null, "2030-01-01", 1, 1, 0, "0", "0", 0, 1, "0"))
        val main = open(link("uidV"))
        assertTrue(idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(main.getString(R.string.add_new_file), shadowOf(ask).message.toString())
        AppHost.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE))
        // After the negative button, 5 s of looper time pass and the alert is still the latest
        // dialog, so no progress or result dialog opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(ShadowDialog.getLatestDialog() === ask)   // no download began
    }

    @Test
    fun aLinkToAMissingFileShowsTheDownloadFailureCode() = failure(link("uidV", image = server.imageUrl("gone")), 1037)

    @Test
    fun aLinkWithoutAnImageUrlOrWithAPathInItsUidFails() {
        // Two failures run in sequence, each opening its own MainActivity; a uid containing '/'
        // fails with its own code even though both URLs are present.
        failure(link("uidV", image = null), 1035)
        failure(link("a/b"), 1041)
    }
}
