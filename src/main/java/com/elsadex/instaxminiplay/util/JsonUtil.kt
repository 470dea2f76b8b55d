/*
 * Keeps an event log as a JSON array in a file under the java.io.tmpdir directory. addEvent turns
 * a LogEvents into an object with eventName and params, then rewrites the whole file through
 * saveLogData. getSavedLog parses the file back into LogEvents, and deleteLogFile removes it.
 * Every call rebuilds the same path through getLogFile.
 */
package com.elsadex.instaxminiplay.util

import android.util.Log

import java.io.File
import java.io.FileWriter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonUtil {

    fun getLogFile(): File {
        val tmpDirectory = System.getProperty("java.io.tmpdir")
        val logFile = File(tmpDirectory, "logDataFile.json")
        return logFile
    }

    fun deleteLogFile() {
        val tmpDirectory = System.getProperty("java.io.tmpdir")
        File(tmpDirectory, "logDataFile.json").delete()
    }

    /**
     * Reads the whole log, appends one event and rewrites the file. If the existing file cannot be
     * parsed, the log starts again from this event.
     */
    fun addEvent(logEvent: LogEvents) {

        val eventObject = JSONObject()

        eventObject.put("eventName", logEvent.eventName)
        val paramObject = JSONObject()

        // A later parameter with the same name overwrites an earlier one. A null paramValue
        // removes the key, so it is not stored.
        for (e in logEvent.parameters) {
            paramObject.put(e.paramName, e.paramValue)
        }

        eventObject.put("params", paramObject)

        try {
            var eventArray: JSONArray
            val logFile = getLogFile()
            if (logFile.exists()) {
                eventArray = try {
                    JSONArray(logFile.readText())
                } catch (e: JSONException) {
                    e.printStackTrace()
                    JSONArray()
                }
            } else eventArray = JSONArray()
            eventArray.put(eventObject)
            Log.d("eventArray", eventArray.toString())
            saveLogData(eventArray.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Rebuilds the events in file order, and every parameter value comes back as a String; for
     * example, a stored 5 becomes "5". A missing file gives an empty array, but a malformed one
     * throws JSONException to the caller.
     */
    fun getSavedLog(): Array<LogEvents> {

        val eventsList = mutableListOf<LogEvents>()
        val logFile = getLogFile()
        if (logFile.exists()) {
            val eventsArr = JSONArray(logFile.readText())
            for (i in 0..(eventsArr.length() - 1)) {

                val eventItem = eventsArr.getJSONObject(i)

                val logParamsArr = mutableListOf<LogParameters>()
                val paramsObject = eventItem.getJSONObject("params")
                for (key in paramsObject.keys()) {
                    val paramItemArr = paramsObject.getString(key)
                    logParamsArr.add(LogParameters(key, paramItemArr))
                }

                eventsList.add(LogEvents(eventItem.getString("eventName"), logParamsArr.toTypedArray()))
            }
        }
        return eventsList.toTypedArray()
    }

    /**
     * Overwrites the file with jsonString. Failures are printed and swallowed.
     */
    fun saveLogData(jsonString: String?) {
        val logFile = getLogFile()
        try {
            FileWriter(logFile).use { file ->
                file.write(jsonString)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
