/*
 * Background edit counterpart of the editor gesture labels, where ZOOM reports the label zoom.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class EditLabelBGEdit(val gaLabel: String){

    // [BgEdit] 背景画編集)スクリーンで、矩形編集・拡大/縮小のジェスチャー操作を使ったかを確認する
    // [EDIT_ACTION]  イメージエディター画面で、矩形編集・拡大/縮小のジェスチャー操作を使用状態を記録
    ROTATION("rotation"),
    ZOOM("zoom"),
    NOT_USED("not_used"),

}
