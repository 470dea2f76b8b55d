/*
 * Keeps camera log data in three SQLite tables: the last log-fetch time per device, running
 * subtotal counters keyed by name, and a queue of dated entries tagged with a type. onCreate or
 * onUpgrade must have run on a database before any other method touches it, because they create
 * the tables. addSubtotalLog adds positive counts to the stored counters, and readSubtotalLog
 * takes some of a counter away and leaves the rest. addDateLog appends dates, and both readDateLog
 * overloads return stored dates and delete every row they return, so each date is handed out once.
 * Each method uses the SQLiteDatabase passed in by the caller and leaves it open.
 */
package com.elsadex.instaxminiplay.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.elsadex.bluetooth.models.DateLogInfo
import com.elsadex.bluetooth.models.SubTotalLogInfoDm1
import com.elsadex.bluetooth.util.CameraLogDateType
import com.elsadex.instaxminiplay.util.Helper
import java.util.ArrayList
import java.util.Date

/**
 * Holds no state of its own, so every result comes from the tables in the database that is passed
 * in.
 */
class CameraLogHandler {

    /**
     * Each key names one row in SubtotalLog through its _subtotalKey column, and addSubtotalLog
     * pairs each key with the matching field of SubTotalLogInfoDm1.
     */
    companion object {

        const val keyRecordTimes = "recordTimes"
        const val keyFcExitTimes = "fcExitTimes"
        const val keyPrintTimes = "printTimes"
        const val keyQrPrintTimes = "qrPrintTimes"
        const val keyDatePrintTimes = "datePrintTimes"
        const val keyNoFramePrintTimes = "noFramePrintTimes"
        const val keyFrame1PrintTimes = "frame1PrintTimes"
        const val keyFrame2PrintTimes = "frame2PrintTimes"
        const val keyFrame3PrintTimes = "frame3PrintTimes"
        const val keyFrame4PrintTimes = "frame4PrintTimes"
        const val keyFrame5PrintTimes = "frame5PrintTimes"
        const val keyFrame6PrintTimes = "frame6PrintTimes"
        const val keyFrame7PrintTimes = "frame7PrintTimes"
        const val keyFrame8PrintTimes = "frame8PrintTimes"
        const val keyFrame9PrintTimes = "frame9PrintTimes"
        const val keyFrame10PrintTimes = "frame10PrintTimes"
        const val keyFrame11PrintTimes = "frame11PrintTimes"
        const val keyFrame12PrintTimes = "frame12PrintTimes"
        const val keyCustomFrame1PrintTimes = "customFrame1PrintTimes"
        const val keyCustomFrame2PrintTimes = "customFrame2PrintTimes"
        const val keyCustomFrame3PrintTimes = "customFrame3PrintTimes"
        const val keyNoFilterPrintTimes = "noFilterPrintTimes"
        const val keyFilter1PrintTimes = "filter1PrintTimes"
        const val keyFilter2PrintTimes = "filter2PrintTimes"
        const val keyFilter3PrintTimes = "filter3PrintTimes"
        const val keyFilter4PrintTimes = "filter4PrintTimes"
        const val keyFilter5PrintTimes = "filter5PrintTimes"
        const val keyFilter6PrintTimes = "filter6PrintTimes"
        const val keyQrPositionRDPrintTimes = "qrPositionRDPrintTimes"
        const val keyQrPositionLUPrintTimes = "qrPositionLUPrintTimes"
        const val keyQrPositionRUPrintTimes = "qrPositionRUPrintTimes"
        const val keyQrPositionCPrintTimes = "qrPositionCPrintTimes"
        const val keyQrPositionLDPrintTimes = "qrPositionLDPrintTimes"
        const val keyQrBlackPrintTimes = "qrBlackPrintTimes"
        const val keyQrRedPrintTimes = "qrRedPrintTimes"
        const val keyQrYellowPrintTimes = "qrYellowPrintTimes"
        const val keyQrGreenPrintTimes = "qrGreenPrintTimes"
        const val keyQrBluePrintTimes = "qrBluePrintTimes"
        const val keyQrMagentaPrintTimes = "qrMagentaPrintTimes"
        const val keyAfterSoundRecordTimes = "afterSoundRecordTimes"
        const val keySynchronousSoundRecordTimes = "synchronousSoundRecordTimes"
    }


    /**
     * IF NOT EXISTS makes it harmless to run these statements on a database that already has the
     * tables.
     */
    fun onCreate(dataBase: SQLiteDatabase) {

        // UNIQUE on _deviceId keeps at most one row per device, which CONFLICT_REPLACE in
        // setCameraLogAquasitionDateForDeviceId relies on to overwrite that row.
        val creatCameraLogAquasitionTimeTable =
            "CREATE TABLE IF NOT EXISTS CameraLogAquasitionTime (_deviceId  TEXT UNIQUE,_logDate  TEXT)"

        // UNIQUE on _subtotalKey keeps exactly one counter row per key, so the replace-on-conflict
        // writes below overwrite the counter instead of adding a second row.
        val creatSubtotalLogTable =
            "CREATE TABLE IF NOT EXISTS SubtotalLog (_subtotalKey  TEXT UNIQUE,_counts  INTEGER DEFAULT 0)"

        // Column order matters: readDateLog reads _id at index 0 and _logDate at index 2.
        val creatDateLogTable =
            "CREATE TABLE IF NOT EXISTS DateCameraLog (_id INTEGER PRIMARY KEY AUTOINCREMENT,_dateLogType INTEGER,_logDate TEXT)"

        dataBase.execSQL(creatCameraLogAquasitionTimeTable)
        dataBase.execSQL(creatSubtotalLogTable)
        dataBase.execSQL(creatDateLogTable)
    }


    /**
     * Ignores oldVersion and newVersion and runs the same create statements, so existing tables
     * and their rows are kept unchanged and only missing tables are added.
     */
    fun onUpgrade(dataBase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        val creatCameraLogAquasitionTimeTable =
            "CREATE TABLE IF NOT EXISTS CameraLogAquasitionTime (_deviceId  TEXT UNIQUE,_logDate  TEXT)"

        val creatSubtotalLogTable =
            "CREATE TABLE IF NOT EXISTS SubtotalLog (_subtotalKey  TEXT UNIQUE,_counts  INTEGER DEFAULT 0)"

        val creatDateLogTable =
            "CREATE TABLE IF NOT EXISTS DateCameraLog (_id INTEGER PRIMARY KEY AUTOINCREMENT,_dateLogType INTEGER,_logDate TEXT)"

        dataBase.execSQL(creatCameraLogAquasitionTimeTable)
        dataBase.execSQL(creatSubtotalLogTable)
        dataBase.execSQL(creatDateLogTable)
    }

    /**
     * Returns null when the device has no stored row.
     */
    internal fun getCameraLogAquasitionDateForDeviceId(db: SQLiteDatabase, deviceId: String): Date? {

        var date: Date? = null

        val selectQuery = "SELECT * FROM CameraLogAquasitionTime WHERE _deviceId=?"

        val cursor = db.rawQuery(selectQuery, arrayOf(deviceId))

        // Only the first row is read, and the UNIQUE constraint allows no more than one.
        if (cursor.moveToFirst()) {

            // Index 1 is _logDate. The text is turned back into a Date by Helper.getDateFromUtc.
            val currentDate = cursor.getString(1)

            date = Helper.getDateFromUtc(currentDate)
        }

        cursor.close()

        return date
    }

    /**
     * Records Helper.getCurrentDate() as the device's log date and returns the row id from
     * insertWithOnConflict, which Android gives as -1 on error.
     */
    internal fun setCameraLogAquasitionDateForDeviceId(db: SQLiteDatabase, deviceId: String): Long {

        val values = ContentValues()
        values.put("_deviceId", deviceId)
        values.put("_logDate", Helper.getCurrentDate())

        // CONFLICT_REPLACE removes the device's existing row and inserts the new one, so each call
        // overwrites the previous date.
        return db.insertWithOnConflict(
            "CameraLogAquasitionTime",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Adds every counter in subTotalLogInfo to its stored running total, one row per key.
     */
    internal fun addSubtotalLog(db: SQLiteDatabase, subTotalLogInfo: SubTotalLogInfoDm1) {

        // Adds count to the stored subtotal for key; non-positive counts are ignored
        fun addRow(key: String, count: Int, db: SQLiteDatabase) {

            var value = count

            // Zero or negative counts return early, so they neither create a row nor change a
            // stored total.
            if (value <= 0) {
                return
            }

            // The key is placed in the SQL text inside quotes, and within this method only the
            // companion constants are passed as the key.
            val selectQuery = "SELECT _counts FROM SubtotalLog WHERE _subtotalKey = \"" + key + "\""

            val cursor = db.rawQuery(selectQuery, null)

            // An existing total is added to the new count. For example, a stored 5 and a count of
            // 3 write back 8, and a key with no row starts from the count alone.
            if (cursor.moveToFirst()) {
                val localCount = cursor.getInt(0)
                value += localCount
            }
            cursor.close()

            val values = ContentValues()
            values.put("_subtotalKey", key)
            values.put("_counts", value)
            // Replacing on the unique key overwrites the old total with the summed value.
            db.insertWithOnConflict(
                "SubtotalLog",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        }

        // Each call is independent, so a zero field skips only its own key.
        addRow(keyRecordTimes, subTotalLogInfo.recordTimes, db)
        addRow(keyFcExitTimes, subTotalLogInfo.fcExitTimes, db)
        addRow(keyPrintTimes, subTotalLogInfo.printTimes, db)
        addRow(keyQrPrintTimes, subTotalLogInfo.qrPrintTimes, db)
        addRow(keyDatePrintTimes, subTotalLogInfo.datePrintTimes, db)
        addRow(keyNoFramePrintTimes, subTotalLogInfo.noFramePrintTimes, db)
        addRow(keyFrame1PrintTimes, subTotalLogInfo.frame1PrintTimes, db)
        addRow(keyFrame2PrintTimes, subTotalLogInfo.frame2PrintTimes, db)
        addRow(keyFrame3PrintTimes, subTotalLogInfo.frame3PrintTimes, db)
        addRow(keyFrame4PrintTimes, subTotalLogInfo.frame4PrintTimes, db)
        addRow(keyFrame5PrintTimes, subTotalLogInfo.frame5PrintTimes, db)
        addRow(keyFrame6PrintTimes, subTotalLogInfo.frame6PrintTimes, db)
        addRow(keyFrame7PrintTimes, subTotalLogInfo.frame7PrintTimes, db)
        addRow(keyFrame8PrintTimes, subTotalLogInfo.frame8PrintTimes, db)
        addRow(keyFrame9PrintTimes, subTotalLogInfo.frame9PrintTimes, db)
        addRow(keyFrame10PrintTimes, subTotalLogInfo.frame10PrintTimes, db)
        addRow(keyFrame11PrintTimes, subTotalLogInfo.frame11PrintTimes, db)
        addRow(keyFrame12PrintTimes, subTotalLogInfo.frame12PrintTimes, db)
        addRow(keyCustomFrame1PrintTimes, subTotalLogInfo.customFrame1PrintTimes, db)
        addRow(keyCustomFrame2PrintTimes, subTotalLogInfo.customFrame2PrintTimes, db)
        addRow(keyCustomFrame3PrintTimes, subTotalLogInfo.customFrame3PrintTimes, db)
        addRow(keyNoFilterPrintTimes, subTotalLogInfo.noFilterPrintTimes, db)
        addRow(keyFilter1PrintTimes, subTotalLogInfo.filter1PrintTimes, db)
        addRow(keyFilter2PrintTimes, subTotalLogInfo.filter2PrintTimes, db)
        addRow(keyFilter3PrintTimes, subTotalLogInfo.filter3PrintTimes, db)
        addRow(keyFilter4PrintTimes, subTotalLogInfo.filter4PrintTimes, db)
        addRow(keyFilter5PrintTimes, subTotalLogInfo.filter5PrintTimes, db)
        addRow(keyFilter6PrintTimes, subTotalLogInfo.filter6PrintTimes, db)
        addRow(keyQrPositionRDPrintTimes, subTotalLogInfo.qrPositionRDPrintTimes, db)
        addRow(keyQrPositionLUPrintTimes, subTotalLogInfo.qrPositionLUPrintTimes, db)
        addRow(keyQrPositionRUPrintTimes, subTotalLogInfo.qrPositionRUPrintTimes, db)
        addRow(keyQrPositionCPrintTimes, subTotalLogInfo.qrPositionCPrintTimes, db)
        addRow(keyQrPositionLDPrintTimes, subTotalLogInfo.qrPositionLDPrintTimes, db)
        addRow(keyQrBlackPrintTimes, subTotalLogInfo.qrBlackPrintTimes, db)
        addRow(keyQrRedPrintTimes, subTotalLogInfo.qrRedPrintTimes, db)
        addRow(keyQrYellowPrintTimes, subTotalLogInfo.qrYellowPrintTimes, db)
        addRow(keyQrGreenPrintTimes, subTotalLogInfo.qrGreenPrintTimes, db)
        addRow(keyQrBluePrintTimes, subTotalLogInfo.qrBluePrintTimes, db)
        addRow(keyQrMagentaPrintTimes, subTotalLogInfo.qrMagentaPrintTimes, db)

        // The two sound counters use the same rule as the print counters.
        addRow(keyAfterSoundRecordTimes, subTotalLogInfo.afterSoundRecordTimes, db)
        addRow(keySynchronousSoundRecordTimes, subTotalLogInfo.synchronousSoundRecordTimes, db)

    }

    // Takes up to readCount from the stored subtotal, keeps the rest and returns the amount taken
    internal fun readSubtotalLog(db: SQLiteDatabase, key: String, readCount: Int): Int {

        // Both values change only when a row exists. If no row exists, readValue is set to 0
        // further down and remainingValues is not used.
        var readValue = readCount
        var remainingValues = 0

        val selectQuery = "SELECT _counts FROM SubtotalLog WHERE _subtotalKey=?"

        val cursor = db.rawQuery(selectQuery, arrayOf(key))

        if (cursor.moveToFirst()) {
            val localCount = cursor.getInt(0)

            // A stored count of zero or less gives 0 and writes 0 back.
            if (localCount <= 0) {
                readValue = 0
            } else {
                // A stored 10 and a readCount of 4 leave 6 and return 4. A stored 3 and a
                // readCount of 4 return 3 and leave 0. When both equal 4, the call returns 4 and
                // leaves 0. A negative readCount is returned as is and raises the stored count by
                // its size.
                if (localCount > readValue)
                    remainingValues = localCount - readValue
                else
                    readValue = localCount
            }

            // The row is written back on every branch, even when nothing was taken.
            val values = ContentValues()
            values.put("_subtotalKey", key)
            values.put("_counts", remainingValues)
            db.insertWithOnConflict(
                "SubtotalLog",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )


        } else {
            // A missing key returns 0 and creates no row.
            readValue = 0
        }
        cursor.close()

        return readValue
    }

    /**
     * Inserts one row per entry in dateLog.dates, all tagged with type.value. An empty list
     * inserts nothing.
     */
    internal fun addDateLog(db: SQLiteDatabase, dateLog: DateLogInfo, type: CameraLogDateType) {

        val date = dateLog.dates

        for (logDate in date) {

            val values = ContentValues()
            values.put("_dateLogType", type.value)
            values.put("_logDate", logDate)
            // No _id is supplied, so AUTOINCREMENT assigns a new one and equal dates are kept as
            // separate rows.
            db.insertWithOnConflict(
                "DateCameraLog",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        }
    }


    // Returns up to count stored dates of the given type and deletes the returned rows
    internal fun readDateLog(db: SQLiteDatabase, type: CameraLogDateType, count: Int): ArrayList<String> {

        // There is no ORDER BY, so SQLite decides which matching rows fall within the LIMIT. A
        // count of 0 returns an empty list.
        val selectQuery = ("SELECT * FROM DateCameraLog WHERE _dateLogType=\"" + type.value
                + "\" LIMIT "
                + count
                )

        val cursor = db.rawQuery(selectQuery, null)

        val dates = ArrayList<String>()

        // Each row is deleted right after its date is copied, so the same dates are never returned
        // twice.
        while (cursor.moveToNext()) {

            // Index 0 is _id and index 2 is _logDate, following the column order in the create
            // statement.
            val rowId = cursor.getInt(0)
            dates.add(cursor.getString(2))

            // Each row is deleted by its own id, so rows of other types and rows beyond the LIMIT
            // stay in the table.
            db.delete(
                "DateCameraLog",
                "_id = ?",
                arrayOf(rowId.toString())
            );
        }
        cursor.close()

        return dates
    }

    // Returns all stored dates of the given type and deletes them
    internal fun readDateLog(db: SQLiteDatabase, type: CameraLogDateType): ArrayList<String> {

        // Works like the limited overload but with no LIMIT, so it drains every row of this type.
        val selectQuery = "SELECT * FROM DateCameraLog WHERE _dateLogType=" + type.value

        val cursor = db.rawQuery(selectQuery, null)

        val dates = ArrayList<String>()

        while (cursor.moveToNext()) {

            // Uses the same column indexes as the limited overload: _id at 0 and _logDate at 2.
            val rowId = cursor.getInt(0)
            dates.add(cursor.getString(2))

            // Deleting each returned row leaves no dates of this type once the loop ends.
            db.delete(
                "DateCameraLog",
                "_id = ?",
                arrayOf(rowId.toString())
            );
        }
        cursor.close()

        return dates
    }
}
