/*
 * Holds the category strings that most action enums in this package use, plus a screen enum whose
 * entries reuse them.
 */
package com.elsadex.instaxminiplay.googleanalytics

/**
 * The entries read companion values while the enum is still being built. Because each is a const
 * val, its value is fixed at compile time and does not need the companion to be initialized, so
 * the warning is suppressed.
 */
@Suppress("UNINITIALIZED_ENUM_COMPANION")
enum class WeldevikAnalyticsScreen(val category: String) {
    /**
     * This literal equals soundChekiCategory; the two must stay equal.
     */
    SOUND_CHEKI("SoundCheki"),
    LIVE_VIEW(WeldevikAnalyticsScreen.cameraRemoteCategory),
    SHORTCUT(WeldevikAnalyticsScreen.shortcutCategory),
    DIRECT_PRINT(WeldevikAnalyticsScreen.directPrintCategory),
    SETTINGS(WeldevikAnalyticsScreen.settingsCategory);

    companion object {
        const val customFrameCategory: String = "CustomFrame"
        const val cameraRemoteCategory: String = "CameraRemote"
        const val btConnectCategory: String = "BT_CONNECT"
        const val installUserCategory: String = "Install_User"
        const val initialScreenCategory: String = "INITIAL_SCREEN"
        const val printGalleryCategory: String = "PRINT_GALLERY"
        const val printCategory: String = "Print"
        const val directPrintCategory: String = "DirectPrint"
        const val soundChekiCategory: String = "SoundCheki"
        const val settingsCategory: String = "Settings"
        const val shortcutCategory: String = "Shortcut"
        const val soundChekiBackupCategory: String = "Soundcheki_Backup"
        const val imageDownloadCategory: String = "image_download"
    }
}
