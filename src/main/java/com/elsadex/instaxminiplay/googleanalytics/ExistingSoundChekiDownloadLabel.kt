/*
 * Maps success or failure of a sound information download to analytics label strings.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class ExistingSoundChekiDownloadLabel(val gaLabel: String){

    // [チェキサウンドの既存サウンドダウンロード]画面遷移を記録し、ダウンロードの実行状態を記録する
    // [SOUND_DOWNLOAD] サウンド情報ダウンロードの成功/失敗を記録
    DOWNLOAD_OK("download_OK"),
    DOWNLOAD_NG("download_NG"),

}
