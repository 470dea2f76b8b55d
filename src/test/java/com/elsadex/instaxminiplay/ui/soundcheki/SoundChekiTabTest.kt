/*
 * Tests the sound-photo tab's item dialogs under Robolectric with native graphics. stored() writes
 * the files and a ChekiDevice row, tab() starts MainActivity and waits for the first list row, and
 * open() taps a row and returns the dialog it opens; Dialog.tap and latestText act on dialogs
 * after idling. Uploaded rows carry 1 in both status fields and the fixed expiry; rows not yet
 * uploaded carry 0 and "0". The delete and failing-upload tests first obtain a bearer token
 * through SessionManager, and the failing-upload test stops the server and restarts it in a
 * finally block.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.app.Dialog
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.device.ChekiDevice
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.standin.SoundChekiFiles
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import org.junit.Assert.*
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

/** The sound-photo tab: open, play, re-upload and delete a stored sound photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SoundChekiTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = RestServerStandIn.shared
    /**
     * Fixed expiry stored in uploaded rows and expected, formatted with AppUtils.formatDate, in
     * the detail dialog.
     */
    private val expiry = "2026-05-01T09:30:00.000"

    @Before
    fun host() {
        AppHost.start()
        AppPreferences(app).apply { setFirstRun(false); setSoundChekiDownloadFirstRun(false) }
    }

    private fun idleUntil(condition: () -> Boolean) = AppHost.idleUntil(20, 200, condition)

    /** A sound photo as the upload loop stores it; [uploaded]: both files reached the server. */
    private fun stored(uid: String, uploaded: Boolean): ChekiDevice {
        val image = File(app.filesDir, "$uid.jpg").apply { writeBytes(ByteArray(900) { it.toByte() }) }
        val audio = File(app.filesDir, "$uid.wav").apply { writeBytes(ByteArray(700) { (it * 5).toByte() }) }
        val status = if (uploaded) 1 else 0
        val row = ChekiDevice(uid, image.path, audio.path, "https://example.org/s/$uid", AppUtils.currentTimestamp(), status, status,
            0, "CAM-77", "0105", 1, 0, if (uploaded) expiry else "0").apply { lastUpdated = "2580" }
        DatabaseHelper(app).insertImageInformation(row)
        return row
    }

    /**
     * Waits until the first row has a view holder, then requires the list on screen with the empty
     * text hidden.
     */
    private fun tab(): RecyclerView {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.imageLists)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // the list fills the tab whole on screen, without the empty text
        assertTrue(AppHost.onScreen(list) && !main.findViewById<View>(R.id.textView).isShown)
        return list
    }

    /**
     * Taps the row's item view, idles so its dialog shows, and returns the latest dialog.
     */
    private fun open(list: RecyclerView, position: Int): Dialog = AppHost.tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
        .let { shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog() }

    /**
     * Taps a view inside this dialog, then idles so whatever the tap opens is shown.
     */
    private fun Dialog.tap(id: Int) = AppHost.tap(findViewById(id)).also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Returns null when the latest dialog has no view with that id, so polling callers just keep
     * waiting.
     */
    private fun latestText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView?>(id)?.text?.toString()

    @Test
    fun openShowsPasswordAndExpiryAndPlaysTheAudio() {
        val row = stored("uidP", uploaded = true)
        // Registers the audio path with Robolectric's media player as 3000 ms long with no
        // preparation delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(row.serialNumber), ShadowMediaPlayer.MediaInfo(3000, 0))
        var player: MediaPlayer? = null
        // Captures the player the detail dialog creates, for checking its source and state.
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        val detail = open(tab(), 0)
        // the photo's view lies whole within the dialog on the screen
        val photo = detail.findViewById<View>(R.id.filmView)
        assertTrue(AppHost.onScreen(photo))
        assertEquals(app.getString(R.string.playPassword) + ": 2580", detail.findViewById<TextView>(R.id.txtPwd).text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.txtDownloadStatus).text.contains(AppUtils.formatDate(expiry)))

        // First tap starts playback and turns the button into stop; the second tap stops it.
        detail.tap(R.id.btnReproduce)
        assertEquals(DataSource.toDataSource(row.serialNumber), shadowOf(player).dataSource)
        assertTrue(player!!.isPlaying)
        assertEquals(app.getString(R.string.sound_cheki_dialog_sound_stop), detail.findViewById<Button>(R.id.btnReproduce).text)
        detail.tap(R.id.btnReproduce)
        assertFalse(player!!.isPlaying)
    }

    @Test
    fun oneNotYetUploadedIsUploadedWhenAsked() {
        stored("uidR", uploaded = false)
        val ask = open(tab(), 0)
        // A row not yet uploaded opens the upload confirmation, whose confirm button uses the
        // btnDelete id.
        assertEquals(app.getString(R.string.upload_confirmation), ask.findViewById<TextView>(R.id.txtTitle).text.toString())
        ask.tap(R.id.btnDelete)
        assertTrue(idleUntil { latestText(android.R.id.message) == app.getString(R.string.upload_success) })
        val files = server.soundChekis.getValue("uidR")
        assertArrayEquals(ByteArray(700) { (it * 5).toByte() }, files.audio)
        assertEquals(AppUtils.hashPassword("2580"), files.hashedPassword)
        val row = DatabaseHelper(app).getImageInformationById("uidR")!!
        // After the upload, the two status fields (read through batteryLevel and signalStrength)
        // are 1, and the row's expiry equals the server's.
        assertEquals(listOf(1, 1, files.expiry), listOf(row.batteryLevel, row.signalStrength, row.soundChekiExpiryDate))
    }

    @Test
    fun deleteRemovesOnTheServerThenLocallyAndTakesNotFoundAsDeleted() {
        val onServer = stored("uidD", uploaded = true)
        stored("uidGone", uploaded = true)
        var token: String? = null
        // The token arrives through the callback; the wait below ends once it is set.
        SessionManager.obtainBearerToken(app) { token = it }
        assertTrue(idleUntil { token != null })
        // uidD is registered on the server under the owner that the token maps to, once its
        // "Bearer " prefix is stripped. uidGone is never registered, so its deletion meets a
        // not-found.
        server.soundChekis["uidD"] = SoundChekiFiles(server.tokens.getValue(token!!.removePrefix("Bearer ")), ByteArray(9), null, expiry)
        val list = tab()
        // left is the row count expected after each deletion, 1 then 0; position 0 is opened each
        // time because the list shrinks.
        for (left in listOf(1, 0)) {
            open(list, 0).tap(R.id.btnDelete)
            // The first delete opens a confirmation, whose delete button completes the deletion.
            ShadowDialog.getLatestDialog().tap(R.id.btnDelete)
            assertTrue(idleUntil { DatabaseHelper(app).allImageInformation.size == left })
            assertEquals(app.getString(R.string.deletion_completed), latestText(R.id.txtContent))
        }
        assertNull(server.soundChekis["uidD"])
        // The deleted server entry's local image and audio files are removed as well.
        assertFalse(File(onServer.modelName!!).exists() || File(onServer.serialNumber!!).exists())
        // Once the list is empty, the placeholder beside it becomes visible.
        assertEquals(View.VISIBLE, (list.parent as View).findViewById<View>(R.id.placeHolder).visibility)
    }

    @Test
    fun deletingAPartlyUploadedEntryCompletes() {
        val image = File(app.filesDir, "uidH.jpg").apply { writeBytes(ByteArray(900) { it.toByte() }) }
        val audio = File(app.filesDir, "uidH.wav").apply { writeBytes(ByteArray(700) { (it * 5).toByte() }) }
        // Image status 0 and audio status 1 make the entry partly uploaded, with an expiry already
        // set.
        DatabaseHelper(app).insertImageInformation(ChekiDevice("uidH", image.path, audio.path, "https://example.org/s/uidH",
            AppUtils.currentTimestamp(), 0, 1, 0, "CAM-77", "0105", 1, 0, expiry).apply { lastUpdated = "2580" })
        SessionManager.obtainBearerToken(app) {}
        assertTrue(idleUntil { SessionManager.getBearerToken() != null })
        val list = tab()
        // Cancels the upload question; the next two dialogs are each answered with their delete
        // button.
        open(list, 0).tap(R.id.btnCancel)
        ShadowDialog.getLatestDialog().tap(R.id.btnDelete)
        ShadowDialog.getLatestDialog().tap(R.id.btnDelete)
        assertTrue(idleUntil { latestText(R.id.txtContent) == app.getString(R.string.deletion_completed) })
        assertFalse(image.exists() || audio.exists())
        assertEquals(View.VISIBLE, (list.parent as View).findViewById<View>(R.id.placeHolder).visibility)
    }

    @Test
    fun uploadWithTheServerStoppedFailsWithTheCodesMessage() {
        stored("uidF", uploaded = false)
        SessionManager.obtainBearerToken(app) {}
        assertTrue(idleUntil { SessionManager.getBearerToken() != null })
        val ask = open(tab(), 0)
        // Keeps the port so the server can come back on the address the app already uses.
        val port = java.net.URI(server.baseUrl).port
        server.stop()
        try {
            ask.tap(R.id.btnDelete)
            assertTrue(idleUntil { latestText(android.R.id.message) == app.getString(R.string.upload_Failed) })
            // A failed upload leaves the row's first status field at 0.
            assertEquals(0, DatabaseHelper(app).getImageInformationById("uidF")!!.batteryLevel)
        } finally {
            // Restarted in finally, so a failing assertion does not leave the shared server
            // stopped for later tests.
            server.start(port)
        }
    }
}
