// Stand-in for ML Kit's Chinese text recognizer options (com.google.mlkit:text-recognition-chinese,
// served by no registry). Without the Chinese model, the served recognizer reads with the Latin one.
package com.google.mlkit.vision.text.chinese

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

class ChineseTextRecognizerOptions private constructor() :
    TextRecognizerOptionsInterface by TextRecognizerOptions.DEFAULT_OPTIONS {
    class Builder {
        fun build() = ChineseTextRecognizerOptions()
    }
}
