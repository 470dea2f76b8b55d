/*
 * Enum mapping Bluetooth connection result states, not connected or disconnected, to analytics
 * label strings.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class BtConnectStatus(val gaLabel: String){

    // [BtConnect]　機種接続フロントスクリーンを開いてからBT接続、カスタムフレームデータ作成などを行い、ダイレクトプリントなどの撮影・編集・プリントスクリーンへアクセスする部分までをカバーするログセット。
    // [BtConnect result] BT接続の検索結果状態を判定
    NOT_CONNECT("not_connect"),
    DISCONNECT("disconnect"),

}
