// Stand-in for ML Kit's Korean text recognizer options (com.google.mlkit:text-recognition-korean,
// served by no registry). Without the Korean model, the served recognizer reads with the Latin one.
package com.google.mlkit.vision.text.korean

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class KoreanTextRecognizerOptions private constructor() :
    TextRecognizerOptionsInterface by TextRecognizerOptions.DEFAULT_OPTIONS {
    class Builder {
        fun build() = KoreanTextRecognizerOptions()
    }
}
