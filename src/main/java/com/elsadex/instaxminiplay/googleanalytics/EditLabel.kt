/*
 * Enum of analytics labels for the image editor gesture used, rotation or expansion, or NOT_USED.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class EditLabel(val gaLabel: String){

    // [Edit] Dプリント）画面のイメージエディター画面で、矩形編集・拡大/縮小のジェスチャー操作を使ったかを確認する
    // [EDIT_ACTION] イメージエディター画面で、矩形編集・拡大/縮小のジェスチャー操作を使用状態を記録（名前重複）
    ROTATION("rotation"),
    EXPANSION("expansion"),
    NOT_USED("not_used"),

}
