/*
 * Stores image records, per-device frame button paths and downloaded frame file sets in a local
 * SQLite database through an SQLiteOpenHelper. Image rows are keyed by a text id and written whole
 * with replace. The set*Field methods then change them one column at a time, and readers turn them
 * into ChekiDevice, BackupDataModel or UidModel objects by fixed column index. Frame buttons live
 * in one FrameSet row per device: insertFrameSet creates the row, and later changes go through
 * updateFrameButton because the device id is unique. File frames round-trip between FileFrameSet
 * rows and BackupSession objects.
 */
package com.elsadex.instaxminiplay.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.protocol.log.Log2
import com.elsadex.instaxminiplay.device.BackupSession
import com.elsadex.instaxminiplay.device.ChekiDevice
import com.elsadex.instaxminiplay.network.model.BackupDataModel
import com.elsadex.instaxminiplay.network.model.UidModel
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.FrameButton2
import java.io.File

/**
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below
 * DATABASE_VERSION; the index-based readers below rely on the column order those methods produce.
 */
class DatabaseHelper
(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * @return Returns the row ID of the newly inserted row, or -1 if an error occurred
     */
    fun insertImageInformation(imageInformation: ChekiDevice): Long {
        // ChekiDevice fields go into columns with unrelated names: productName becomes the _id
        // key, modelName the image file path, serialNumber the audio file path, and batteryLevel
        // and signalStrength the two upload statuses. The readers below map these back by column
        // index.
        val values = ContentValues()
        values.put("_id", imageInformation.productName)
        values.put("_imageDate", imageInformation.expiryDate)
        values.put("_imageFilePath", imageInformation.modelName)
        values.put("_audioFilePath", imageInformation.serialNumber)
        values.put("_serverImageUploadStatus", imageInformation.batteryLevel)
        values.put("_serverAudioUploadStatus", imageInformation.signalStrength)
        values.put("_deleteStatus", imageInformation.temperature)
        values.put("_urlPath", imageInformation.macAddress)
        values.put("_password", imageInformation.lastUpdated)
        values.put("_deviceId", imageInformation.deviceId)
        values.put("_firmwareVersion", imageInformation.firmwareVersion)
        values.put("_downloadStatus", imageInformation.printCount)
        values.put("_soundchekiDLType", imageInformation.remaining)
        values.put("_soundChekiExpiryDate", imageInformation.soundChekiExpiryDate)
        val db = this.writableDatabase
        var result: Long = -1
        try {
            // replace inserts, or, when a row with the same _id exists, deletes it and inserts
            // this one, so a second call with the same productName overwrites every column instead
            // of failing. The catch only logs and leaves result at -1.
            result = db.replace("SoundCheckiImages", null, values)
        } catch (ex: Exception) {
            Log2.instance.error("Exception occurred " + ex.message)
        }

        // Closes the database the helper holds; the next writableDatabase or readableDatabase call
        // reopens it.
        db.close()
        return result
    }

    /**
     * @return True if successful, false otherwise
     */
    fun deleteFileFrame(fileName: String?): Boolean {
        // The lookup only decides the return value; a null fileName becomes the text "null"
        // through toString and is matched literally.
        val query = "SELECT * FROM FileFrameSet WHERE _fileName = ?"
        val db = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(fileName.toString()))

        if (cursor.moveToFirst()) {
            // Column 1 is _fileName, so the delete uses the value that was searched for and
            // removes every row with that name, since _fileName is not unique.
            db.delete("FileFrameSet", "_fileName = ?", arrayOf(cursor.getString(1).toString()))
            cursor.close()
            return true
        }

        cursor.close()
        return false
    }

    /**
     * @return A list of BackupDataModel for the non-deleted images whose image and audio upload status is 1
     * and whose DL type is 0, newest first, skipping rows whose image or audio file is missing.
     */
    val pendingBackups: ArrayList<BackupDataModel>
        get() {
            val backupDataModels = ArrayList<BackupDataModel>()
            val selectQuery = "SELECT * FROM SoundCheckiImages" +
                    " WHERE _deleteStatus == 0 AND " +
                    "(_serverImageUploadStatus ==1 AND " +
                    "_serverAudioUploadStatus == 1 AND " +
                    "_soundchekiDLType == 0)" +
                    "  ORDER BY _imageDate DESC"
            val db = this.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)
            while (cursor.moveToNext()) {

                // Indexes follow the onCreate order: 1 is _imageDate, 2 and 3 the image and audio
                // paths, 4 _urlPath, 5 and 6 the upload statuses, 7 _password, 10 _deleteStatus,
                // 11 _downloadStatus, 13 the expiry date.
                val productName = cursor.getString(0)
                // Only this reader passes the stored date through AppUtils.convertLocalToUtc;
                // getImageInformationById and allImageInformation return it as stored.
                val expiryDate = AppUtils.convertLocalToUtc(cursor.getString(1))
                val modelName = cursor.getString(2)
                val serialNumber = cursor.getString(3)
                val macAddress = cursor.getString(4)
                val batteryLevel = cursor.getInt(5)
                val signalStrength = cursor.getInt(6)
                val printCount = cursor.getInt(10)
                val lastUpdated = cursor.getString(7)
                val deviceId = cursor.getString(8)
                val firmwareVersion = cursor.getString(9)
                val remaining = cursor.getInt(11)
                val soundChekiExpiryDate = cursor.getString(13)
                // A row is kept only when something exists at both the image path (modelName) and
                // the audio path (serialNumber). A record whose file was removed stays in the
                // table but is left out of the result.
                if (fileExists(modelName)) {
                    if (fileExists(serialNumber)) {
                        val backupDataModel = BackupDataModel(productName, modelName, serialNumber, batteryLevel, signalStrength, printCount,
                                deviceId, firmwareVersion, expiryDate, lastUpdated, macAddress, remaining, soundChekiExpiryDate)

                        backupDataModels.add(backupDataModel)
                    }
                }
            }
            cursor.close()
            db.close()
            return backupDataModels
        }

    // True when anything exists at the path, per File.exists; it is not checked to be a regular
    // file.
    private fun fileExists(fileName: String) : Boolean {
        val file = File(fileName)
        return file.exists()
    }

    // Returns the FrameSet row as a list in column order: index 0 is the device id itself and 1 to
    // 3 are the button paths. A device that only had button 2 set yields [id, null, path, null].
    // With no row the list is empty, so callers need a size check before reading index 1.
    fun getFrameButtons(deviceId: String): ArrayList<String> {
        val selectQuery = "SELECT * FROM FrameSet WHERE _deviceId=?"
        val db = this.readableDatabase
        val cursor = db.rawQuery(selectQuery, arrayOf(deviceId))
        val buttonArray = ArrayList<String>()
        if (cursor.moveToFirst()) {
            buttonArray.add(0, cursor.getString(0))
            buttonArray.add(1, cursor.getString(1))
            buttonArray.add(2, cursor.getString(2))
            buttonArray.add(3, cursor.getString(3))
        }
        cursor.close()
        db.close()
        return buttonArray
    }

    /**
     * @return the image information with the given id, or null if there is none
     */
    fun getImageInformationById(uId: String): ChekiDevice? {
        val query = "SELECT * FROM SoundCheckiImages WHERE _id = ?"
        val db = this.readableDatabase
        val cursor = db.rawQuery(query, arrayOf(uId))
        var chekiDevice: ChekiDevice? = null
        // _id is the primary key, so at most one row matches.
        if (cursor.moveToFirst()) {
            val productName = cursor.getString(0)
            val expiryDate = cursor.getString(1)
            val modelName = cursor.getString(2)
            val serialNumber = cursor.getString(3)
            val macAddress = cursor.getString(4)
            val batteryLevel = cursor.getInt(5)
            val signalStrength = cursor.getInt(6)

            val printCount = cursor.getInt(10)
            val lastUpdated = cursor.getString(7)
            val deviceId = cursor.getString(8)
            val firmwareVersion = cursor.getString(9)
            val remaining = cursor.getInt(11)
            val downloadType = cursor.getInt(12)
            val soundchekiExpiryDate = cursor.getString(13)

            chekiDevice = ChekiDevice(productName, modelName, serialNumber,
                    macAddress, expiryDate, batteryLevel, signalStrength, printCount, deviceId,
                    firmwareVersion, remaining, downloadType, soundchekiExpiryDate)
            // lastUpdated comes from column 7, _password, and is assigned after construction.
            chekiDevice.lastUpdated = lastUpdated
        }
        cursor.close()
        db.close()

        return chekiDevice
    }

    /**
     * @return True if uid is stored in the SoundCheckiImages table, otherwise false
     */
    fun hasImageById(uid: String): Boolean {
        val query = "SELECT * FROM SoundCheckiImages WHERE _id=?"
        val db = this.readableDatabase

        val cursor = db.rawQuery(query, arrayOf(uid))
        var count = 0
        // moveToFirst succeeds only when a row matched; with _id as primary key the count is then
        // 1.
        if (cursor.moveToFirst()) {
            count = cursor.count
        }
        cursor.close()
        db.close()
        return count > 0
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // This column order fixes the indexes used by every cursor.getX call in this class, so
        // inserting or reordering a column shifts them all.
        val CREATE_TABLE = ("CREATE TABLE SoundCheckiImages("
                + "_id TEXT PRIMARY KEY,"
                + "_imageDate TEXT,"
                + "_imageFilePath TEXT,"
                + "_audioFilePath TEXT,"
                + "_urlPath TEXT,"
                + "_serverImageUploadStatus INTEGER DEFAULT 0,"
                + "_serverAudioUploadStatus INTEGER DEFAULT 0,"
                + "_password TEXT,"
                + "_deviceId TEXT,"
                + "_firmwareVersion TEXT,"
                + "_deleteStatus INTEGER DEFAULT 0,"
                + "_downloadStatus INTEGER DEFAULT 0,"
                + "_soundchekiDLType INTEGER DEFAULT 0,"
                + "_soundChekiExpiryDate TEXT DEFAULT '0')")

        db!!.execSQL(CREATE_TABLE)

        // Because _deviceId is UNIQUE, a second insertFrameSet for the same device fails inside
        // insert, which returns -1 instead of adding a row.
        val CREATE_FRAME_TABLE = ("CREATE TABLE FrameSet("
                + "_deviceId TEXT UNIQUE,"
                + "_frameButton1 TEXT,"
                + "_frameButton2 TEXT,"
                + "_frameButton3 TEXT)")

        db.execSQL(CREATE_FRAME_TABLE)

        // IF NOT EXISTS lets onUpgrade run the same statement against databases that already have
        // the table.
        val CREATE_FILE_FRAME_TABLE = ("CREATE TABLE IF NOT EXISTS FileFrameSet(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_fileName TEXT," +
                "_previewPath TEXT," +
                "_iconPath TEXT," +
                "_largeMaskPath TEXT," +
                "_largeImagePath TEXT," +
                "_smallMaskPath TEXT," +
                "_smallImagePath TEXT)")

        db.execSQL(CREATE_FILE_FRAME_TABLE)
    }

    /**
     * @param frameInformation frame file name
     * @return Returns the row ID of the newly inserted row, or -1 if an error occurred
     */
    fun insertFileFrame(frameInformation: String, frameModel: BackupSession): Long {
        // BackupSession fields carry the six paths: url holds the preview, token the icon,
        // fileName and email the large mask and image, and password and serialNumber the small
        // mask and image. allFileFrames reads them back into the same fields.
        val values = ContentValues()
        values.put("_fileName", frameInformation)
        values.put("_previewPath", frameModel.url)
        values.put("_iconPath", frameModel.token)
        values.put("_largeMaskPath", frameModel.fileName)
        values.put("_largeImagePath", frameModel.email)
        values.put("_smallMaskPath", frameModel.password)
        values.put("_smallImagePath", frameModel.serialNumber)

        val db = this.writableDatabase

        // This uses insert, not replace: _id autoincrements and _fileName has no unique
        // constraint, so the same name can be stored several times.
        val version = db.insert("FileFrameSet", null, values)

        db.close()
        return version
    }

    // Returns every row with _deleteStatus 0, in descending _imageDate order compared as text
    // because the column is TEXT. Unlike pendingBackups, it does not check for files on disk.
    val allImageInformation: ArrayList<ChekiDevice>
        get() {
            val chekiDeviceArrayList = ArrayList<ChekiDevice>()
            val selectQuery = "SELECT * FROM SoundCheckiImages WHERE _deleteStatus == 0" + " ORDER BY _imageDate DESC"
            val db = this.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)
            while (cursor.moveToNext()) {
                val productName = cursor.getString(0)
                val expiryDate = cursor.getString(1)
                val modelName = cursor.getString(2)
                val serialNumber = cursor.getString(3)
                val macAddress = cursor.getString(4)
                val batteryLevel = cursor.getInt(5)
                val signalStrength = cursor.getInt(6)

                val printCount = cursor.getInt(10)
                val lastUpdated = cursor.getString(7)
                val deviceId = cursor.getString(8)
                val firmwareVersion = cursor.getString(9)
                val remaining = cursor.getInt(11)
                // Column 12 is _soundchekiDLType.
                val downloadType = cursor.getInt(12)
                val soundchekiExpiryDate = cursor.getString(13)

                val chekiDevice = ChekiDevice(productName, modelName, serialNumber,
                        macAddress, expiryDate, batteryLevel, signalStrength, printCount, deviceId,
                        firmwareVersion, remaining, downloadType, soundchekiExpiryDate)

                chekiDevice.lastUpdated = lastUpdated

                chekiDeviceArrayList.add(chekiDevice)
            }
            cursor.close()
            db.close()
            return chekiDeviceArrayList
        }


    /**
     * @return True if successful, false otherwise
     */
    fun deleteImageInformation(uid: String?): Boolean {
        // Follows the same lookup-then-delete pattern as deleteFileFrame, keyed on _id. The row is
        // removed outright rather than having _deleteStatus set.
        val query = "SELECT * FROM SoundCheckiImages WHERE _id = ?"
        val db = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(uid.toString()))

        if (cursor.moveToFirst()) {
            db.delete("SoundCheckiImages", "_id = ?", arrayOf(cursor.getString(0).toString()))
            cursor.close()
            return true
        }

        cursor.close()
        return false
    }

    val allFileFrames: ArrayList<BackupSession>
        get() {
            val version = ArrayList<BackupSession>()
            val selectQuery = "SELECT * FROM FileFrameSet "
            val db = this.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)
            while (cursor.moveToNext()) {
                val frameModel = BackupSession()
                // Reads columns 0 to 7 in table order, the inverse of insertFileFrame, plus the
                // autoincremented id and the frame file name stored in name.
                frameModel.id = cursor.getInt(0)
                frameModel.name = cursor.getString(1)
                frameModel.url = cursor.getString(2)
                frameModel.token = cursor.getString(3)
                frameModel.fileName = cursor.getString(4)
                frameModel.email = cursor.getString(5)
                frameModel.password = cursor.getString(6)
                frameModel.serialNumber = cursor.getString(7)
                version.add(frameModel)
            }
            cursor.close()
            db.close()
            return version
        }

    fun insertFrameSet(deviceId: String?, path: String?, button: FrameButton2): Long {
        // Only the chosen button column is filled and the other two stay NULL. If the device
        // already has a row, the UNIQUE _deviceId makes this return -1, and updateFrameButton is
        // needed instead.
        val values = ContentValues()
        values.put("_deviceId", deviceId)
        when (button) {
            FrameButton2.FRAME_BUTTON1 -> values.put("_frameButton1", path)
            FrameButton2.FRAME_BUTTON2 -> values.put("_frameButton2", path)
            FrameButton2.FRAME_BUTTON3 -> values.put("_frameButton3", path)
        }

        val db = this.writableDatabase

        val version = db.insert("FrameSet", null, values)

        db.close()
        return version
    }

    fun updateFrameButton(deviceId: String?, filePath: String?, button: FrameButton2) {
        val query = "SELECT * FROM FrameSet WHERE _deviceId = ?"
        // Writes one button column of an existing FrameSet row. When the device has no row,
        // nothing is written and no row is created, so insertFrameSet has to run first.
        val values = ContentValues()

        when (button) {
            FrameButton2.FRAME_BUTTON1 -> values.put("_frameButton1", filePath)
            FrameButton2.FRAME_BUTTON2 -> values.put("_frameButton2", filePath)
            FrameButton2.FRAME_BUTTON3 -> values.put("_frameButton3", filePath)
        }
        val db = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(deviceId.toString()))

        if (cursor.moveToFirst()) {
            // Column 0 is _deviceId, so the update targets the row just found.
            db.update("FrameSet", values, "_deviceId = ?", arrayOf(cursor.getString(0).toString()))
        }
        cursor.close()
    }

    /**
     * Sets the integer column [fieldType] of the image row with the given uid.
     */
    fun setIntField(uid: String?, value: Int, fieldType: String) {
        // fieldType is used as a column name, so it must name an existing SoundCheckiImages column
        // or update throws. An unknown uid leaves the table unchanged.
        val query = "SELECT * FROM SoundCheckiImages WHERE _id = ?"
        val values = ContentValues()
        values.put(fieldType, value)

        val db = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(uid.toString()))

        if (cursor.moveToFirst()) {
            db.update("SoundCheckiImages", values, "_id = ?", arrayOf(cursor.getString(0).toString()))
        }
        cursor.close()
    }

    /**
     * Sets the integer column [fieldType] of the image row with the given uid.
     */
    fun setIntField2(uid: String?, value: Int, fieldType: String) {
        // Behaves exactly like setIntField.
        val query = "SELECT * FROM SoundCheckiImages WHERE _id = ?"
        val values = ContentValues()
        values.put(fieldType, value)

        val db = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(uid.toString()))

        if (cursor.moveToFirst()) {
            db.update("SoundCheckiImages", values, "_id = ?", arrayOf(cursor.getString(0).toString()))
        }
        cursor.close()
    }

    fun setStringField(uid: String?, expiryDate: String, fieldType: String) {
        // Works like setIntField but stores text: expiryDate goes into whichever column fieldType
        // names, for example _soundChekiExpiryDate, whose default '0' is what pendingDownloadUids
        // tests for.
        val query = "SELECT * FROM SoundCheckiImages WHERE _id = ?"
        val values = ContentValues()
        values.put(fieldType, expiryDate)

        val db = this.writableDatabase
        val cursor = db.rawQuery(query, arrayOf(uid.toString()))

        if (cursor.moveToFirst()) {
            db.update("SoundCheckiImages", values, "_id = ?", arrayOf(cursor.getString(0).toString()))
        }
        cursor.close()
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        // Runs on every upgrade, so a database that lacks FileFrameSet gets it, while IF NOT
        // EXISTS leaves an existing table untouched.
        val CREATE_FILE_FRAME_TABLE = ("CREATE TABLE IF NOT EXISTS FileFrameSet(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_fileName TEXT," +
                "_previewPath TEXT," +
                "_iconPath TEXT," +
                "_largeMaskPath TEXT," +
                "_largeImagePath TEXT," +
                "_smallMaskPath TEXT," +
                "_smallImagePath TEXT)")

        db!!.execSQL(CREATE_FILE_FRAME_TABLE)

        // An upgrade from version 6 to 11 adds the three columns; from 7 or later they are
        // expected to exist already. ALTER TABLE appends them after the existing columns, so their
        // indexes match onCreate only when the older table held the first eleven columns in the
        // same order.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE SoundCheckiImages ADD COLUMN _downloadStatus INTEGER DEFAULT 0")
            db.execSQL("ALTER TABLE SoundCheckiImages ADD COLUMN _soundchekiDLType INTEGER DEFAULT 0")
            db.execSQL("ALTER TABLE SoundCheckiImages ADD COLUMN _soundChekiExpiryDate TEXT DEFAULT '0'")
        }
    }

    /**
     * @return A list of UidModel are not yet downloaded
     */
    val pendingDownloadUids: ArrayList<UidModel>
        get() {
            val uidModels = ArrayList<UidModel>()
            // Narrows the pendingBackups filter to rows whose expiry date is still the '0' default
            // and whose _downloadStatus is 0. It returns only the _id values and makes no file
            // check.
            val selectQuery = "SELECT * FROM SoundCheckiImages" +
                    " WHERE _deleteStatus == 0 AND " +
                    "(_serverImageUploadStatus ==1 AND " +
                    "_serverAudioUploadStatus == 1 AND " +
                    "_soundchekiDLType == 0 AND " +
                    "_soundChekiExpiryDate == '0' AND " +
                    "_downloadStatus == 0)" +
                    "  ORDER BY _imageDate DESC"
            val db = this.writableDatabase
            val cursor = db.rawQuery(selectQuery, null)
            while (cursor.moveToNext()) {
                val uid = cursor.getString(0)
                uidModels.add(UidModel(uid))
            }
            cursor.close()
            db.close()
            return uidModels
        }

    // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file: a new file
    // runs onCreate, and a lower stored version runs onUpgrade.
    companion object {
        private val DATABASE_NAME = "WeldevikMiniDB.db"

        // database version: DatabaseHandler's, which opens the same file
        private val DATABASE_VERSION = 11
    }
}
