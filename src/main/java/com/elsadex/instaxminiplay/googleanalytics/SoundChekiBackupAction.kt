/*
 * Backup actions under Soundcheki_Backup. BACKUP is sent as upload and RESTORE as download.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class SoundChekiBackupAction(val gaCategory: String, val gaAction: String) {
    BACKUP(WeldevikAnalyticsScreen.soundChekiBackupCategory, "upload"),
    RESTORE(WeldevikAnalyticsScreen.soundChekiBackupCategory, "download");
}
