/*
 * Pairs each screen with a category string; only PRINT_GALLERY keeps its underscore.
 */
package com.elsadex.instaxminiplay.analytics

enum class AnalyticsScreen(val category: String) {
    SOUND_CHEKI("SOUNDCHEKI"),
    CAMERA_REMOTE("CAMERAREMOTE"),
    SHORTCUT("SHORTCUT"),
    DIRECT_PRINT("DIRECTPRINT"),
    PRINT_GALLERY("PRINT_GALLERY"),
    SETTINGS("SETTINGS")
}
