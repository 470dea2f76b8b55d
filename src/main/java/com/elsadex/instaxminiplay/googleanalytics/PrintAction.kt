/*
 * Pairs the Print category with an action string reused from the DirectPrint and CameraRemote
 * category constants.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class PrintAction(val gaCategory: String, val gaAction: String) {
    DIRECT_PRINT(WeldevikAnalyticsScreen.printCategory, WeldevikAnalyticsScreen.directPrintCategory),
    CAMERA_REMOTE(WeldevikAnalyticsScreen.printCategory, WeldevikAnalyticsScreen.cameraRemoteCategory);
}
