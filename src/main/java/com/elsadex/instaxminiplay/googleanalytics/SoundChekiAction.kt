/*
 * Enumerates the SoundCheki analytics actions under one category, covering preview, upload,
 * deletion, re-upload requests, video downloads and download-option choices.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class SoundChekiAction(val gaCategory: String, val gaAction: String) {
    PREVIEW(WeldevikAnalyticsScreen.soundChekiCategory, "preview"),
    UPLOAD(WeldevikAnalyticsScreen.soundChekiCategory, "upload"),
    DELETE(WeldevikAnalyticsScreen.soundChekiCategory, "delete"),
    /**
     * REUPLOAD and DOWNLOAD_VIDEO_START send action strings unlike their entry names, so match
     * reports by the string, not the name.
     */
    REUPLOAD(WeldevikAnalyticsScreen.soundChekiCategory, "re_upload_request"),
    DOWNLOAD_VIDEO_START(WeldevikAnalyticsScreen.soundChekiCategory, "app_start_video_download"),
    UPLOAD_DOWNLOAD_STATUS(WeldevikAnalyticsScreen.soundChekiCategory, "upload_download_status"),
    EXISTING_SOUNDCHEKI_DOWNLOAD_SETTINGS(WeldevikAnalyticsScreen.soundChekiCategory, "uploaded_cheki_download_option_select");
}
