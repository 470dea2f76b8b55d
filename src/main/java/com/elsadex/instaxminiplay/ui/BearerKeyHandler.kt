/*
 * Runs the two-step upload once a bearer key is available. It looks up the image record for uid,
 * starts the image upload with that record's fields and, from the image upload's completion,
 * starts the audio upload. The image starter calls that completion only on success, so audio only
 * follows a successful image upload.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import com.elsadex.instaxminiplay.analytics.AnalyticsEvent
import com.elsadex.instaxminiplay.analytics.EventReporter

internal class BearerKeyHandler(
    private val activity: MainActivity,
    private val uid: String?,
    private val imageUpload: ImageUploadStarter,
    private val audioUpload: AudioUploadStarter,
    private val dialog: Dialog,
) : (String) -> Unit {

    override fun invoke(bearerKey: String) {
        val device = activity.deviceHelper!!.getImageInformationById(uid!!)

        // Image upload runs first; the audio upload starts once it has succeeded
        imageUpload(
            uid,
            device?.modelName!!,
            bearerKey,
            device.lastUpdated!!,
            device.deviceId!!,
            device.firmwareVersion!!,
        ) {
            // After image upload succeeds, start audio upload
            val serial = device.serialNumber!!
            // The record's serial number is passed in the audio starter's file-path position.
            audioUpload(uid, serial, bearerKey) {
                // Runs once the audio upload has responded
                activity.runOnUiThread {
                    dialog.dismiss()
                    MainActivity.setUploadInProgress(activity, false)
                    // Copies the current download-status preference into the record's
                    // _downloadStatus field before the image list is refreshed.
                    activity.deviceHelper?.setIntField(uid, activity.preferences.getSoundChekiDownloadStatus(), "_downloadStatus")
                    activity.refreshSoundCheckiImages()
                    EventReporter.reportSoundChekiToggle(activity.preferences.getSoundChekiDownloadStatus(), AnalyticsEvent.SOUND_CHEKI_DOWNLOAD_STATUS)
                }
            }
        }
    }
}
