// Stand-in for ML Kit's Japanese text recognizer options (com.google.mlkit:text-recognition-japanese,
// served by no registry). Without the Japanese model, the served recognizer reads with the Latin one.
package com.google.mlkit.vision.text.japanese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class JapaneseTextRecognizerOptions private constructor() :
    TextRecognizerOptionsInterface by TextRecognizerOptions.DEFAULT_OPTIONS {
    class Builder {
        fun build() = JapaneseTextRecognizerOptions()
    }
}
