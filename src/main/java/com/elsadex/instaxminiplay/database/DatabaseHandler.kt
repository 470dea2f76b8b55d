/*
 * Keeps the app's local records in one SQLite database through SQLiteOpenHelper: SoundCheki
 * entries with upload, delete, download and expiry flags, per-device frame button choices, custom
 * frame file paths, print gallery images and push notifications. Camera log storage goes to a
 * CameraLogHandler, which receives the same database handle on creation, on upgrade and on each
 * log call. Writers map model objects into ContentValues. Readers run raw SELECT queries and
 * rebuild models by fixed column position, so the index constants must follow each CREATE
 * statement's column order. Most single-row updates first select the row by key and write only
 * when it exists.
 */
package com.elsadex.instaxminiplay.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.elsadex.bluetooth.models.DateLogInfo
import com.elsadex.bluetooth.models.SubTotalLogInfoDm1
import com.elsadex.bluetooth.util.CameraLogDateType
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.model.FrameModel
import com.elsadex.instaxminiplay.model.NotificationModel
import com.elsadex.instaxminiplay.model.PrintGalleryDataModel
import com.elsadex.instaxminiplay.model.SoundChekiDataModel
import com.elsadex.instaxminiplay.network.model.BackupDataModel
import com.elsadex.instaxminiplay.network.model.UidModel
import com.elsadex.instaxminiplay.ui.notification.MessageType
import com.elsadex.instaxminiplay.util.FrameButtonType
import com.elsadex.instaxminiplay.util.Helper

import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * SQLiteOpenHelper opens the file named by DATABASE_NAME on the first getWritableDatabase or
 * getReadableDatabase call. It runs onCreate for an empty file and onUpgrade when the stored
 * version is below DATABASE_VERSION. Every public method fetches its own database handle, so
 * callers need no setup step, and none of these methods closes the database.
 */
class DatabaseHandler(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Owns the camera log part of the schema. This class only hands it the open database, both for
     * schema work in onCreate and onUpgrade and for the log wrappers further down, so its schema
     * changes are also driven by DATABASE_VERSION.
     */
    private val cameraLogHandler = CameraLogHandler()

    /**
     * The table and column names are public so code outside this class can address the same
     * tables. The CREATE statements below are compile-time constants built from these names, so
     * renaming a constant changes the schema that new installs get.
     */
    companion object {
        // Database Version
        private const val DATABASE_VERSION = 11

        // Database Name
        private const val DATABASE_NAME = "WeldevikMiniDB.db"

        // Table names
        const val TABLE_SOUNDCHECKI = "SoundCheckiImages"
        const val TABLE_FRAMESET = "FrameSet"
        const val TABLE_CUSTOM_FRAME = "FileFrameSet"
        const val TABLE_PRINT_GALLERY = "PrintGalleryImages"
        const val TABLE_NOTIFICATION= "Notifications"

        // Common column names
        const val COLUMN_ID = "_id"

        // TABLE_SOUNDCHECKI Table - column names
        const val COLUMN_DATE = "_imageDate"
        const val COLUMN_IMAGE = "_imageFilePath"
        const val COLUMN_AUDIO = "_audioFilePath"
        const val COLUMN_URL = "_urlPath"
        const val COLUMN_IMAGE_UPLOAD_STATUS = "_serverImageUploadStatus"
        const val COLUMN_AUDIO_UPLOAD_STATUS = "_serverAudioUploadStatus"
        const val COLUMN_DELETE_STATUS = "_deleteStatus"
        // Shared by two tables. In the SoundCheki table it is an ordinary text column at position
        // 8. In FrameSet it is the UNIQUE key at position 0, and updateFrame and getFrameDetails
        // look rows up by it.
        const val COLUMN_DEVICE_ID = "_deviceId"
        const val COLUMN_FIRMWARE_VERSION = "_firmwareVersion"
        const val COLUMN_PASSWORD = "_password"
        const val COLUMN_DOWNLOAD_STATUS = "_downloadStatus"
        const val COLUMN_DOWNLOAD_TYPE = "_soundchekiDLType"
        // Stored as text with default '0'. getV2SoundchekiUidList only lists rows that still hold
        // '0', so writing any other value through updateExpiryDate removes a row from that list.
        const val COLUMN_EXPIRY_DATE = "_soundChekiExpiryDate"

        // TABLE_SOUNDCHECKI Table - column indexes
        const val COLUMN_INDEX_ID = 0
        // These positions follow the column order of createSoundCheckiTable, and the row readers
        // below use these constants (the lookups by id still read position 0 as a literal), so a
        // reordered column must be mirrored here and in those lookups.
        const val COLUMN_INDEX_DATE = 1
        const val COLUMN_INDEX_IMAGEPATH = 2
        const val COLUMN_INDEX_AUDIOPATH = 3
        const val COLUMN_INDEX_URLPATH = 4
        const val COLUMN_INDEX_IMAGE_UPLOAD_STATUS = 5
        const val COLUMN_INDEX_AUDIO_UPLOAD_STATUS = 6
        const val COLUMN_INDEX_PASSWORD = 7
        const val COLUMN_INDEX_DEVICE_INFO = 8
        const val COLUMN_INDEX_FIRMWARE_VERSION = 9
        const val COLUMN_INDEX_DELETE_STATUS = 10
        const val COLUMN_INDEX_DOWNLOAD_STATUS = 11
        const val COLUMN_INDEX_DOWNLOAD_TYPE = 12
        const val COLUMN_INDEX_EXPIRY_DATE = 13

        // TABLE_FRAMESET Table - column names
        const val COLUMN_FRAME_BUTTON1 = "_frameButton1"
        const val COLUMN_FRAME_BUTTON2 = "_frameButton2"
        const val COLUMN_FRAME_BUTTON3 = "_frameButton3"

        // TABLE_FRAMESET Table - column indexes
        const val COLUMN_INDEX_DEVICE_ID = 0
        const val COLUMN_INDEX_FRAME_BUTTON1 = 1
        const val COLUMN_INDEX_FRAME_BUTTON2 = 2
        const val COLUMN_INDEX_FRAME_BUTTON3 = 3

        //TABLE_CUSTOM_FRAME Table - column names
        const val COLUMN_FILE_NAME = "_fileName"
        const val COLUMN_FILE_PREVIEW_PATH = "_previewPath"
        const val COLUMN_FILE_ICON_PATH = "_iconPath"
        const val COLUMN_FILE_LARGE_MASK_PATH = "_largeMaskPath"
        const val COLUMN_FILE_IMAGE_LARGE_PATH = "_largeImagePath"
        const val COLUMN_FILE_SMALL_MASK_PATH = "_smallMaskPath"
        const val COLUMN_FILE_IMAGE_SMALL_PATH = "_smallImagePath"

        // Same column name as COLUMN_ID. In the custom frame table it is an auto-incremented
        // integer, whereas in the SoundCheki table it is a text uid.
        const val COLUMN_FILE_ID = "_id"

        //TABLE_CUSTOM_FRAME Table - column indexes
        const val COLUMN_INDEX_FILE_ID = 0
        const val COLUMN_INDEX_FILE_NAME = 1
        const val COLUMN_INDEX_FILE_PREVIEW_PATH = 2
        const val COLUMN_INDEX_FILE_ICON_PATH = 3
        const val COLUMN_INDEX_FILE_LARGE_MASK_PATH = 4
        const val COLUMN_INDEX_FILE_IMAGE_LARGE_PATH = 5
        const val COLUMN_INDEX_FILE_SMALL_MASK_PATH = 6
        const val COLUMN_INDEX_FILE_IMAGE_SMALL_PATH = 7

        // TABLE_PRINT_GALLERY Table - column names
        const val COL_UID              = "uid"
        const val COL_CREATION_DATE    = "creationDate"
        const val COL_IMAGE_PATH       = "imagePath"
        const val COL_CAMERA_ID          = "cameraId"
        const val COL_FIRMWARE_VERSION = "firmwareVersion"

        // TABLE_PRINT_GALLERY Table - column indexes
        const val COL_INDEX_UID = 0
        const val COL_INDEX_CREATION_DATE = 1
        const val COL_INDEX_IMAGE_PATH = 2
        const val COL_INDEX_CAMERA_ID = 3
        const val COL_INDEX_FIRMWARE_VERSION = 4

        const val COL_EVENT_NAME = "eventName"
        const val COL_PARAMETERS = "parameters"

        //TABLE_NOTIFICATION - column names
        const val COL_NOTIFICATION_ID = "notificationId"
        const val COL_NOTIFICATION_DATE = "date"
        const val COL_NOTIFICATION_TITLE = "title"
        const val COL_NOTIFICATION_CONTENT = "content"
        const val COL_NOTIFICATION_IMAGE_URL = "imageUrl"
        const val COL_NOTIFICATION_TYPE = "notificationType"
        const val COL_NOTIFICATION_EVENT_TYPE = "eventType"
        const val COL_NOTIFICATION_CAMPAIGN_ID = "customCampaignId"
        const val COL_NOTIFICATION_EVENT_URL = "eventUrl"
        const val COL_NOTIFICATION_BUTTON_TITLE = "buttonTitle"
        const val COL_NOTIFICATION_IS_READ = "isRead"
        const val COL_NOTIFICATION_MESSAGE_ID = "messageId"
        const val COL_NOTIFICATION_MESSAGE_TYPE = "messageType"

        //TABLE_NOTIFICATION - column indexes
        const val COL_INDEX_NOTIFICATION_ID = 0
        const val COL_INDEX_NOTIFICATION_DATE = 1
        const val COL_INDEX_NOTIFICATION_TITLE = 2
        const val COL_INDEX_NOTIFICATION_CONTENT = 3
        const val COL_INDEX_NOTIFICATION_IMAGE_URL = 4
        const val COL_INDEX_NOTIFICATION_TYPE = 5
        const val COL_INDEX_NOTIFICATION_EVENT_TYPE = 6
        const val COL_INDEX_NOTIFICATION_CAMPAIGN_ID = 7
        const val COL_INDEX_NOTIFICATION_EVENT_URL = 8
        const val COL_INDEX_NOTIFICATION_BUTTON_TITLE = 9
        const val COL_INDEX_NOTIFICATION_IS_READ = 10
        const val COL_INDEX_NOTIFICATION_MESSAGE_ID = 11
        const val COL_INDEX_NOTIFICATION_MESSAGE_TYPE = 12

        // Table create statement
        const val createSoundCheckiTable = ("CREATE TABLE " + TABLE_SOUNDCHECKI + "("
                + COLUMN_ID + " TEXT PRIMARY KEY,"
                + COLUMN_DATE + " TEXT,"
                + COLUMN_IMAGE + " TEXT,"
                + COLUMN_AUDIO + " TEXT,"
                + COLUMN_URL + " TEXT,"
                + COLUMN_IMAGE_UPLOAD_STATUS + " INTEGER DEFAULT 0,"
                + COLUMN_AUDIO_UPLOAD_STATUS + " INTEGER DEFAULT 0,"
                + COLUMN_PASSWORD + " TEXT,"
                + COLUMN_DEVICE_ID + " TEXT,"
                + COLUMN_FIRMWARE_VERSION + " TEXT,"
                + COLUMN_DELETE_STATUS + " INTEGER DEFAULT 0,"
                + COLUMN_DOWNLOAD_STATUS + " INTEGER DEFAULT 0,"
                + COLUMN_DOWNLOAD_TYPE + " INTEGER DEFAULT 0,"
                + COLUMN_EXPIRY_DATE + " TEXT DEFAULT '0'"
                + ")")

        // Device id is UNIQUE but not a primary key. A second insert for the same non-null id
        // fails, and SQLiteDatabase.insert then returns -1. SQLite lets several rows hold a NULL
        // device id, because NULLs never clash under UNIQUE.
        const val createFrameSetTable = ("CREATE TABLE " + TABLE_FRAMESET + "("
                + COLUMN_DEVICE_ID + " TEXT UNIQUE,"
                + COLUMN_FRAME_BUTTON1 + " TEXT,"
                + COLUMN_FRAME_BUTTON2 + " TEXT,"
                + COLUMN_FRAME_BUTTON3 + " TEXT"
                + ")")

        // IF NOT EXISTS lets onUpgrade run this statement on every upgrade without touching an
        // existing table. AUTOINCREMENT gives each saved frame a new integer id, which
        // getFrameImage copies into FrameModel.id.
        const val createFileFrameTable = ("CREATE TABLE IF NOT EXISTS " + TABLE_CUSTOM_FRAME + "("
                + COLUMN_FILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_FILE_NAME + " TEXT,"
                + COLUMN_FILE_PREVIEW_PATH + " TEXT,"
                + COLUMN_FILE_ICON_PATH + " TEXT,"
                + COLUMN_FILE_LARGE_MASK_PATH + " TEXT,"
                + COLUMN_FILE_IMAGE_LARGE_PATH + " TEXT,"
                + COLUMN_FILE_SMALL_MASK_PATH + " TEXT,"
                + COLUMN_FILE_IMAGE_SMALL_PATH + " TEXT"
                 + ")")

        // uid is the primary key, so insertPrintGalleryImagesToTable cannot add a second row with
        // an existing uid. IF NOT EXISTS makes the version-gated create in onUpgrade harmless if
        // the table already exists.
        const val createPrintGalleryTableQuery = ("CREATE TABLE IF NOT EXISTS " + TABLE_PRINT_GALLERY + "("
                + COL_UID + " TEXT PRIMARY KEY,"
                + COL_CREATION_DATE + " TEXT,"
                + COL_IMAGE_PATH + " TEXT,"
                + COL_CAMERA_ID + " TEXT,"
                + COL_FIRMWARE_VERSION + " TEXT"
                + ")")

        // The id comes from AUTOINCREMENT and is what insertNotification returns and
        // updateReadStatus matches on. isRead defaults to 0, so any row inserted without a read
        // flag counts as unread.
        const val createNotificationTable = ("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION + "("
                + COL_NOTIFICATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_NOTIFICATION_DATE + " TEXT,"
                + COL_NOTIFICATION_TITLE + " TEXT,"
                + COL_NOTIFICATION_CONTENT + " TEXT,"
                + COL_NOTIFICATION_IMAGE_URL + " TEXT,"
                + COL_NOTIFICATION_TYPE + " INTEGER DEFAULT 0,"
                + COL_NOTIFICATION_EVENT_TYPE + " TEXT,"
                + COL_NOTIFICATION_CAMPAIGN_ID + " TEXT,"
                + COL_NOTIFICATION_EVENT_URL + " TEXT,"
                + COL_NOTIFICATION_BUTTON_TITLE + " TEXT,"
                + COL_NOTIFICATION_IS_READ + " INTEGER DEFAULT 0,"
                + COL_NOTIFICATION_MESSAGE_ID + " TEXT,"
                + COL_NOTIFICATION_MESSAGE_TYPE + " INTEGER "
                + ")")
    }

    /**
     * Runs only for a database with no schema yet. It creates all five tables in their current
     * shape, so a fresh install never runs onUpgrade's ALTER steps. After the tables, the log
     * handler sets up its own part on the same handle. A null handle makes this do nothing.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.apply {
            execSQL(createSoundCheckiTable)
            execSQL(createFrameSetTable)
            execSQL(createFileFrameTable)
            execSQL(createPrintGalleryTableQuery)
            execSQL(createNotificationTable)
            cameraLogHandler.onCreate(this)

        }
    }

    /**
     * Runs once when the stored version is below DATABASE_VERSION. The blocks are gated on
     * oldVersion, not newVersion. From 6 to 11, all three gated blocks run. From 9, only the print
     * gallery and notification blocks run. From 10, only the notification block runs. newVersion
     * is only forwarded to the log handler.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.apply {
            // Runs on every upgrade, whatever oldVersion is. IF NOT EXISTS makes it a no-op when
            // the custom frame table is already present.
            execSQL(createFileFrameTable)

            // The log handler upgrades before this class alters its own tables. It gets both
            // version numbers so it can apply its own gated steps.
            cameraLogHandler.onUpgrade(this, oldVersion, newVersion)

            // Create columns
            if (oldVersion < 7) {
                // SQLite rejects ADD COLUMN for a name that already exists, so these three
                // statements must stay inside the oldVersion < 7 gate. They append the columns at
                // the end, which puts them at positions 11 to 13, the same as in
                // createSoundCheckiTable. The defaults make existing rows read as download status
                // 0, type 0 and expiry '0'.
                execSQL("ALTER TABLE ${TABLE_SOUNDCHECKI} ADD COLUMN ${COLUMN_DOWNLOAD_STATUS} INTEGER DEFAULT 0")
                execSQL("ALTER TABLE ${TABLE_SOUNDCHECKI} ADD COLUMN ${COLUMN_DOWNLOAD_TYPE} INTEGER DEFAULT 0")
                execSQL("ALTER TABLE ${TABLE_SOUNDCHECKI} ADD COLUMN $COLUMN_EXPIRY_DATE TEXT DEFAULT '0'")
            }
            // Databases from before version 10 have no print gallery table. A database created
            // fresh at 10 or later already has it from onCreate.
            if (oldVersion < 10) {
                // Create print gallery table
                execSQL(createPrintGalleryTableQuery)
            }
            // Databases from before version 11 have no notification table. Because of IF NOT
            // EXISTS in the create statement, a table that already exists is left as it is.
            if (oldVersion < 11) {
                // Create notification table
                execSQL(createNotificationTable)
            }
        }
    }

    /*
    * Insert the SoundCheki image and audio files file path to Database
    * */
    fun insertImageToTable(imageInformation: SoundChekiDataModel): Long{
        // Every column is filled from the model, so the replace below writes a complete row rather
        // than merging with any stored values.
        val values = ContentValues()
        values.apply {
            put(COLUMN_ID,imageInformation.uId)
            put(COLUMN_DATE,imageInformation.imageDateTime)
            put(COLUMN_IMAGE,imageInformation.imagePath)
            put(COLUMN_AUDIO,imageInformation.audioPath)
            put(COLUMN_IMAGE_UPLOAD_STATUS,imageInformation.imageUpdateStatus)
            put(COLUMN_AUDIO_UPLOAD_STATUS,imageInformation.audioUpdateStatus)
            put(COLUMN_DELETE_STATUS, imageInformation.deleteStatus)
            put(COLUMN_URL,imageInformation.urlPath)
            put(COLUMN_PASSWORD,imageInformation.password)
            put(COLUMN_DEVICE_ID,imageInformation.deviceId)
            put(COLUMN_FIRMWARE_VERSION,imageInformation.firmwareVersion)
            put(COLUMN_DOWNLOAD_STATUS, imageInformation.downloadStatus)
            put(COLUMN_DOWNLOAD_TYPE, imageInformation.soundchekiDLType)
            put(COLUMN_EXPIRY_DATE, imageInformation.soundChekiExpiryDate)
        }
        val db = this.writableDatabase
        // -1 is also what SQLiteDatabase.replace returns when the write fails. Callers therefore
        // see the same failure value whether replace reports the error or throws it.
        var output = -1L
        try{
            // replace is INSERT OR REPLACE keyed on the _id primary key. An existing row with the
            // same uid is removed and written again in full. The call returns the new row id, or
            // -1 on failure.
            output = db.replace(TABLE_SOUNDCHECKI, null, values)
        }
        catch (ex: Exception){
            BTLog.i("Exception occurred ${ex.message}")
        }

        return output
    }
    /*
    * Update the SoundCheki image and audio files file path to Database
    * */
    fun updateSoundChekiStoragePath(uid: String, imagePath: File, audioPath: File){
        // Only the image and audio path columns change. absolutePath stores the full path of each
        // File. A uid with no row updates nothing and returns no signal, and any exception is
        // printed and swallowed.
        try {
            val values = ContentValues()
            values.put(
                COLUMN_IMAGE,
                imagePath.absolutePath
            )
            values.put(
                COLUMN_AUDIO,
                audioPath.absolutePath
            )
            val db = this.writableDatabase
            db.update(
                TABLE_SOUNDCHECKI,
                values,
                "${COLUMN_ID} = ?",
                arrayOf(uid)
            )
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }
    }
    /*
    * Insert the frame information to the Database
    * */
    fun insertFileFramesToTable(frameInformation: String,frameModel:FrameModel) :Long
    {
        // The name column has no uniqueness constraint, so saving the same frame name twice
        // creates two rows. deleteFrameFromList removes every row with that name.
        val contentValues=ContentValues()
        contentValues.put(COLUMN_FILE_NAME,frameInformation)
        contentValues.put(COLUMN_FILE_PREVIEW_PATH,frameModel.frame)
        contentValues.put(COLUMN_FILE_ICON_PATH,frameModel.icon)
        contentValues.put(COLUMN_FILE_LARGE_MASK_PATH,frameModel.maskImageLarge)
        contentValues.put(COLUMN_FILE_IMAGE_LARGE_PATH,frameModel.jpegImageLarge)
        contentValues.put(COLUMN_FILE_SMALL_MASK_PATH,frameModel.maskImageSmall)
        contentValues.put(COLUMN_FILE_IMAGE_SMALL_PATH,frameModel.jpegImageSmall)
        val sqLiteDatabase=this.writableDatabase
        // Returns the new auto-incremented row id, or -1 if the insert fails.
        val output=sqLiteDatabase.insert(TABLE_CUSTOM_FRAME,null,contentValues)
        return output
    }


    /**
     * Writes the device id plus only the chosen button column, and leaves the other two null. For
     * example, device "A" with FRAME_BUTTON2 and "x" gives the row (A, null, x, null). Because the
     * device id is UNIQUE, a second call for "A" returns -1 and leaves the row unchanged.
     * updateFrame is the method that changes an existing row.
     */
    fun insertFrameSetTable(deviceId:String?,frameButton:String?,button:FrameButtonType) :Long
    {
        val contentValues=ContentValues()
        contentValues.put(COLUMN_DEVICE_ID,deviceId)
        when (button) {
            FrameButtonType.FRAME_BUTTON1 -> {
                contentValues.put(COLUMN_FRAME_BUTTON1,frameButton)
            }
            FrameButtonType.FRAME_BUTTON2 -> {
                contentValues.put(COLUMN_FRAME_BUTTON2,frameButton)
            }
            FrameButtonType.FRAME_BUTTON3 -> {
                contentValues.put(COLUMN_FRAME_BUTTON3,frameButton)
            }
        }
        val sqLiteDatabase=this.writableDatabase
        val output=sqLiteDatabase.insert(TABLE_FRAMESET,null,contentValues)
        return output
    }

    /*
    * Update the frame information in the Database
    * */
    fun updateFrame(deviceId: String?, frameButton:String?, button:FrameButtonType)
    {
        // The lookup passes deviceId.toString(). A null id is therefore searched as the text
        // "null" and matches no row stored with a NULL device id.
        val countQuery = "SELECT * FROM $TABLE_FRAMESET WHERE $COLUMN_DEVICE_ID = ?"
        val contentValues=ContentValues()

        // Only the column for the chosen button goes into the update, so the other two button
        // choices stored for the device stay as they are.
        when (button) {
            FrameButtonType.FRAME_BUTTON1 -> {
                contentValues.put(COLUMN_FRAME_BUTTON1,frameButton)
            }
            FrameButtonType.FRAME_BUTTON2 -> {
                contentValues.put(COLUMN_FRAME_BUTTON2,frameButton)
            }
            FrameButtonType.FRAME_BUTTON3 -> {
                contentValues.put(COLUMN_FRAME_BUTTON3,frameButton)
            }
        }
        val sqLiteDatabase=this.writableDatabase
        val cursor: Cursor = sqLiteDatabase.rawQuery(countQuery, arrayOf(deviceId.toString()))

        // Nothing is written when the device has no row yet. A row must first be created with
        // insertFrameSetTable.
        if (cursor.moveToFirst()){
            // Position 0 of FrameSet is the device id, so the update key is the id that was just
            // matched.
            sqLiteDatabase.update(TABLE_FRAMESET,contentValues,"${COLUMN_DEVICE_ID} = ?", arrayOf(cursor.getString(0).toString()))
        }
        cursor.close()
    }


    /**
     * Returns every custom frame row in table order, with no ORDER BY, mapped through the
     * file-frame index constants. An empty table gives an empty list. The writable handle is
     * opened even though this method only reads.
     */
    fun getFrameImage(): ArrayList<FrameModel>
    {
        val countQuery = "SELECT * FROM $TABLE_CUSTOM_FRAME "
        val db = this.writableDatabase

        val cursor: Cursor = db.rawQuery(countQuery, null)
        val listFrame:ArrayList<FrameModel> = ArrayList<FrameModel>()
        while(cursor.moveToNext()) {
            val frame = FrameModel()
            frame.id=cursor.getInt(COLUMN_INDEX_FILE_ID)
            frame.title = cursor.getString(COLUMN_INDEX_FILE_NAME)
            frame.frame=cursor.getString(COLUMN_INDEX_FILE_PREVIEW_PATH)
            frame.icon=cursor.getString(COLUMN_INDEX_FILE_ICON_PATH)
            frame.maskImageLarge=cursor.getString(COLUMN_INDEX_FILE_LARGE_MASK_PATH)
            frame.jpegImageLarge=cursor.getString(COLUMN_INDEX_FILE_IMAGE_LARGE_PATH)
            frame.maskImageSmall=cursor.getString(COLUMN_INDEX_FILE_SMALL_MASK_PATH)
            frame.jpegImageSmall=cursor.getString(COLUMN_INDEX_FILE_IMAGE_SMALL_PATH)
            listFrame.add(frame)
        }
        cursor.close()
        return listFrame
    }

    /**
     * Returns a list in the order [deviceId, button1, button2, button3] for the first matching
     * row, with null for any button never set. A device with no row gives an empty list, so
     * callers need to check the size before indexing into it.
     */
    fun getFrameDetails(deviceId:String):ArrayList<String>
    {
        val query="SELECT * FROM $TABLE_FRAMESET WHERE $COLUMN_DEVICE_ID=?"
        val sqLiteDatabase=this.readableDatabase
        val cursor: Cursor = sqLiteDatabase.rawQuery(query, arrayOf(deviceId))
        val listFrame = ArrayList<String>()
            if (cursor.moveToFirst()) {
                listFrame.add(0,cursor.getString(COLUMN_INDEX_DEVICE_ID))
                listFrame.add(1,cursor.getString(COLUMN_INDEX_FRAME_BUTTON1))
                listFrame.add(2,cursor.getString(COLUMN_INDEX_FRAME_BUTTON2))
                listFrame.add(3,cursor.getString(COLUMN_INDEX_FRAME_BUTTON3))
            }
        cursor.close()
        return listFrame
    }


        /**
         * getFilesToBackup uses this to leave out rows whose image or audio file no longer exists
         * on disk.
         */
        private fun checkFileExist(filePath: String): Boolean
    {
        val file= File(filePath)
        return file.exists()
    }

    /*
    * Returns the pending SoundCheki images/audios list from the Database
    * */
    fun getNotUploadedImages(): ArrayList<SoundChekiDataModel>{
        val db = this.writableDatabase

        // A row qualifies when either upload flag is still 0, whatever its delete status or
        // download type. For example, image 1 with audio 0 is returned, while image 1 with audio 1
        // is not.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_IMAGE_UPLOAD_STATUS = 0 OR $COLUMN_AUDIO_UPLOAD_STATUS = 0"

        val cursor: Cursor = db.rawQuery(countQuery, null)
        val listImages: ArrayList<SoundChekiDataModel> = ArrayList<SoundChekiDataModel>()
        while(cursor.moveToNext()) {
            val uid = cursor.getString(COLUMN_INDEX_ID)
            val dateTime = cursor.getString(COLUMN_INDEX_DATE)
            val imagePath = cursor.getString(COLUMN_INDEX_IMAGEPATH)
            val audioPath = cursor.getString(COLUMN_INDEX_AUDIOPATH)
            val urlPath = cursor.getString(COLUMN_INDEX_URLPATH)
            val imageUpdateStatus = cursor.getInt(COLUMN_INDEX_IMAGE_UPLOAD_STATUS)
            val audioUpdateStatus = cursor.getInt(COLUMN_INDEX_AUDIO_UPLOAD_STATUS)
            val deleteStatus = cursor.getInt(COLUMN_INDEX_DELETE_STATUS)
            val password = cursor.getString(COLUMN_INDEX_PASSWORD)
            val deviceId = cursor.getString(COLUMN_INDEX_DEVICE_INFO)
            val firmwareVersion = cursor.getString(COLUMN_INDEX_FIRMWARE_VERSION)
            val downloadStatus = cursor.getInt(COLUMN_INDEX_DOWNLOAD_STATUS)
            val downloadType = cursor.getInt(COLUMN_INDEX_DOWNLOAD_TYPE)
            val expiryDate = cursor.getString(COLUMN_INDEX_EXPIRY_DATE)
            // Password is not one of the constructor arguments, so it is set afterwards. The same
            // row-to-model mapping appears in getDeletedImages, getAllSoundCheckiImages and
            // getImageById, so a new column must be added in all four places.
            val soundchekiData = SoundChekiDataModel(uid, imagePath, audioPath,urlPath, dateTime, imageUpdateStatus, audioUpdateStatus, deleteStatus,deviceId,firmwareVersion, downloadStatus, downloadType, expiryDate)
            soundchekiData.password = password
            listImages.add(soundchekiData)
        }
        cursor.close()
        return listImages
    }

    /*
    * Returns the SoundCheki images/audios list which are deleted from the App from the Database
    * */
    fun getDeletedImages(): ArrayList<SoundChekiDataModel>{
        val db = this.writableDatabase

        // Only rows whose delete status is exactly 1 come back. In SQLite, == means the same as =.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_DELETE_STATUS==1"

        val cursor: Cursor = db.rawQuery(countQuery, null)
        val listImages: ArrayList<SoundChekiDataModel> = ArrayList<SoundChekiDataModel>()
        while(cursor.moveToNext()) {
            val uid = cursor.getString(COLUMN_INDEX_ID)
            val dateTime = cursor.getString(COLUMN_INDEX_DATE)
            val imagePath = cursor.getString(COLUMN_INDEX_IMAGEPATH)
            val audioPath = cursor.getString(COLUMN_INDEX_AUDIOPATH)
            val urlPath = cursor.getString(COLUMN_INDEX_URLPATH)
            val imageUpdateStatus = cursor.getInt(COLUMN_INDEX_IMAGE_UPLOAD_STATUS)
            val audioUpdateStatus = cursor.getInt(COLUMN_INDEX_AUDIO_UPLOAD_STATUS)
            val deleteStatus = cursor.getInt(COLUMN_INDEX_DELETE_STATUS)
            val password = cursor.getString(COLUMN_INDEX_PASSWORD)
            val deviceId = cursor.getString(COLUMN_INDEX_DEVICE_INFO)
            val firmwareVersion = cursor.getString(COLUMN_INDEX_FIRMWARE_VERSION)
            val downloadStatus = cursor.getInt(COLUMN_INDEX_DOWNLOAD_STATUS)
            val downloadType = cursor.getInt(COLUMN_INDEX_DOWNLOAD_TYPE)
            val expiryDate = cursor.getString(COLUMN_INDEX_EXPIRY_DATE)
            val soundchekiData = SoundChekiDataModel(uid, imagePath, audioPath,urlPath, dateTime, imageUpdateStatus, audioUpdateStatus, deleteStatus,deviceId,firmwareVersion, downloadStatus, downloadType, expiryDate)
            soundchekiData.password = password
            listImages.add(soundchekiData)
        }
        cursor.close()
        return listImages
    }

    /*
    * Returns all SoundCheki images/audios list which are shown to user in the My SoundCheki Tab from the Database
    * */
    fun getAllSoundCheckiImages(): ArrayList<SoundChekiDataModel>{
        val db = this.writableDatabase

        // Returns rows not marked deleted, newest first. ORDER BY compares _imageDate as text, so
        // the order is chronological only when the stored date format sorts lexically.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_DELETE_STATUS == 0 ORDER BY $COLUMN_DATE DESC"

        val cursor: Cursor = db.rawQuery(countQuery, null)
        val listImages: ArrayList<SoundChekiDataModel> = ArrayList<SoundChekiDataModel>()
        while(cursor.moveToNext()) {
            val uid = cursor.getString(COLUMN_INDEX_ID)
            val dateTime = cursor.getString(COLUMN_INDEX_DATE)
            val imagePath = cursor.getString(COLUMN_INDEX_IMAGEPATH)
            val audioPath = cursor.getString(COLUMN_INDEX_AUDIOPATH)
            val urlPath = cursor.getString(COLUMN_INDEX_URLPATH)
            val imageUpdateStatus = cursor.getInt(COLUMN_INDEX_IMAGE_UPLOAD_STATUS)
            val audioUpdateStatus = cursor.getInt(COLUMN_INDEX_AUDIO_UPLOAD_STATUS)
            val deleteStatus = cursor.getInt(COLUMN_INDEX_DELETE_STATUS)
            val password = cursor.getString(COLUMN_INDEX_PASSWORD)
            val deviceId = cursor.getString(COLUMN_INDEX_DEVICE_INFO)
            val firmwareVersion = cursor.getString(COLUMN_INDEX_FIRMWARE_VERSION)
            val downloadStatus = cursor.getInt(COLUMN_INDEX_DOWNLOAD_STATUS)
            val downloadType = cursor.getInt(COLUMN_INDEX_DOWNLOAD_TYPE)
            val expiryDate = cursor.getString(COLUMN_INDEX_EXPIRY_DATE)
            val soundchekiData = SoundChekiDataModel(uid, imagePath, audioPath,urlPath, dateTime, imageUpdateStatus, audioUpdateStatus, deleteStatus,deviceId,firmwareVersion, downloadStatus, downloadType, expiryDate)
            soundchekiData.password = password
            listImages.add(soundchekiData)
        }
        cursor.close()
        return listImages
    }

    /*
    * Returns all Pending SoundCheki images/audios list which are fulfill to upload to the Backup Server from the Database
    * */
    fun getFilesToBackup():ArrayList<BackupDataModel>
    {
        val db = this.writableDatabase

        // A row is selected only when it is not deleted, both upload flags are 1 and the download
        // type is 0. For example, delete 0, image 1, audio 1 and type 0 qualifies, while the same
        // row with type 1 is left out.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_DELETE_STATUS == 0 AND ($COLUMN_IMAGE_UPLOAD_STATUS ==1 AND $COLUMN_AUDIO_UPLOAD_STATUS == 1 AND $COLUMN_DOWNLOAD_TYPE == 0) " +
                " ORDER BY $COLUMN_DATE DESC"

        val cursor: Cursor = db.rawQuery(countQuery, null)
        val listImages: ArrayList<BackupDataModel> = ArrayList<BackupDataModel>()
        while(cursor.moveToNext()) {
            val uid = cursor.getString(COLUMN_INDEX_ID)
            val imageDateTime = cursor.getString(COLUMN_INDEX_DATE)
            // The stored date string is passed through Helper.convertStoredTimeToUtc, and that
            // converted value is what the backup model carries instead of the raw _imageDate.
            val utcTime = Helper.convertStoredTimeToUtc(imageDateTime)
            val imagePath = cursor.getString(COLUMN_INDEX_IMAGEPATH)
            val audioPath = cursor.getString(COLUMN_INDEX_AUDIOPATH)
            val urlPath = cursor.getString(COLUMN_INDEX_URLPATH)
            val imageUpdateStatus = cursor.getInt(COLUMN_INDEX_IMAGE_UPLOAD_STATUS)
            val audioUpdateStatus = cursor.getInt(COLUMN_INDEX_AUDIO_UPLOAD_STATUS)
            val deleteStatus = cursor.getInt(COLUMN_INDEX_DELETE_STATUS)
            val password = cursor.getString(COLUMN_INDEX_PASSWORD)
            val deviceId = cursor.getString(COLUMN_INDEX_DEVICE_INFO)
            val firmwareVersion = cursor.getString(COLUMN_INDEX_FIRMWARE_VERSION)
            val downloadStatus = cursor.getInt(COLUMN_INDEX_DOWNLOAD_STATUS)
            val expiryDate = cursor.getString(COLUMN_INDEX_EXPIRY_DATE)
            // A row is added only if both its image file and its audio file still exist. Rows with
            // either file missing are skipped without notice, so the list can be shorter than the
            // query result.
            if (checkFileExist(imagePath))
            {
                if (checkFileExist(audioPath))
                {
                    val soundchekiData = BackupDataModel(uid, imagePath, audioPath,imageUpdateStatus, audioUpdateStatus, deleteStatus,deviceId,firmwareVersion,utcTime, password, urlPath, downloadStatus, expiryDate)
                    listImages.add(soundchekiData)
                }
            }

        }
        cursor.close()
        return listImages
    }

    /*
    * Sets SoundCheki image/audio Backup Upload Status as 1/0 status in the Database
    * */
    fun updateUploadStatus(uId:String?, status:Int, isAudio:Boolean = false)
    {
        // isAudio selects which flag changes, and with the default false the image flag is
        // updated. A null uId is looked up as the text "null". The SELECT only confirms that the
        // row exists, so a missing uid changes nothing and gives no signal.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_ID = ?"
        val contentValues=ContentValues()
        if(isAudio)
        {
            contentValues.put(
                COLUMN_AUDIO_UPLOAD_STATUS,
                status
            )
        }
        else {

            contentValues.put(
                COLUMN_IMAGE_UPLOAD_STATUS,
                status
            )
        }
        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(countQuery, arrayOf(uId.toString()))

        // Position 0 of the SoundCheki table is _id, so the update matches the same uid that was
        // looked up.
        if (cursor.moveToFirst()){
            db.update(
                TABLE_SOUNDCHECKI,
                contentValues,
                "${COLUMN_ID} = ?",
                arrayOf(cursor.getString(0).toString())
            )
        }
        cursor.close()
    }

    /*
    * Sets SoundCheki image/audio Download Status in the Database
    * */
    fun updateDownloadStatus(uId:String?, status:Int)
    {
        // Sets only the download status. getV2SoundchekiUidList requires this value to be 0, so
        // any other status takes the row out of that list. A missing or null uid changes nothing.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_ID = ?"
        val contentValues=ContentValues()
        contentValues.put(
            COLUMN_DOWNLOAD_STATUS,
            status
        )

        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(countQuery, arrayOf(uId.toString()))

        if (cursor.moveToFirst()){
            db.update(
                TABLE_SOUNDCHECKI,
                contentValues,
                "${COLUMN_ID} = ?",
                arrayOf(cursor.getString(0).toString())
            )
        }
        cursor.close()
    }

    /*
    * Sets SoundCheki image/audio Expiry Date in the Database
    * */
    fun updateExpiryDate(uId:String?, expiryDate:String)
    {
        // Sets only the expiry text. Any value other than '0' removes the row from
        // getV2SoundchekiUidList, while getFilesToBackup ignores expiry. A missing uid changes
        // nothing.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_ID = ?"
        val contentValues=ContentValues()
        contentValues.put(
            COLUMN_EXPIRY_DATE,
            expiryDate
        )

        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(countQuery, arrayOf(uId.toString()))

        if (cursor.moveToFirst()){
            db.update(
                TABLE_SOUNDCHECKI,
                contentValues,
                "${COLUMN_ID} = ?",
                arrayOf(cursor.getString(0).toString())
            )
        }
        cursor.close()
    }

    /*
    * Sets SoundCheki image/audio delete status in the Database
    * */
    fun updateDeleteStatus(uId:String?, status:Int, COLUMN_DELETE_STATUS:String)
    {
        // The column written is named by the COLUMN_DELETE_STATUS parameter, which hides the
        // companion constant of the same name inside this method, so the caller supplies the
        // column name. Setting _deleteStatus to 1 moves a row into getDeletedImages and out of
        // getAllSoundCheckiImages, getFilesToBackup and getV2SoundchekiUidList.
        val selectQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_ID = ?"
        val updateData=ContentValues()
        updateData.put(COLUMN_DELETE_STATUS,status)

        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(selectQuery, arrayOf(uId.toString()))

        if (cursor.moveToFirst()){
            val id = cursor.getString(0)
            db.update(
                TABLE_SOUNDCHECKI,
                updateData,
                "${COLUMN_ID} = ?",
                arrayOf(uId)
            )

        }

        cursor.close()
    }

    /*
    * Delete the SoundCheki image/audio files from the Database based on the uid
    * */
    fun deleteImageFromList(uId:String?): Boolean
    {
        // Removes the row outright, whereas updateDeleteStatus only flags it. Returns true only
        // when a row with this uid existed before the delete. No files on disk are touched here.
        var status = false
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_ID = ?"

        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(countQuery, arrayOf(uId.toString()))

        if (cursor.moveToFirst()){
            db.delete(TABLE_SOUNDCHECKI, "${COLUMN_ID} = ?",
                arrayOf(cursor.getString(0).toString()))
            status = true
        }
        cursor.close()
        return status
    }

    /*
    * Delete the Custom Frame from the Database based on the file name
    * */
    fun deleteFrameFromList(frame:String?): Boolean
    {
        // Position 1 of the custom frame table is the file name. The delete therefore removes
        // every row sharing that name, not just the first match, and returns true if at least one
        // existed.
        var status = false
        val countQuery = "SELECT * FROM $TABLE_CUSTOM_FRAME WHERE $COLUMN_FILE_NAME = ?"

        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(countQuery, arrayOf(frame.toString()))

        if (cursor.moveToFirst()){
            db.delete(TABLE_CUSTOM_FRAME, "${COLUMN_FILE_NAME} = ?",
                arrayOf(cursor.getString(1).toString()))
            status = true
        }
        cursor.close()
        return status
    }

    /*
    * Returns the SoundCheki image/audio file path from the Database based on the uid
    * */
    fun getImageById(uId: String): SoundChekiDataModel?{
        // Returns null when no row has this uid. The row is returned whatever its delete status,
        // so a flagged row can still be found here.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_ID = ?"
        val db = this.readableDatabase
        var soundchekiData: SoundChekiDataModel? = null
        val cursor: Cursor = db.rawQuery(countQuery, arrayOf(uId))
        if (cursor.moveToFirst()) {
            val uid = cursor.getString(COLUMN_INDEX_ID)
            val dateTime = cursor.getString(COLUMN_INDEX_DATE)
            val imagePath = cursor.getString(COLUMN_INDEX_IMAGEPATH)
            val audioPath = cursor.getString(COLUMN_INDEX_AUDIOPATH)
            val urlPath = cursor.getString(COLUMN_INDEX_URLPATH)
            val imageUpdateStatus = cursor.getInt(COLUMN_INDEX_IMAGE_UPLOAD_STATUS)
            val audioUpdateStatus = cursor.getInt(COLUMN_INDEX_AUDIO_UPLOAD_STATUS)
            val deleteStatus = cursor.getInt(COLUMN_INDEX_DELETE_STATUS)
            val deviceId = cursor.getString(COLUMN_INDEX_DEVICE_INFO)
            val password = cursor.getString(COLUMN_INDEX_PASSWORD)
            val firmwareVersion = cursor.getString(COLUMN_INDEX_FIRMWARE_VERSION)
            val downloadStatus = cursor.getInt(COLUMN_INDEX_DOWNLOAD_STATUS)
            val downloadType = cursor.getInt(COLUMN_INDEX_DOWNLOAD_TYPE)
            val expiryDate = cursor.getString(COLUMN_INDEX_EXPIRY_DATE)
            soundchekiData = SoundChekiDataModel(uid, imagePath, audioPath,urlPath, dateTime, imageUpdateStatus, audioUpdateStatus, deleteStatus,deviceId,firmwareVersion, downloadStatus, downloadType, expiryDate)
            soundchekiData.password = password
        }
        cursor.close()
        return soundchekiData
    }

    /*
   * Returns the SoundCheki image/audio file UID list from the Database
   * */
    fun getV2SoundchekiUidList():ArrayList<UidModel>
    {
        val db = this.writableDatabase

        // Same conditions as getFilesToBackup, plus expiry still '0' and download status 0,
        // ordered newest first. Unlike getFilesToBackup, this method does not check whether the
        // files exist on disk.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_DELETE_STATUS == 0 AND ($COLUMN_IMAGE_UPLOAD_STATUS ==1 AND $COLUMN_AUDIO_UPLOAD_STATUS == 1 AND $COLUMN_DOWNLOAD_TYPE == 0 AND $COLUMN_EXPIRY_DATE == '0' AND $COLUMN_DOWNLOAD_STATUS == 0) " +
                " ORDER BY $COLUMN_DATE DESC"

        val cursor: Cursor = db.rawQuery(countQuery, null)
        val listImages: ArrayList<UidModel> = ArrayList<UidModel>()
        while(cursor.moveToNext()) {
            // Position 0 is the _id column, so only the uid of each row is wrapped into the
            // result.
            val uid = cursor.getString(0)
            listImages.add(UidModel(uid))
        }
        cursor.close()
        return listImages
    }

    /*
    * Inserts the print gallery image details to the Database
    * */
    fun insertPrintGalleryImagesToTable(printGalleryDataModel:PrintGalleryDataModel): Long {
        // uid is the primary key. Plain insert is used rather than replace, so a repeated uid
        // fails and returns -1 instead of overwriting the stored row.
        val values = ContentValues()
        values.apply {
            put(COL_UID, printGalleryDataModel.uid)
            put(COL_CREATION_DATE, printGalleryDataModel.creationDate)
            put(COL_IMAGE_PATH, printGalleryDataModel.imagePath)
            put(COL_CAMERA_ID, printGalleryDataModel.cameraId)
            put(COL_FIRMWARE_VERSION, printGalleryDataModel.firmwareVersion)
        }
        val db = this.writableDatabase
        var output = -1L
        try{
            output = db.insert(TABLE_PRINT_GALLERY, null, values)
        }
        catch (ex: Exception){
            BTLog.i("Exception occurred ${ex.message}")
        }
        return output
    }

    /*
    * Returns all print Gallery images list which orderd based on the creationDate column from the Database
    * */
    fun getAllprintGalleryImages(): ArrayList<PrintGalleryDataModel> {
        // Returns every print gallery row with the newest creationDate first, compared as text.
        val db: SQLiteDatabase = this.readableDatabase
        val countQuery = "SELECT * FROM $TABLE_PRINT_GALLERY ORDER BY $COL_CREATION_DATE DESC"
        val cursor: Cursor = db.rawQuery(countQuery, null)
        val listNotification: ArrayList<PrintGalleryDataModel> = ArrayList<PrintGalleryDataModel>()
        // An exception raised during the loop is logged, and the rows read up to that point are
        // still returned.
        try{
            while (cursor.moveToNext()) {
                val uid = cursor.getString(COL_INDEX_UID)
                val creationDate = cursor.getString(COL_INDEX_CREATION_DATE)
                val imagePath = cursor.getString(COL_INDEX_IMAGE_PATH)
                val cameraId = cursor.getString(COL_INDEX_CAMERA_ID)
                val firmwareVersion = cursor.getString(COL_INDEX_FIRMWARE_VERSION)

                // toString() turns a null column into the text "null" rather than passing null
                // into the model.
                val printGalleryDataModel = PrintGalleryDataModel(
                    uid.toString(),
                    creationDate.toString(),
                    imagePath.toString(),
                    cameraId.toString(),
                    firmwareVersion.toString())

                listNotification.add(printGalleryDataModel)
            }
        }
        catch (ex: java.lang.Exception){
            BTLog.i("Exception: " + ex.message!!)
        }
        cursor.close()
        return listNotification
    }


    /*
    * Delete the image file and its related information from the Database
    * */
    fun deleteImageFromPrintGalleryImages(imagePath: String): Boolean
    {
        // Finds a row by image path, then deletes it by the uid at position 0. Because uid is the
        // primary key, only that one row is removed even if several rows share the path. The image
        // file itself is left in place.
        var status = false
        val countQuery = "SELECT * FROM $TABLE_PRINT_GALLERY WHERE $COL_IMAGE_PATH = ?"

        val db = this.writableDatabase
        val cursor: Cursor = db.rawQuery(countQuery, arrayOf(imagePath))

        if (cursor.moveToFirst()){
            val uid = cursor.getString(0)
            db.delete(TABLE_PRINT_GALLERY, "$COL_UID = ?",
                arrayOf(uid.toString()))
            status = true
        }
        cursor.close()
        return status
    }

    /**
     * This and the following camera log methods only choose a readable or writable handle and
     * forward to cameraLogHandler. Their results come straight from it.
     */
    fun setCameraLogAquasitionDateForDeviceId(deviceId: String): Long
    {
        val db = this.writableDatabase
        return cameraLogHandler.setCameraLogAquasitionDateForDeviceId(db, deviceId)
    }

    fun getCameraLogAquasitionDateForDeviceId(deviceId: String): Date?
    {
        val db: SQLiteDatabase = this.readableDatabase
        return cameraLogHandler.getCameraLogAquasitionDateForDeviceId(db, deviceId)
    }

    fun addDateLog(dateLog: DateLogInfo, type: CameraLogDateType)
    {
        val db = this.writableDatabase
        return cameraLogHandler.addDateLog(db, dateLog, type)
    }

    /**
     * The two readDateLog overloads differ only in whether a count is forwarded to the handler.
     */
    fun readDateLog(type: CameraLogDateType, count: Int): ArrayList<String>
    {
        val db = this.writableDatabase
        return cameraLogHandler.readDateLog(db, type, count)
    }

    fun readDateLog(type: CameraLogDateType): ArrayList<String>
    {
        val db = this.writableDatabase
        return cameraLogHandler.readDateLog(db, type)
    }

    fun addSubtotalLog(subTotalLogInfo: SubTotalLogInfoDm1)
    {
        val db = this.writableDatabase
        return cameraLogHandler.addSubtotalLog(db, subTotalLogInfo)
    }

    fun readSubtotalLog(key: String, readCount: Int): Int
    {
        val db = this.writableDatabase
        return cameraLogHandler.readSubtotalLog(db, key, readCount)
    }

    /*
    * Checks if alrady uid exist in sound cheki images table
    * */
    fun isSoundChekiUidExist(uid:String): Boolean
    {
        // cursor.count is read only after moveToFirst succeeds, so no match gives 0 and false.
        // Because _id is the primary key, the count is at most 1.
        val countQuery = "SELECT * FROM $TABLE_SOUNDCHECKI WHERE $COLUMN_ID=?"
        val sqLiteDatabase=this.readableDatabase
        val cursor: Cursor = sqLiteDatabase.rawQuery(countQuery, arrayOf(uid))
        var totalCount = 0

        if(cursor.moveToFirst()) {
            totalCount = cursor.count
        }
        cursor.close()
        return if(totalCount >0) {
            true
        }else{
            false
        }
    }

    /*
    * Add push notifications to info db
    * */
    fun insertNotification(notification: NotificationModel): NotificationModel? {
        // The id is not put into the values, so AUTOINCREMENT assigns it. messageType is stored as
        // its numeric value and decoded again with MessageType.parse when read.
        val values = ContentValues()
        values.apply {
            put(COL_NOTIFICATION_DATE, notification.date)
            put(COL_NOTIFICATION_TITLE, notification.title)
            put(COL_NOTIFICATION_CONTENT, notification.content)
            put(COL_NOTIFICATION_IMAGE_URL, notification.imageUrl)
            put(COL_NOTIFICATION_TYPE, notification.notificationType)
            put(COL_NOTIFICATION_EVENT_TYPE, notification.eventType)
            put(COL_NOTIFICATION_CAMPAIGN_ID, notification.customCampaignId)
            put(COL_NOTIFICATION_EVENT_URL, notification.eventUrl)
            put(COL_NOTIFICATION_BUTTON_TITLE, notification.buttonTitle)
            put(COL_NOTIFICATION_IS_READ, notification.isRead)
            put(COL_NOTIFICATION_MESSAGE_ID, notification.messageId)
            put(COL_NOTIFICATION_MESSAGE_TYPE, notification.messageType.value)

        }
        val db = this.writableDatabase
        val id = db.insert(TABLE_NOTIFICATION, null, values)
        // On success the method returns a copy carrying the new row id converted to Int, and the
        // argument object keeps its old id. On failure insert returns -1 and this returns null.
        return if(id != -1L) {
            notification.copy(id = id.toInt())
        } else {
            null
        }
    }

    /*
    * Fetch notifications for given page and count
    * */
    fun getNotifications(offset: Int, limit: Int): List<NotificationModel> {
        val notifications = mutableListOf<NotificationModel>()

        val db = this.readableDatabase
        // Rows are ordered newest first by id. The Int values of limit and offset are written
        // straight into the SQL. For example, offset 20 with limit 10 returns the 21st to 30th
        // newest notifications.
        val query = "SELECT * FROM $TABLE_NOTIFICATION ORDER BY $COL_NOTIFICATION_ID DESC LIMIT $limit OFFSET $offset"
        val cursor: Cursor? = db.rawQuery(query, null)

        cursor?.use { c ->
            while (c.moveToNext()) {
                // Positions 0 to 12 follow createNotificationTable's column order, the same order
                // as the COL_INDEX_NOTIFICATION_ constants.
                val id = c.getInt(0)
                val date = c.getString(1)
                val title = c.getString(2)
                val content = c.getString(3)
                val imageUrl = c.getString(4)
                val type = c.getInt(5)
                val eventType = c.getString(6)
                val campaignId = c.getString(7)
                val eventUrl = c.getString(8)
                val buttonTitle = c.getString(9)
                // isRead is stored as an integer, and any nonzero value reads as true.
                val isRead = c.getInt(10) != 0
                val messageId = c.getString(11)
                val messageType = MessageType.parse(c.getInt(12))

                val notification = NotificationModel(
                    id = id,
                    date = date,
                    title = title,
                    content = content,
                    imageUrl = imageUrl,
                    notificationType = type,
                    eventType = eventType,
                    customCampaignId = campaignId,
                    eventUrl = eventUrl,
                    buttonTitle = buttonTitle,
                    isRead = isRead,
                    messageId = messageId,
                    messageType = messageType
                )

                notifications.add(notification)
            }
        }
        return notifications
    }

    /*
    * Fetch Read notifications counts
    * */
    fun getReadNotificationsCount(): Int {
        val db = this.readableDatabase
        // COUNT(*) always returns one row, so the fallback of 0 is reached only if no cursor row
        // can be read. Returning from inside use still closes the cursor.
        val query = "SELECT COUNT(*) FROM $TABLE_NOTIFICATION WHERE $COL_NOTIFICATION_IS_READ = 1";
        db.rawQuery(query, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getInt(0)
            }
        }
        return 0
    }

    /*
    * Fetch unread notifications counts
    * */
    fun getUnreadNotificationsCount(): Int {
        val db = this.readableDatabase
        // Counts only rows whose isRead equals 0. updateReadStatus writes 0 or 1, and the column
        // default is 0.
        val query = "SELECT COUNT(*) FROM $TABLE_NOTIFICATION WHERE $COL_NOTIFICATION_IS_READ = 0";
        db.rawQuery(query, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getInt(0)
            }
        }
        return 0
    }

    /*
    * Update the push messages read status
    * */
    fun updateReadStatus(id: Int, readStatus: Boolean): Int {
        // Returns the number of rows changed. Because the id is the primary key, this is 1 when
        // the id exists and 0 otherwise.
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(COL_NOTIFICATION_IS_READ, if (readStatus) 1 else 0)
        val result = db.update(TABLE_NOTIFICATION, values, "$COL_NOTIFICATION_ID = ?", arrayOf(id.toString()))
        return result
    }

    /*
    * Fetch specific notifications counts based on event type
    * */
    fun getNotificationByEventType(notificationEventType: String): NotificationModel? {
        val db = this.writableDatabase
        // Without ORDER BY, the first matching row in the order SQLite returns it is mapped. Null
        // is returned when no notification has this event type.
        val query = "SELECT * FROM $TABLE_NOTIFICATION WHERE $COL_NOTIFICATION_EVENT_TYPE = ?"
        var notification: NotificationModel? = null
        db.rawQuery(query, arrayOf(notificationEventType))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getInt(COL_INDEX_NOTIFICATION_ID)
                val date = cursor.getString(COL_INDEX_NOTIFICATION_DATE)
                val title = cursor.getString(COL_INDEX_NOTIFICATION_TITLE)
                val content = cursor.getString(COL_INDEX_NOTIFICATION_CONTENT)
                val imageUrl = cursor.getString(COL_INDEX_NOTIFICATION_IMAGE_URL)
                val type = cursor.getInt(COL_INDEX_NOTIFICATION_TYPE)
                val eventType = cursor.getString(COL_INDEX_NOTIFICATION_EVENT_TYPE)
                val campaignId = cursor.getString(COL_INDEX_NOTIFICATION_CAMPAIGN_ID)
                val eventUrl = cursor.getString(COL_INDEX_NOTIFICATION_EVENT_URL)
                val buttonTitle = cursor.getString(COL_INDEX_NOTIFICATION_BUTTON_TITLE)
                val isRead = cursor.getInt(COL_INDEX_NOTIFICATION_IS_READ) != 0
                val messageId = cursor.getString(COL_INDEX_NOTIFICATION_MESSAGE_ID)
                val messageType = MessageType.parse(cursor.getInt(COL_INDEX_NOTIFICATION_MESSAGE_TYPE))

                notification = NotificationModel(
                    id = id,
                    date = date,
                    title = title,
                    content = content,
                    imageUrl = imageUrl,
                    notificationType = type,
                    eventType = eventType,
                    customCampaignId = campaignId,
                    eventUrl = eventUrl,
                    buttonTitle = buttonTitle,
                    isRead = isRead,
                    messageId = messageId,
                    messageType = messageType
                )
            }
        }
        return notification
    }

    /*
    * Fetch specific notification details based on campaign id
    * */
    fun getNotificationByCampaignId(campaignId: String): NotificationModel? {
        val db = this.writableDatabase
        // As with the event type lookup, only the first row in SQLite's order is mapped, and null
        // is returned when no notification has this campaign id.
        val query = "SELECT * FROM $TABLE_NOTIFICATION WHERE $COL_NOTIFICATION_CAMPAIGN_ID = ?"
        var notification: NotificationModel? = null
        db.rawQuery(query, arrayOf(campaignId))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getInt(COL_INDEX_NOTIFICATION_ID)
                val date = cursor.getString(COL_INDEX_NOTIFICATION_DATE)
                val title = cursor.getString(COL_INDEX_NOTIFICATION_TITLE)
                val content = cursor.getString(COL_INDEX_NOTIFICATION_CONTENT)
                val imageUrl = cursor.getString(COL_INDEX_NOTIFICATION_IMAGE_URL)
                val type = cursor.getInt(COL_INDEX_NOTIFICATION_TYPE)
                val eventType = cursor.getString(COL_INDEX_NOTIFICATION_EVENT_TYPE)
                // This local value hides the parameter of the same name. From here on campaignId
                // means the stored value, which equals the value that was searched for.
                val campaignId = cursor.getString(COL_INDEX_NOTIFICATION_CAMPAIGN_ID)
                val eventUrl = cursor.getString(COL_INDEX_NOTIFICATION_EVENT_URL)
                val buttonTitle = cursor.getString(COL_INDEX_NOTIFICATION_BUTTON_TITLE)
                val isRead = cursor.getInt(COL_INDEX_NOTIFICATION_IS_READ) != 0
                val messageId = cursor.getString(COL_INDEX_NOTIFICATION_MESSAGE_ID)
                val messageType = MessageType.parse(cursor.getInt(COL_INDEX_NOTIFICATION_MESSAGE_TYPE))

                notification = NotificationModel(
                    id = id,
                    date = date,
                    title = title,
                    content = content,
                    imageUrl = imageUrl,
                    notificationType = type,
                    eventType = eventType,
                    customCampaignId = campaignId,
                    eventUrl = eventUrl,
                    buttonTitle = buttonTitle,
                    isRead = isRead,
                    messageId = messageId,
                    messageType = messageType
                )
            }
        }
        return notification
    }

    /*
    * Delete specific notifications based on event type
    * */
    fun deleteNotificationByEventType(eventType: String): Int {
        val db = this.writableDatabase
        // Deletes every row with this event type, not just one. The table and column names are
        // literal strings equal to TABLE_NOTIFICATION and COL_NOTIFICATION_EVENT_TYPE, so renaming
        // either constant requires changing this line too.
        val deleteCount = db.delete("Notifications", "eventType = ?", arrayOf(eventType))
        return deleteCount // Return the number of rows deleted
    }

}
