/*
 * Enum of analytics labels for the chosen filter type, with NOT_USED when no filter was applied.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class FilterLabel(val gaLabel: String){

    // [Filter] Dプリント）画面のイメージエディター画面で、フィルター処理を適用するかを確認する
    // [FILTER_TYPE] 選択されたフィルタータイプを記録
    MONOCHROME("monochrome"),
    SEPIA("sepia"),
    AUTO("auto"),
    NOT_USED("not_used"),

}
