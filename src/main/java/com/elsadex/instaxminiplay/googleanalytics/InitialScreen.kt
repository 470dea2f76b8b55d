/*
 * Names the first-run analytics actions, each with the INITIAL_SCREEN category and its own action
 * string for image access, terms, walkthrough or Bluetooth connection.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class InitialScreen(val gaCategory: String, val gaAction: String) {
    ALLOW_IMAGE_ACCESS(WeldevikAnalyticsScreen.initialScreenCategory, "image_access"),
    ACCEPT_TERMS(WeldevikAnalyticsScreen.initialScreenCategory, "terms"),
    VIEW_WALKTHROUGH(WeldevikAnalyticsScreen.initialScreenCategory, "walkthrough"),
    START_BT_CONNECTION(WeldevikAnalyticsScreen.initialScreenCategory, "bt_connect");
}
