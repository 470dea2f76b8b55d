/*
 * Keeps app settings and flags in one private SharedPreferences file, pairing each getter with a
 * setter on the same key. When a key was never written, getters supply a default, so first-run and
 * tutorial flags read true until they are set false. The timer and flash choices are saved as enum
 * names and mapped back to constants on read. Setters commit with apply, which updates memory at
 * once and writes to disk in the background, so a read right after a set already sees the new
 * value.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.content.SharedPreferences

import app.protocol.model.ExposureMode
import app.protocol.model.SleepTimer

class AppPreferences(context: Context) {

    /**
     * The file name is fixed; changing it would start from empty settings and lose every stored
     * value.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "com.elsadex.instaxminiLiPlayChina.preferences", Context.MODE_PRIVATE
    )

    fun isFirstRun(): Boolean {
        // A fresh install reads true here until setFirstRun(false) is called.
        return prefs.getBoolean("firstRun", true)
    }

    fun setFirstRun(value: Boolean) {
        prefs.edit().putBoolean("firstRun", value).apply()
    }

    fun setFirstRunShortcut(value: Boolean) {
        prefs.edit().putBoolean("first_run_shortcut", value).apply()
    }

    fun setFirstRunCameraMode(value: Boolean) {
        prefs.edit().putBoolean("first_run_camera_mode", value).apply()
    }

    fun isFirstRunCameraMode(): Boolean {
        return prefs.getBoolean("first_run_camera_mode", true)
    }

    fun isFirstRunShortcut(): Boolean {
        return prefs.getBoolean("first_run_shortcut", true)
    }

    fun isFirstRunPrint(): Boolean {
        return prefs.getBoolean("first_run_print", true)
    }

    fun setFirstRunPrint(value: Boolean) {
        prefs.edit().putBoolean("first_run_print", value).apply()
    }

    fun setFirstRunSound(value: Boolean) {
        prefs.edit().putBoolean("first_run_sound", value).apply()
    }

    fun isFirstRunSound(): Boolean {
        return prefs.getBoolean("first_run_sound", true)
    }

    fun isShowTermsOfUse(): Boolean {
        return prefs.getBoolean("show_terms_of_use", true)
    }

    fun setShowTermsOfUse(value: Boolean) {
        prefs.edit().putBoolean("show_terms_of_use", value).apply()
    }

    /**
     * Name and address go in two separate edits; passing null to putString removes each key.
     */
    fun setLastDevice(value: Pair<String, String>?) {
        if (value != null) {
            prefs.edit().putString("lastDeviceName", value.first).apply()
            prefs.edit().putString("lastDeviceAddress", value.second).apply()
        } else {
            prefs.edit().putString("lastDeviceName", null).apply()
            prefs.edit().putString("lastDeviceAddress", null).apply()
        }
    }

    /**
     * A pair comes back only when both keys are present, so a half-written or cleared device reads
     * as null.
     */
    fun getLastDevice(): Pair<String, String>? {
        val lastDeviceName = prefs.getString("lastDeviceName", null)
        val lastDeviceAddress = prefs.getString("lastDeviceAddress", null)
        return if (lastDeviceName != null && lastDeviceAddress != null) {
            lastDeviceName to lastDeviceAddress
        } else null
    }

    fun getTimerOption(): SleepTimer {
        val value =
            prefs.getString("timer_option", SleepTimer.OFF.name)
        // Any stored string that names no listed constant falls back to OFF, as does a missing
        // key.
        return when (value) {
            SleepTimer.OFF.name -> SleepTimer.OFF
            SleepTimer.TEN_SECONDS.name -> SleepTimer.TEN_SECONDS
            SleepTimer.TWO_SECONDS.name -> SleepTimer.TWO_SECONDS
            else -> SleepTimer.OFF
        }
    }

    fun setTimerOption(value: SleepTimer) {
        prefs.edit().putString("timer_option", value.name).apply()
    }

    fun getFlashOption(): ExposureMode {
        val value =
            prefs.getString("flash_option", ExposureMode.AUTO.name)
        // Same name lookup as the timer, with AUTO as the fallback for unknown or missing values.
        return when (value) {
            ExposureMode.AUTO.name -> ExposureMode.AUTO
            ExposureMode.OFF.name -> ExposureMode.OFF
            ExposureMode.ON.name -> ExposureMode.ON
            else -> ExposureMode.AUTO
        }
    }

    fun setFlashOption(value: ExposureMode) {
        prefs.edit().putString("flash_option", value.name).apply()
    }

    fun getCameraId(): String? {
        // Returns NA when never written; setCameraId(null) removes the key, so the default comes
        // back.
        return prefs.getString("cameraId", "NA")
    }

    fun setCameraId(value: String?) {
        prefs.edit().putString("cameraId", value).apply()
    }

    fun getPassword(): String? {
        // A fixed default comes back until setPassword stores a value; null removes it again.
        return prefs.getString("password", "0000")
    }

    fun setPassword(value: String?) {
        prefs.edit().putString("password", value).apply()
    }

    fun isSoundChekiDownloadFirstRun(): Boolean {
        return prefs.getBoolean("soundChekiDownloadFirstRun", true)
    }

    fun setSoundChekiDownloadFirstRun(value: Boolean) {
        prefs.edit().putBoolean("soundChekiDownloadFirstRun", value).apply()
    }

    fun isAnalyticsEnabled(): Boolean {
        return prefs.getBoolean("analyticsEnabled", true)
    }

    fun setAnalyticsEnabled(value: Boolean) {
        prefs.edit().putBoolean("analyticsEnabled", value).apply()
    }

    fun isSoundChekiDownloadEnabled(): Boolean {
        // The stored key differs from the method name; keep it as is so saved values still load.
        return prefs.getBoolean("v2SoundChekiDownloadEnableStatus", true)
    }

    fun setSoundChekiDownloadEnabled(value: Boolean) {
        prefs.edit().putBoolean("v2SoundChekiDownloadEnableStatus", value).apply()
    }

    fun getSoundChekiDownloadStatus(): Int {
        // Reads 0 when never written; no other value is given a meaning here.
        return prefs.getInt("soundChekiDownloadStatus", 0)
    }

    fun setSoundChekiDownloadStatus(value: Int) {
        prefs.edit().putInt("soundChekiDownloadStatus", value).apply()
    }

    fun setUserId(value: String?) {
        prefs.edit().putString("userId", value).apply()
    }

    fun getUserId(): String? {
        // Null until setUserId stores an id.
        return prefs.getString("userId", null)
    }

    companion object {

    }
}
