// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, served by no registry): the
// options and client the app calls. No model is bundled, so the detector finds no faces.
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.io.Closeable

class FaceDetectorOptions private constructor(val performanceMode: Int, val classificationMode: Int) {
    class Builder {
        private var performanceMode = PERFORMANCE_MODE_FAST
        private var classificationMode = CLASSIFICATION_MODE_NONE
        fun setPerformanceMode(mode: Int) = apply { performanceMode = mode }
        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }
        fun build() = FaceDetectorOptions(performanceMode, classificationMode)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val PERFORMANCE_MODE_ACCURATE = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
    }
}

/** A detected face; smilingProbability is null unless classification was asked for. */
class Face(val smilingProbability: Float?)

class FaceDetector internal constructor(val options: FaceDetectorOptions) : Closeable {
    fun process(image: InputImage): Task<List<Face>> = Tasks.forResult(emptyList())
    override fun close() {}
}

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}
