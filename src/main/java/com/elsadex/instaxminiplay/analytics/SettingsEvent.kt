/*
 * Defines the settings-screen analytics events, each pairing an EventCategory with a category
 * string, an event id and the action sent to Google Analytics. Depending on the method,
 * EventReporter's settings methods send either categoryID or categoryName.category as the hit
 * category, and they always send eventIdGA as the action.
 */
package com.elsadex.instaxminiplay.analytics

enum class SettingsEvent(val categoryName: EventCategory,
                         val categoryID: String,
                         action: String,
                         val eventId: String,
                         val eventIdGA: String) {

    SETTINGS_BLUETOOTH_CONNECTION_BT(EventCategory.SETTINGS,
            "Settings",
            "Settings BT Connection",
            "settings_bt_Connection_bt",
            "bt_Connection_bt"),
    SETTINGS_PRIVACY_POLICY(EventCategory.SETTINGS,
            "Settings",
            "Settings Private Policy",
            "settings_private_policy",
            "private_policy"),
    SETTINGS_FAQ(EventCategory.SETTINGS,
            "Settings",
            "Settings FAQ",
            "settings_faq",
            "faq"),
    SETTINGS_OSS(EventCategory.SETTINGS,
            "Settings",
            "Settings OSS",
            "settings_oss",
            "oss"),
    SETTINGS_INSTRUCTION_MANUAL(EventCategory.SETTINGS,
            "Settings",
            "Settings Instruction manual",
            "settings_instruction_manual",
            "instruction_manual"),
    /**
     * Unlike most constants here, categoryID is "Soundcheki_Backup", so methods that send
     * categoryID file backup and restore hits under that category instead of "Settings".
     */
    SETTINGS_SOUND_CHEKI_BACKUP(EventCategory.SETTINGS,
            "Soundcheki_Backup",
            "Sound Cheki Upload",
            "sound_cheki_upload",
            "upload"),
    SETTINGS_SOUND_CHEKI_RESTORE(EventCategory.SETTINGS,
            "Soundcheki_Backup",
            "Sound Cheki Download",
            "sound_cheki_download",
            "download"),
    SETTINGS_SOUND_CHEKI_DOWNLOAD_STATUS(EventCategory.SETTINGS,
            "Settings",
            "Button video download",
            "btn_video_download",
            "btn_video_download"),
    /**
     * Its categoryID "Install_User" differs from the other constants, so it lands in a separate
     * category when it is sent through categoryID.
     */
    SETTINGS_SOUND_CHEKI_DOWNLOAD_INSTALL_USER(
            EventCategory.SETTINGS, "Install_User",
            "For download",
            "for_download",
            "for_download"),
    SETTINGS_ANALYTICS_STATUS(
            EventCategory.SETTINGS,
            "Settings",
            "Data_getting_availability",
            "Data_getting_availability",
            "Data_getting_availability")
}
