/*
 * Enum of analytics labels naming which color correction slider was used, with NOT_USED when none
 * was.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class CorrectionLabel(val gaLabel: String){

    // [Correction] Dプリント）画面のイメージエディター画面で、画像の色調補正の明るさ・コントラスト・彩度の状態を確認する
    // [CORRECTION_TYPE] 各補正スライダーを使用したかどうかをスライダーの名前で判別
    BRIGHTNESS("brightness"),
    CONTRAST("contrast"),
    SATURATION("saturation"),
    BLUR("blur"),
    NOT_USED("not_used"),

}
