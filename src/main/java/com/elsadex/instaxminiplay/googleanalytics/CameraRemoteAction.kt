/*
 * Enum of camera remote screen analytics events; all five share the CameraRemote category, and
 * CAPTURE_IMAGE reports its action as take_picture.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class CameraRemoteAction(val gaCategory: String, val gaAction: String) {

    // [CameraRemote] スマホ連携カメラ（CameraRemote screen）による状態を確認する
    // [CameraRemote] ライブビュー開始/プリントボタンクリック/フラッシュ設定/タイマー設定のログを記録
    START_LIVE_VIEW("CameraRemote", "start"),
    CAPTURE_IMAGE("CameraRemote", "take_picture"),
    PRINT_IMAGE("CameraRemote", "print"),
    SET_FLASH("CameraRemote", "flash_settings"),
    SET_TIMER("CameraRemote", "timer_settings"),

}
