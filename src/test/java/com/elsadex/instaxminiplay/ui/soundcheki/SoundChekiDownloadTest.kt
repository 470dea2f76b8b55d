/*
 * Checks the sound-photo download permission in two ways. One test replaces the app database with
 * a schema-6 file holding twelve uploaded rows and registers matching entries on the server. It
 * then starts MainActivity and answers the chain of dialogs the start opens; the allow choice must
 * reach every uid on the server and leave no pending uid and a stored status of 1. The other test
 * clears the first-run flag so that prompt is skipped, and sets the status from the settings
 * entry. The tap helper idles before and after each tap because each answer opens the next dialog.
 */
package com.elsadex.instaxminiplay.ui.soundcheki

import android.app.Dialog
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.TextView
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.standin.RestServerStandIn
import com.elsadex.instaxminiplay.standin.SoundChekiFiles
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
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
import java.time.Duration

/** The download permission: asked at main start for sound photos uploaded before it existed, and set from settings. */
@RunWith(RobolectricTestRunner::class)
class SoundChekiDownloadTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = RestServerStandIn.shared

    @Before
    fun host() {
        AppHost.start()
        AppPreferences(app).setFirstRun(false)
    }

    /**
     * Returns the result instead of asserting it; callers wrap it in assertTrue where a timeout
     * must fail.
     */
    private fun idleUntil(condition: () -> Boolean) = AppHost.idleUntil(20, 200, condition)

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps the dialog's button once the dialog is laid out. */
    private fun tap(id: Int, on: Dialog = latest()) {
        shadowOf(Looper.getMainLooper()).idle()
        AppHost.tap(on.findViewById(id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The database an app version before the download permission (schema 6) left: uploaded sound photos. */
    private fun databaseOfAnEarlierVersion(uids: List<String>) {
        // The helper is closed and its file deleted before a raw file is written at the same path.
        WeldevikApplication.dbContext.close()
        app.deleteDatabase("WeldevikMiniDB.db")
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("WeldevikMiniDB.db"), null).apply {
            // The table as schema 6 had it: eleven columns, matching the eleven values each insert
            // below supplies.
            execSQL("CREATE TABLE SoundCheckiImages(_id TEXT PRIMARY KEY,_imageDate TEXT,_imageFilePath TEXT,_audioFilePath TEXT," +
                "_urlPath TEXT,_serverImageUploadStatus INTEGER DEFAULT 0,_serverAudioUploadStatus INTEGER DEFAULT 0," +
                "_password TEXT,_deviceId TEXT,_firmwareVersion TEXT,_deleteStatus INTEGER DEFAULT 0)")
            execSQL("CREATE TABLE FrameSet(_deviceId TEXT UNIQUE,_frameButton1 TEXT,_frameButton2 TEXT,_frameButton3 TEXT)")
            // Each row has both upload statuses set to 1, so it counts as already uploaded; the
            // uid is bound as a parameter.
            for (uid in uids) execSQL("INSERT INTO SoundCheckiImages VALUES(?,'2020-01-02T03:04:05.000','/i','/a','u',1,1,'2580','d','0105',0)", arrayOf(uid))
            // Sets the file's user version to 6, the number SQLiteOpenHelper compares with its own
            // when it opens the file.
            version = 6
            close()
        }
        // Reopens the database through the app's helper on the earlier-version file.
        WeldevikApplication.dbContext.writableDatabase
    }

    @Test
    fun allowingDownloadsAtMainStartReachesTheServerInBatches() {
        // Twelve uids, old1 to old12, all of which must reach the server, whatever the batch size.
        val uids = (1..12).map { "old$it" }
        databaseOfAnEarlierVersion(uids)
        // Each uid is registered on the server with a 3-byte image, no audio and an expiry of "0".
        uids.forEach { server.soundChekis[it] = SoundChekiFiles("someone", ByteArray(3), null, "0") }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        tap(R.id.btnOk)                                      // guideline
        tap(R.id.onRadio)
        tap(R.id.btnOk)                                      // on/off
        // Checks that the dialog reached after the on/off step is the allow-download one before it
        // is accepted.
        assertEquals(app.getString(R.string.v2_soundcheki_allow_download_title), latest().findViewById<TextView>(R.id.txtTitle).text.toString())
        tap(R.id.btnOk)                                      // allow
        tap(R.id.btnOk)                                      // confirming warning
        // The findViewById result may be null while other dialogs are latest, so the wait goes on
        // until the has_passed title shows.
        assertTrue(idleUntil { latest().findViewById<TextView?>(R.id.titleText)?.text == app.getString(R.string.has_passed) })
        assertTrue(uids.all { server.soundChekis.getValue(it).downloadAllowed })
        // Once allowed, no uid remains pending locally and the stored download status is 1.
        assertEquals(0, DatabaseHelper(app).pendingDownloadUids.size)
        assertEquals(1, AppPreferences(app).getSoundChekiDownloadStatus())
    }

    @Test
    fun settingsEntrySetsThePreference() {
        AppPreferences(app).setSoundChekiDownloadFirstRun(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        AppHost.tap(main.findViewById(R.id.menuItem5))
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is fetched right after the tap and then passed to both taps, so both act on
        // this one dialog.
        AppHost.tap(AppHost.scrolledTo(main.findViewById(R.id.btnDownloadEnableDisable)))
        val dialog = latest()
        tap(R.id.onRadio, dialog)
        tap(R.id.btnOk, dialog)
        assertEquals(1, AppPreferences(app).getSoundChekiDownloadStatus())
    }
}
