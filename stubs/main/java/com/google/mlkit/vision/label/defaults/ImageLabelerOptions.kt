// Stand-in for ML Kit's default image labeler options (com.google.mlkit:image-labeling, served by
// no registry): DEFAULT_OPTIONS only.
package com.google.mlkit.vision.label.defaults

import com.google.mlkit.vision.label.ImageLabelerOptionsBase

class ImageLabelerOptions private constructor(confidenceThreshold: Float) : ImageLabelerOptionsBase(confidenceThreshold) {
    companion object {
        @JvmField
        val DEFAULT_OPTIONS = ImageLabelerOptions(0.5f)
    }
}
