/*
 * Mutable holder for face and smiling-face counts, plus optional label and text lists.
 */
package com.elsadex.instaxminiplay.util.mlkit

import java.util.ArrayList

/**
 * Counts start at zero, and both lists stay null unless set.
 */
data class ImageAnalysisResult(
    var faceCount: Int = 0,
    var smileFaceCount: Int = 0,
    var labels: ArrayList<String>? = null,
    var photoText: ArrayList<String>? = null
)
