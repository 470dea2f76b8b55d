/*
 * Enum of direct print analytics events under the DirectPrint category; PICK_IMAGE reports its
 * action as image_pick_from_library.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class DirectPrintAction(val gaCategory: String, val gaAction: String) {

    // [DirectPrint] いろいろなアクションを起こす
    // [DirectPrint] 画像選択/編集/補正/フィルター/プリントのログを記録
    PICK_IMAGE("DirectPrint", "image_pick_from_library"),
    PRINT("DirectPrint", "print"),
    EDIT("DirectPrint", "edit"),
    CORRECTION("DirectPrint", "correction"),
    FILTER("DirectPrint", "filter"),

}
