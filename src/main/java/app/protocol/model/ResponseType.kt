package app.protocol.model

/**
 * Service ids of the device protocol: each request and its reply carry (group, code) in bytes 4
 * and 5 of the packet. The one table of both stacks; com.elsadex.bluetooth.util.SID names it too.
 * Groups: 0 device information, 1 firmware, 2 print, 3 frames, 4 sound photos, 5 camera and live
 * view, 6 device settings, 7 camera log.
 */
enum class ResponseType(val group: Int, val code: Int) {
    SUPPORT_FUNCTION_AND_VERSION_INFO(0x00, 0x00),
    DEVICE_INFO_SERVICE(0x00, 0x01),
    SUPPORT_FUNCTION_INFO(0x00, 0x02),
    IDENTIFY_INFORMATION(0x00, 0x03),
    ADDITIONAL_PRINTER_INFO(0x00, 0x04),
    ADDITIONAL_CAMERA_INFO(0x00, 0x05),
    XYZ_AXIS_INFO(0x00, 0x06),
    PRINTER_HEAD_LIGHT_CORRECT_INFO(0x00, 0x07),

    FW_PROGRAM_INFO(0x01, 0x00),
    FW_UPDATE_REQUEST(0x01, 0x01),
    FW_DATA_BACKUP(0x01, 0x02),
    FW_DOWNLOAD_END(0x01, 0x03),
    FW_DOWNLOAD_START(0x01, 0x05),
    FW_DOWNLOAD_DATA(0x01, 0x06),
    SHUT_DOWN(0x01, 0x04),

    PRINT_IMAGE_DOWNLOAD_START(0x02, 0x00),
    PRINT_IMAGE_DOWNLOAD_DATA(0x02, 0x01),
    PRINT_IMAGE_DOWNLOAD_END(0x02, 0x02),
    PRINT_IMAGE_DOWNLOAD_CANCEL(0x02, 0x03),
    PRINT_IMAGE(0x02, 0x04),
    REJECT_FILM_COVER(0x02, 0x05),

    FRAME_PICTURE_DOWNLOAD_START(0x03, 0x00),
    FRAME_PICTURE_DOWNLOAD(0x03, 0x01),
    FRAME_PICTURE_DOWNLOAD_END(0x03, 0x02),
    FRAME_PICTURE_NAME_SETTING(0x03, 0x03),

    URL_UPLOAD_INFO(0x04, 0x00),
    URL_PICTURE_UPLOAD_START(0x04, 0x01),
    URL_PICTURE_UPLOAD(0x04, 0x02),
    URL_PICTURE_UPLOAD_END(0x04, 0x03),
    URL_AUDIO_UPLOAD_START(0x04, 0x04),
    URL_AUDIO_UPLOAD(0x04, 0x05),
    URL_AUDIO_UPLOAD_END(0x04, 0x06),
    URL_UPLOAD_ADDRESS(0x04, 0x07),
    URL_UPLOAD_DATA_COMPLETE(0x04, 0x08),

    LIVE_VIEW_START(0x05, 0x00),
    LIVE_VIEW_RECEIVE(0x05, 0x01),
    LIVE_VIEW_STOP(0x05, 0x02),
    LIVE_VIEW_TAKE_PICTURE(0x05, 0x03),
    CAMERA_SETTINGS(0x05, 0x04),
    CAMERA_SETTINGS_GET(0x05, 0x05),
    POST_VIEW_UPLOAD_START(0x05, 0x06),
    POST_VIEW_UPLOAD(0x05, 0x07),
    POST_VIEW_UPLOAD_END(0x05, 0x08),
    POST_VIEW_PRINT(0x05, 0x09),

    LED_PATTERN_SETTINGS(0x06, 0x00),
    LED_PATTERN_SETTINGS_DOUBLE(0x06, 0x01),
    POWER_ONOFF_LED_SETTING(0x06, 0x02),
    AR_LED_VIBRARTION_SETTING(0x06, 0x03),
    AUTO_SLEEP_SETTINGS(0x06, 0x04),
    AXIS_ACTION_SETTINGS(0x06, 0x05),

    CAMERA_LOG_SUBTOTAL_START(0x07, 0x00),
    CAMERA_LOG_SUBTOTAL_DATA(0x07, 0x01),
    CAMERA_LOG_SUBTOTAL_CLEAR(0x07, 0x02),
    CAMERA_LOG_DATE_START(0x07, 0x03),
    CAMERA_LOG_DATE_DATA(0x07, 0x04),
    CAMERA_LOG_DATE_CLEAR(0x07, 0x05),
    CAMERA_LOG_FILTER_START(0x07, 0x06),
    CAMERA_LOG_FILTER_DATA(0x07, 0x07),
    CAMERA_LOG_FILTER_CLEAR(0x07, 0x08),

    /** No packet carries it: a reply whose id is not in this table. */
    UNKNOWN(-1, -1);

    companion object {
        /** group and code as unsigned bytes (0..255); an id not in the table gives UNKNOWN. */
        fun fromCodes(group: Int, code: Int): ResponseType =
            values().firstOrNull { it.group == group && it.code == code } ?: UNKNOWN
    }
}
