/*
 * Names the actions for setting a frame on each of three shortcut buttons, under the Shortcut
 * category with the button number in the action.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class ShortcutAction(val gaCategory: String, val gaAction: String) {
    BUTTON1_FRAME_SET(WeldevikAnalyticsScreen.shortcutCategory, "frame_1_set"),
    BUTTON2_FRAME_SET(WeldevikAnalyticsScreen.shortcutCategory, "frame_2_set"),
    BUTTON3_FRAME_SET(WeldevikAnalyticsScreen.shortcutCategory, "frame_3_set");
}
