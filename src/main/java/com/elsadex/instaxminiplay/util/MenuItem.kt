/*
 * Lists seven menu item constants, whose ordinals follow declaration order.
 */
package com.elsadex.instaxminiplay.util

enum class MenuItem {
    SOUND_CHEKI,
    REMOTE_MODE,
    CUSTOMIZE,
    SMART_PRINT,
    PRINT_GALLERY,
    SETTINGS,
    NOTIFICATION
}
