/*
 * Pairs each event constant with the snake_case string in eventName. Nearly every string is the
 * constant's name lowercased, but two are not, so code should read eventName instead of
 * lowercasing name, which would give wrong keys for those two.
 */
package com.elsadex.instaxminiplay.analytics

/**
 * Types of events logged
 */
enum class GAEvents(val eventName: String) {
    /**
     * eventName is fixed per constant, so renaming or reordering constants changes name and
     * ordinal but leaves the logged strings unchanged.
     */
    APP_START("app_start"),
    /**
     * The string is plural, app_permissions, although the constant is singular.
     */
    APP_PERMISSION("app_permissions"),
    APP_SETTINGS("app_settings"),
    BT_SEARCH("bt_search"),
    BT_CONNECT_SUCCESS("bt_connect_success"),
    BT_CONNECT_FAILURE("bt_connect_failure"),
    BT_DISCONNECT("bt_disconnect"),
    CAMERA_SUBTOTAL_1("camera_subtotal_1"),
    CAMERA_SUBTOTAL_2("camera_subtotal_2"),
    CAMERA_DATE("camera_date"),
    PRINT_FAILURE("print_failure"),
    UPLOAD_FAILURE("upload_failure"),
    DOWNLOAD_FAILURE("download_failure"),
    DOWNLOAD_CANCEL("download_cancel"),
    SOUND_VIEW("sound_view"),
    SOUND_PLAY("sound_play"),
    SOUND_DELETE_SUCCESS("sound_delete_success"),
    SOUND_DELETE_FAILURE("sound_delete_failure"),
    SOUND_UPLOAD_SUCCESS("sound_upload_success"),
    SOUND_DOWNLOAD_SUCCESS("sound_download_success"),
    /**
     * Like the other entries, these strings are the constant names lowercased and keep the
     * underscores.
     */
    REMOTE_SHOOT_SHOOT("remote_shoot_shoot"),
    REMOTE_SHOOT_PRINT_SUCCESS("remote_shoot_print_success"),
    SHORTCUT_VIEW("shortcut_view"),
    SHORTCUT_SET_SUCCESS("shortcut_set_success"),
    SHORTCUT_SET_FAILURE("shortcut_set_failure"),
    SHORTCUT_CUSTOM_ADD("shortcut_custom_add"),
    SHORTCUT_CUSTOM_DELETE("shortcut_custom_delete"),
    DIRECT_PRINT_PRINT_SUCCESS("direct_print_print_success"),
    IMAGE_TRANSFER_VIEW("image_transfer_view"),
    IMAGE_TRANSFER_RECEIVE("image_transfer_receive"),
    IMAGE_TRANSFER_PRINT_SUCCESS("image_transfer_print_success"),
    IMAGE_TRANSFER_SAVE("image_transfer_save"),
    IMAGE_TRANSFER_DELETE("image_transfer_delete"),
    IMAGE_TRANSFER_SEND_UP("image_transfer_send_up"),
    SETTINGS_RESTORE_DATA("settings_restore_data"),
    SETTINGS_BACKUP_DATA("settings_backup_data"),
    SETTINGS_DOWNLOAD("settings_download"),
    SETTINGS_FAQ("settings_faq"),
    SETTINGS_MANUAL("settings_manual"),
    SETTINGS_PRIVACY("settings_privacy"),
    /**
     * DIRECTPRINT_PRINT has no underscore between direct and print, so it is a different key from
     * DIRECT_PRINT_PRINT_SUCCESS above.
     */
    DIRECTPRINT_PRINT("directprint_print"),
    LIVEVIEW_TAKE_PICTURE("liveview_take_picture"),
    LIVEVIEW_PRINT("liveview_print"),
    SOUNDCHEKI_UPLOAD("soundcheki_upload"),
    BT_CONNECT_SUCCESS_COLOR("bt_connect_success_color"),
    SETTINGS_FW_UPDATE_SUCCESS("settings_fw_update_success"),
    /**
     * Logged as notification_open, not notification_opened, despite the constant's name.
     */
    NOTIFICATION_OPENED("notification_open"),
    PRINT_IMAGE("print_image"),
    INAPPMSG_VIEW("inappmsg_view"),
    INAPPMSG_OPEN_LINK("inappmsg_open_link"),
    INAPPMSG_DISMISS("inappmsg_dismiss"),
    NEWS_VIEW("news_view"),
    NEWS_VIEW_ITEM("news_view_item"),
    NEWS_OPEN_LINK("news_open_link")
}
