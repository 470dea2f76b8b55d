/*
 * Maps enabling or disabling the download setting to analytics label strings.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class DownloadActionLabel(val gaLabel: String) {

    // [DOWNLOAD_SWITCH] ダウンロード設定の有効/無効を記録
    ENABLE("enable"),
    DISABLE("disable"),

}
