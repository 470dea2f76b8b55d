/*
 * Lists the settings-screen analytics actions, all under the Settings category.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class SettingsAction(val gaCategory: String, val gaAction: String) {
    /**
     * Action strings are sent exactly as written, so the mixed case in bt_Connection_bt and
     * Data_getting_availability is part of the value and must not be normalized.
     */
    BTC_CONNECTION(WeldevikAnalyticsScreen.settingsCategory, "bt_Connection_bt"),
    VIEW_PRIVACY_POLICY(WeldevikAnalyticsScreen.settingsCategory, "private_policy"),
    VIEW_FAQ(WeldevikAnalyticsScreen.settingsCategory, "faq"),
    VIEW_OSS(WeldevikAnalyticsScreen.settingsCategory, "oss"),
    VIEW_INSTRUCTION_MANUAL(WeldevikAnalyticsScreen.settingsCategory, "instruction_manual"),
    SET_SOUNDCHEKI_DOWNLOAD_OPTION(WeldevikAnalyticsScreen.settingsCategory, "btn_video_download"),
    SET_ANALYTICS_COLLECTION_OPTION(WeldevikAnalyticsScreen.settingsCategory, "Data_getting_availability");
}
