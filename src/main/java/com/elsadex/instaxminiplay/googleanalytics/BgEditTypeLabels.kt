/*
 * Maps choosing a background by color or by image to analytics label strings.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class BgEditTypeLabels(val gaLabel: String){

    // [BgEdit type] 背景画編集)スクリーンで、背景の選択方法（カラー/画像）を記録
    COLOR_SELECT("color_select"),
    IMAGE_SELECT("image_select"),

}
