/*
 * Enum of Bluetooth connection analytics events; every constant shares the BT_CONNECT category and
 * differs only in its action string.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class BtConnect(val gaCategory: String, val gaAction: String) {

    // [BtConnect] 機種接続フロントスクリーンを開いてからBT接続、カスタムフレームデータ作成などを行い、ダイレクトプリントなどの撮影・編集・プリントスクリーンへアクセスする部分までをカバーするログセット。
    // [BtConnect] BT接続検索/近くにある機種一覧/選択した機種接続/接続状態保持・切断のログを記録
    SEARCH("BT_CONNECT", "search"),
    RESULT("BT_CONNECT", "result"),
    CONNECT("BT_CONNECT", "connect"),
    MACHINE_DISCONNECT("BT_CONNECT", "machine_disconnect"),

}
