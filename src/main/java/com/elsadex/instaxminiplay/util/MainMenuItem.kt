/*
 * Names the five entries a main menu can offer, in declaration order.
 */
package com.elsadex.instaxminiplay.util

enum class MainMenuItem {
    SOUND_CHEKI,
    REMOTE_MODE,
    CUSTOMIZE,
    SMART_PRINT,
    SETTINGS
}
