/*
 * Mutable holder for one frame's data: display fields, selection and new flags, and nullable
 * strings for small and large mask and JPEG images.
 */
package com.elsadex.instaxminiplay.model

class FrameModel {
    var id = 0
    var title: String? = null
    var frame: String? = null
    var frameNumber = 0
    var frameSelected = false
    var icon: String? = null
    var maskImageSmall: String? = null
    var maskImageLarge: String? = null
    var jpegImageSmall: String? = null
    var jpegImageLarge: String? = null
    var customFrameIndex: String? = null
    var identifierName: String? = null
    var isNewFrame = false
    var frameName: String? = null
}
