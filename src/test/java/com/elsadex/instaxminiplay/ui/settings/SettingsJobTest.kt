/*
 * Runs the settings tab's backup and restore jobs end to end under Robolectric. Two sound photos
 * are written to files and the database, backed up through the settings dialogs, the app's data is
 * wiped, and the photos are restored into a fresh MainActivity. The helper settings() opens the
 * tab, latest() fetches the newest dialog and await() polls until a view's text appears. The steps
 * must run in order, because the password read from the backup dialog is the key both for checking
 * the server's stored files and for the later restore. The server is stopped once to force a
 * failure, then started again on the same port before the retry.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.Manifest
import android.app.Dialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.model.SoundChekiDataModel
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
import java.net.URI
import java.time.Duration

/** The settings tab's jobs as a user runs them from the settings screen of the main screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        AppHost.start()
        // Grants the media read permissions up front, so the screens under test find them already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Advances the main looper by 200 ms of virtual time, running posted and delayed work due in
     * that span, so a tapped button's dialog is on screen before the next lookup.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Polls through AppHost.idleUntil until get returns non-null, then calls get once more and
     * returns that value. The result can still be null if the wait ran out. Callers turn unwanted
     * texts into null with takeIf or ifEmpty, so the wait goes on until the wanted text appears.
     */
    private fun <T> await(get: () -> T?): T? { AppHost.idleUntil(10, 200) { get() != null }; return get() }

    /**
     * Builds MainActivity through its whole start (setup), then taps the bottom menu entry
     * menuItem5 and idles so the settings screen is laid out.
     */
    private fun settings(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        AppHost.tap(main.findViewById(R.id.menuItem5))
        idle()
        return main
    }

    /**
     * Each tap below can open a new dialog, so this is called again after every step rather than
     * cached. The backup form is the one dialog the test keeps on purpose.
     */
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Writes a 1200-byte image and an 800-byte audio file named after the uid, then inserts a row
     * pointing at both paths. The byte patterns are fixed, so the restored image can later be
     * compared byte for byte.
     */
    private fun soundPhoto(uid: String) {
        val dir = app.filesDir
        val image = File(dir, "$uid.jpg").apply { writeBytes(ByteArray(1200) { (it + uid.length).toByte() }) }
        val audio = File(dir, "$uid.wav").apply { writeBytes(ByteArray(800) { (it * 3).toByte() }) }
        WeldevikApplication.dbContext.insertImageToTable(SoundChekiDataModel(uid, image.path, audio.path, "https://x.example/$uid",
            "2024-05-01T09:30:00.000", 1, 1, 0, "dev", "0105", 0, 0, "0"))
    }

    @Test
    fun backupOfTwoSoundPhotosThenRestoreBringsThemBack() {
        soundPhoto("u1"); soundPhoto("u2")
        val main = settings()
        AppHost.tap(main.findViewById(R.id.btnDataTransfer))
        idle()
        // the title, Back up, Restore, then Cancel, one under the other
        val tops = listOf(R.id.txtDataInheritingTitle, R.id.btnBackup, R.id.btnRestore, R.id.btnCancel)
            .map { IntArray(2).also { at -> latest().findViewById<android.view.View>(it).getLocationOnScreen(at) }[1] }
        // Holds only if the tops strictly increase: each view sits lower than the one before, and
        // no two share a top.
        assertEquals(tops.sorted().distinct(), tops)
        AppHost.tap(latest().findViewById(R.id.btnBackup))
        idle()
        val form = latest()
        assertEquals(false, form.findViewById<Button>(R.id.btnStartOff).isEnabled)     // nothing entered yet
        form.findViewById<EditText>(R.id.editTextEmail).setText("a@b.example")
        // One email alone still leaves the start button disabled; only the confirming field is set
        // after this.
        assertEquals(false, form.findViewById<Button>(R.id.btnStartOff).isEnabled)
        form.findViewById<EditText>(R.id.editTextConfirmEmail).setText("a@b.example")
        // with the server out of reach the backup fails with the code of "no connection"; Back returns to the form
        val port = URI(RestServerStandIn.shared.baseUrl).port
        RestServerStandIn.shared.stop()
        AppHost.tap(form.findViewById(R.id.btnStartOff))
        // The failure string carries an empty "()" that the code fills, so "... ()" is expected to
        // read "... (1030)".
        val failed = main.getString(R.string.backup_failed).replace("()", "(1030)")
        // takeIf keeps polling until exactly the failure text shows, skipping any earlier text in
        // the same view.
        val shown = await { latest().findViewById<TextView?>(R.id.txtDataRestoreDesc)?.text?.toString()?.takeIf { it == failed } }
        // The server is restarted before the assertion, so a failed check does not leave it
        // stopped for the rest of the flow.
        RestServerStandIn.shared.start(port)
        assertEquals(failed, shown)
        // Closes only the failure dialog; the form stays open and the same start button is tapped
        // again.
        AppHost.tap(latest().findViewById(R.id.btnCancel))
        AppHost.tap(form.findViewById(R.id.btnStartOff))
        // ifEmpty waits until the password text is filled in; the !! fails the test if it never
        // is.
        val password = await { latest().findViewById<TextView?>(R.id.txtRestorePassword)?.text?.toString()?.ifEmpty { null } }!!
        // the password shows in a dialog of a readable width, under its title
        assertTrue(latest().window!!.decorView.width * 2 > app.resources.displayMetrics.widthPixels)
        assertTrue(latest().findViewById<TextView>(R.id.txtDataBackupTitle).text.isNotBlank())
        // The backup stored under the shown password must hold exactly one image and one audio
        // entry per uid, plus the info entry.
        assertEquals(setOf("image_u1", "audio_u1", "image_u2", "audio_u2", "Backup_File_Info_Key"),
            RestServerStandIn.shared.backups[password]!!.files.keys)

        // the app's data cleared: database and media files gone
        val image = File(app.filesDir, "u1.jpg").readBytes()
        // The helper is closed before its file is deleted, so no open connection holds the removed
        // database.
        WeldevikApplication.dbContext.close()
        app.deleteDatabase("WeldevikMiniDB.db")
        app.filesDir.listFiles()!!.forEach { it.deleteRecursively() }
        // Asks for the writable database again, so the app goes on with a new, empty database
        // instead of the closed one.
        WeldevikApplication.dbContext.writableDatabase

        // A new MainActivity stands for the next start of the app after the wipe.
        val again = settings()
        // Opens the restore form from the data-transfer dialog. The editTextConfirmEmail field
        // takes the password here. The email differs from the backup's only in the case of its
        // first letter, and the restore is still expected to succeed.
        fun restore(with: String) {
            AppHost.tap(again.findViewById(R.id.btnDataTransfer))
            idle()
            AppHost.tap(latest().findViewById(R.id.btnRestore))
            idle()
            latest().findViewById<EditText>(R.id.editTextEmail).setText("A@b.example")
            latest().findViewById<EditText>(R.id.editTextConfirmEmail).setText(with)
            AppHost.tap(latest().findViewById(R.id.btnStartOff))
        }
        restore("wrong-password")
        // A wrong password must give the restore failure text with " (401)" appended.
        assertEquals(again.getString(R.string.restore_failed) + " (401)",
            await { latest().findViewById<TextView?>(R.id.txtDataRestoreDesc)?.text?.toString()?.ifEmpty { null } })
        // Dismissed so that the next restore's dialogs are the latest ones.
        latest().dismiss()

        restore(password)
        assertEquals(again.getString(R.string.restore_completed_successfully),
            await { latest().findViewById<TextView?>(R.id.txtDataRestoreDesc)?.text?.toString()?.takeIf { !it.startsWith(again.getString(R.string.restore_failed)) } })
        // menuitem1 brings back the list tab, whose adapter must hold both restored photos.
        AppHost.tap(again.findViewById(R.id.menuitem1))
        idle()
        assertEquals(2, again.findViewById<RecyclerView>(R.id.imageLists).adapter!!.itemCount)
        assertArrayEquals(image, File(DatabaseHelper(app).getImageInformationById("u1")!!.modelName!!).readBytes())  // column 2: the image's path
    }
}
