package com.elsadex.instaxminiplay.model

/**
 * Both colour defaults of -1 equal 0xFFFFFFFF, opaque white, matching the default colour name.
 */
data class BgColorProperties(
    /** Current Background Color */
    var currentBgColorWithHSB: Int = -1,

    /** Set Original Background Color */
    var originalBgColor: Int = -1,

    /** Color Hue */
    var colorHue: Float = 0F,

    /** Color Saturation */
    var colorSaturation: Float = 0F,

    /** Color Brightness */
    var colorBrightness: Float = 0F,
    var selectedColorName: String = "white"

)
