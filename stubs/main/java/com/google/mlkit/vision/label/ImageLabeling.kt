// Stand-in for ML Kit image labeling (com.google.mlkit:image-labeling, served by no registry): the
// client the app calls. No model is bundled, so the labeler finds no labels.
package com.google.mlkit.vision.label

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

/** Options for a labeler (the app only passes the default ones). */
open class ImageLabelerOptionsBase(val confidenceThreshold: Float)

class ImageLabel(val text: String, val confidence: Float)

class ImageLabeler internal constructor(val options: ImageLabelerOptionsBase) : Closeable {
    fun process(image: InputImage): Task<List<ImageLabel>> = Tasks.forResult(emptyList())
    override fun close() {}
}

object ImageLabeling {
    @JvmStatic
    fun getClient(options: ImageLabelerOptionsBase) = ImageLabeler(options)
}
