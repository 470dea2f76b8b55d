/*
 * Holds the local record of a SoundCheki item: image and audio file paths, upload URL, timestamps,
 * status flags and the device identity. The constructor copies its arguments into mutable nullable
 * properties, so callers can update statuses later, while password starts null because no
 * constructor argument sets it. The companion factory fills a fresh record from a SoundChekiInfo
 * and the connected device. getImageDateTimeToDisplay turns the stored timestamp into a
 * locale-formatted date for display.
 */
package com.elsadex.instaxminiplay.model

import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.models.SoundChekiInfo
import com.elsadex.instaxminiplay.util.Helper
import java.net.URISyntaxException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * SoundCheki related information
 */
class SoundChekiDataModel(
        uId: String?,
        imagePath: String?,
        audioPath: String?,
        urlPath: String?,
        dateTime: String?,
        imageUpdateStatus: Int?,
        audioUploadStatus: Int?,
        deleteStatus: Int?,
        deviceId: String,
        firmwareVersion: String,
        downloadStatus: Int,
        soundchekiDLType: Int,
        soundChekiExpiryDate: String) {
    var password: String? = null
    var uId: String? = uId
    var imagePath: String? = imagePath
    var audioPath: String? = audioPath
    var urlPath: String? = urlPath
    var imageDateTime: String? = dateTime
    var imageUpdateStatus: Int? = imageUpdateStatus
    var audioUpdateStatus: Int? = audioUploadStatus
    var deleteStatus: Int? = deleteStatus
    var deviceId: String? = deviceId
    var firmwareVersion: String? = firmwareVersion
    var downloadStatus: Int? = downloadStatus
    var soundchekiDLType: Int? = soundchekiDLType
    var soundChekiExpiryDate: String? = soundChekiExpiryDate

    /**
     * Returns an empty string when imageDateTime is null or does not match the
     * yyyy-MM-dd'T'HH:mm:ss.SSS pattern. Otherwise it keeps only the date part, in the default
     * locale's medium style, so the time of day is dropped.
     */
    fun getImageDateTimeToDisplay() : String {
        var dateTime = ""
        imageDateTime?.let {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val date = inputFormat.parse(it)
                dateTime = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)
            } catch (ex: ParseException) {
            }
        }
        return dateTime
    }


    companion object {
        /**
         * @return SoundChekiDataModel object
         */
        @Throws(URISyntaxException::class)
        fun newObjectFor(soundChekiInfo: SoundChekiInfo,downloadStatus: Int): SoundChekiDataModel {
            // Every status flag and soundchekiDLType start at 0 and the expiry date at "0". The
            // audio file, weldevikInfo and its fwRevision must all be non-null, or the !! throws.
            return SoundChekiDataModel(uId = soundChekiInfo.getUidFromUploadAddress(),
                    imagePath = soundChekiInfo.image.absolutePath,
                    audioPath = soundChekiInfo.audio!!.absolutePath,
                    urlPath = soundChekiInfo.uploadAddress,
                    dateTime = Helper.getCurrentDate(),
                    imageUpdateStatus = 0,
                    audioUploadStatus = 0,
                    deleteStatus = 0,
                    deviceId = WeldevikDm1Service.instance.weldevikInfo!!.deviceId,
                    firmwareVersion = WeldevikDm1Service.instance.weldevikInfo?.fwRevision!!,
                    downloadStatus = downloadStatus,
                    soundchekiDLType = 0,
                    soundChekiExpiryDate = "0")
        }
    }

}
