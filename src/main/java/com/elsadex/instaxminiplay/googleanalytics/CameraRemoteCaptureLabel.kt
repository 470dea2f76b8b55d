package com.elsadex.instaxminiplay.googleanalytics

enum class CameraRemoteCaptureLabel(val gaLabel: String){

    // [CameraRemote capture] スマホ連携カメラ（CameraRemote screen）でのキャプチャ後の状態を記録する
    // [CameraRemote capture] プリントボタンクリック/キャンセル/失敗時のログを記録
    PRINT("print"),
    CANCEL("cancel"),
    /**
     * Sends "failure", not "failed"; the label differs from the name.
     */
    FAILED("failure"),

}
