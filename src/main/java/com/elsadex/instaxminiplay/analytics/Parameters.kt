/*
 * Pairs each parameter constant with the key string in paramName. Most keys are the constant's
 * name lowercased, but FB_INSTALLED_ID, LABEL and PHOTO_TEXT differ, so code should read paramName
 * instead of deriving keys from name.
 */
package com.elsadex.instaxminiplay.analytics

/**
 * Types of event parameters logged
 */
enum class Parameters(val paramName: String) {
    START_TYPE("start_type"),
    START_TYPE_DETAIL("start_type_detail"),
    /**
     * The key reads fb_install_id, so a search for fb_installed_id in logged data finds nothing.
     */
    FB_INSTALLED_ID("fb_install_id"),
    /**
     * Constant and key both end in an underscore, and that underscore is part of the key string.
     */
    FCM_TOKEN_("fcm_token_"),
    BLUETOOTH("bluetooth"),
    NOTIFICATION("notification"),
    PHOTOS("photos"),
    DOWNLOAD("download"),
    DEVICE_COUNT("device_count"),
    CONNECT_MODE("connect_mode"),
    DEVICE_ID("device_id"),
    FW_VERSION("fw_version"),
    ERROR_CODE("error_code"),
    CAUSE("cause"),
    REC_COUNT("rec_count"),
    FC_EXIT_COUNT("fc_exit_count"),
    PRINT_COUNT("print_count"),
    QR_PRINT_COUNT("qr_print_count"),
    DATE_PRINT_COUNT("date_print_count"),
    NO_FRAME_PRINT_COUNT("no_frame_print_count"),
    /**
     * Thirteen numbered preset frame counts follow, FRAME1 through FRAME13, and three custom frame
     * counts come after them.
     */
    FRAME1_PRINT_COUNT("frame1_print_count"),
    FRAME2_PRINT_COUNT("frame2_print_count"),
    FRAME3_PRINT_COUNT("frame3_print_count"),
    FRAME4_PRINT_COUNT("frame4_print_count"),
    FRAME5_PRINT_COUNT("frame5_print_count"),
    FRAME6_PRINT_COUNT("frame6_print_count"),
    FRAME7_PRINT_COUNT("frame7_print_count"),
    FRAME8_PRINT_COUNT("frame8_print_count"),
    FRAME9_PRINT_COUNT("frame9_print_count"),
    FRAME10_PRINT_COUNT("frame10_print_count"),
    FRAME11_PRINT_COUNT("frame11_print_count"),
    FRAME12_PRINT_COUNT("frame12_print_count"),
    FRAME13_PRINT_COUNT("frame13_print_count"),
    CUSTOM_FRAME1_PRINT_COUNT("custom_frame1_print_count"),
    CUSTOM_FRAME2_PRINT_COUNT("custom_frame2_print_count"),
    CUSTOM_FRAME3_PRINT_COUNT("custom_frame3_print_count"),
    NO_FILTER_PRINT_COUNT("no_filter_print_count"),
    /**
     * Six numbered filter keys repeat print in both constant and key, e.g.
     * filter3_print_print_count; NO_FILTER_PRINT_COUNT above has no repetition.
     */
    FILTER1_PRINT_PRINT_COUNT("filter1_print_print_count"),
    FILTER2_PRINT_PRINT_COUNT("filter2_print_print_count"),
    FILTER3_PRINT_PRINT_COUNT("filter3_print_print_count"),
    FILTER4_PRINT_PRINT_COUNT("filter4_print_print_count"),
    FILTER5_PRINT_PRINT_COUNT("filter5_print_print_count"),
    FILTER6_PRINT_PRINT_COUNT("filter6_print_print_count"),
    /**
     * Five QR keys with short letter codes come first, then six keyed by color words, black
     * through magenta.
     */
    QR_RD_PRINT_COUNT("qr_rd_print_count"),
    QR_LU_PRINT_COUNT("qr_lu_print_count"),
    QR_RU_PRINT_COUNT("qr_ru_print_count"),
    QR_C_PRINT_COUNT("qr_c_print_count"),
    QR_LD_PRINT_COUNT("qr_ld_print_count"),
    QR_BLACK_PRINT_COUNT("qr_black_print_count"),
    QR_RED_PRINT_COUNT("qr_red_print_count"),
    QR_YELLOW_PRINT_COUNT("qr_yellow_print_count"),
    QR_GREEN_PRINT_COUNT("qr_green_print_count"),
    QR_BLUE_PRINT_COUNT("qr_blue_print_count"),
    QR_MAGENTA_PRINT_COUNT("qr_magenta_print_count"),
    AFTER_SOUND_REC_COUNT("after_sound_rec_count"),
    SYNC_SOUND_REC_COUNT("sync_sound_rec_count"),
    /**
     * Like FCM_TOKEN_, both date keys keep their trailing underscore in the string.
     */
    SHOOT_DATE_("shoot_date_"),
    PRINT_DATE_("print_date_"),
    FC_EJECT_DATE("fc_eject_date"),
    FUNCTION("function"),
    RETRY_COUNT("retry_count"),
    DOWNLOADED_PRINT_COUNT("downloaded_print_count"),
    CONTENT_ID("content_id"),
    IS_REUPLOAD("is_reupload"),
    DOWNLOAD_PERMISSION("download_permission"),
    FLASH_SETTING("flash_setting"),
    TIMER_SETTING("timer_setting"),
    DATE_TIME("date_time"),
    BUTTON_ID("button_id"),
    FRAME_TYPE("frame_type"),
    FRAME_ID("frame_id"),
    FRAME_COUNT("frame_count"),
    /**
     * CUSTOM_FRAME is a single key, separate from the numbered CUSTOM_FRAMEn_PRINT_COUNT keys.
     */
    CUSTOM_FRAME("custom_frame"),
    IMAGE_ZOOM("image_zoom"),
    IMAGE_ROTATION("image_rotation"),
    IMAGE_FILTER("image_filter"),
    IMAGE_CORRECTION_BRT("image_correction_brt"),
    IMAGE_CORRECTION_CON("image_correction_con"),
    IMAGE_CORRECTION_SAT("image_correction_sat"),
    IMAGE_COUNT("image_count"),
    /**
     * Background keys mirror the IMAGE_ zoom, rotation, filter and correction keys and add
     * BG_IMAGE_CORRECTION_BLUR, which has no foreground counterpart.
     */
    BG_TYPE("bg_type"),
    BG_COLOR("bg_color"),
    BG_IMAGE_ZOOM("bg_image_zoom"),
    BG_IMAGE_ROTATION("bg_image_rotation"),
    BG_IMAGE_FILTER("bg_image_filter"),
    BG_IMAGE_CORRECTION_BRT("bg_image_correction_brt"),
    BG_IMAGE_CORRECTION_CON("bg_image_correction_con"),
    BG_IMAGE_CORRECTION_SAT("bg_image_correction_sat"),
    BG_IMAGE_CORRECTION_BLUR("bg_image_correction_blur"),
    LOG_COLLECTION("log_collection"),
    /**
     * FW_VERSION_BEFORE and FW_VERSION_AFTER are keys distinct from the single FW_VERSION above.
     */
    FW_VERSION_BEFORE("fw_version_before"),
    FW_VERSION_AFTER("fw_version_after"),
    FACE_COUNT("face_count"),
    SMILE_FACE_COUNT("smile_face_count"),
    /**
     * Only the key ends in an underscore, label_, unlike NotificationParameters.LABEL's plain
     * label; PHOTO_TEXT does the same with photo_text_.
     */
    LABEL("label_"),
    PHOTO_TEXT("photo_text_"),
    IMAGE_ID("image_id"),
    IMAGE_SOURCE("image_source"),
    CAMPAIGN_ID("campaign_id"),
    URL("url"),
    READ_COUNT("read_count"),
    UNREAD_COUNT("unread_count"),
    NEWS_TYPE("news_type"),
    TITLE("title"),
    RECEIVED_DATE("received_date"),
    EVENT_TYPE("event_type")
}
