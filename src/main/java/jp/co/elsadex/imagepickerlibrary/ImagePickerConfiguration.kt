/*
 * A Serializable set of display options that ImagePickerFragment and its adapters read. Colors are
 * ARGB ints, and column is a count of grid columns.
 */
package jp.co.elsadex.imagepickerlibrary

import java.io.Serializable

class ImagePickerConfiguration : Serializable {
    var column = 4
    var spacing = 8
    var borderWidth : Int = 0
    var borderColor : Int = 0
    var cornerRadius : Int = 0
    var backgroundColor : Int = 0xffffffff.toInt()
    var textColor : Int = 0xff000000.toInt()
    var selectionIndicator : Int = R.drawable.indicator
    var showAlbumDetailsFlipControl = true
    var flipControlIndicator : Int = R.drawable.fab_indicator
    var flipControlColor : Int = 0xff00ff00.toInt()
    var fadeImageOnSelection = true
}
