/*
 * Enum of custom frame creation and deletion analytics events, both under the CustomFrame
 * category.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class CustomFrameAction(val gaCategory: String, val gaAction: String){

    // [CustomFrame] カスタムフレームの作成・削除を行う
    // [CustomFrame] オリジナルカスタムフレームの作成・削除時のログを記録
    CREATION("CustomFrame", "creation"),
    DELETION("CustomFrame", "deletion"),

}
