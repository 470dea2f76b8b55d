/*
 * Lists seven analytics events; every one has category SOUND_CHEKI and category id SoundCheki.
 * Each constant also carries a label, an eventId and a second identifier, eventIdGa. Callers read
 * these fields from the constant.
 */
package com.elsadex.instaxminiplay.analytics

/**
 * In the last three constants eventId and eventIdGa are identical. In the first four, eventIdGa is
 * a shorter form without the soundcheki prefix.
 */
enum class AnalyticsEvent (val category : EventCategory, val categoryId: String, action: String, val eventId: String, val eventIdGa : String) {
    /**
     * Sound Cheki preview
     */
    SOUND_CHEKI_PREVIEW(EventCategory.SOUND_CHEKI,"SoundCheki", "Sound Cheki preview", "soundcheki_preview", "preview"),

    /**
     * Sound Cheki view upload
     */
    SOUND_CHEKI_VIEW_UPLOAD(EventCategory.SOUND_CHEKI,"SoundCheki", "Sound Cheki view upload", "soundcheki_upload", "upload"),

    /**
     * Data deleted
     */
    DATA_DELETED(EventCategory.SOUND_CHEKI,"SoundCheki", "Data deleted", "soundcheki_delete", "delete"),

    /**
     *  Data reupload request
     */
    RE_UPLOAD_REQUEST(EventCategory.SOUND_CHEKI,"SoundCheki", "Data reupload request", "soundcheki_re_upload_request", "re_upload_request"),

    /**
     * App start video download
     */
    SOUND_CHEKI_VIDEO_DOWNLOAD_START(EventCategory.SOUND_CHEKI,"SoundCheki", "App start video download", "app_start_video_download", "app_start_video_download"),

    /**
     * Upload Download status
     */
    SOUND_CHEKI_DOWNLOAD_STATUS(EventCategory.SOUND_CHEKI,"SoundCheki", "Upload Download status", "upload_download_status", "upload_download_status"),

    /**
     * Uploaded Cheki Download Option Select
     */
    V2_SOUND_CHEKI_DOWNLOAD_STATUS_UPDATE(EventCategory.SOUND_CHEKI,"SoundCheki", "Uploaded Cheki Download Option Select", "uploaded_cheki_download_option_select", "uploaded_cheki_download_option_select");
}
