/*
 * Enum mapping the start and the close of a Bluetooth search to analytics label strings.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class BtSearchStatus(val gaLabel: String){

    // [BtConnect]　機種接続フロントスクリーンを開いてからBT接続、カスタムフレームデータ作成などを行い、ダイレクトプリントなどの撮影・編集・プリントスクリーンへアクセスする部分までをカバーするログセット。
    // [BtConnect search] BT接続の検索状態を判定（検索開始、終了）
    SEARCH("search"),
    CLOSE("close"),

}
