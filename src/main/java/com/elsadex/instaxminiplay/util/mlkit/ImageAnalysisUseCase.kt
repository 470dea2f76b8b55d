/*
 * Runs three ML Kit analyses on one image read from a Uri (face and smile detection, image
 * labeling and text recognition) and merges their results into a single ImageAnalysisResult.
 * invoke decodes the image once and starts the three detectors concurrently inside coroutineScope.
 * It waits for all of them, then getImageAnalysisResult copies the outputs into a new result
 * object. Each detector client is closed by use once its task finishes. If any detector throws,
 * coroutineScope cancels the others and the exception reaches the caller.
 */
package com.elsadex.instaxminiplay.util.mlkit

import android.content.Context
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.label.ImageLabeling
import com.google.mlkit.vision.label.defaults.ImageLabelerOptions
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions
import com.google.mlkit.vision.text.devanagari.DevanagariTextRecognizerOptions
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await

class ImageAnalysisUseCase(
    private val imageUri: Uri,
    private val context: Context
) {
    /**
     * Returns the total number of faces first and the number of smiling faces second.
     */
    private suspend fun detectFaceAndSmile(inputImage: InputImage): Pair<Int, Int> {
        //顔検出結果
        var faceCount = 0
        var smileFaceCount = 0
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()
        val result = FaceDetection.getClient(options).use { it.process(inputImage).await() }
        //顔の数
        faceCount = result.size
        //笑顔指数が0.7を超えたら笑顔としてカウントする
        result.forEach { face ->
            if ((face.smilingProbability
                    ?: 0.0F) > 0.7
            )
                smileFaceCount++
        }
        return Pair(faceCount, smileFaceCount)
    }

    private suspend fun detectLabels(inputImage: InputImage): ArrayList<String> {
        //画像ラベル
        val result = ImageLabeling.getClient(ImageLabelerOptions.DEFAULT_OPTIONS).use { it.process(inputImage).await() }
        val resultList = ArrayList<String>()
        // Labels are kept in the order the labeler returns them, and the loop stops at 10 entries.
        for (i in result) {
            // Each entry is the label text, an underscore, and its confidence rounded up, e.g.
            // confidence 0.8731 gives "Dog_0.88".
            resultList.add("${i.text}_${roundUp(i.confidence)}")
            // 10個まで表示する
            if (resultList.size == 10) break
        }
        return resultList
    }

    private suspend fun detectText(inputImage: InputImage): ArrayList<String> {
        //写真テキスト
        val resultList = ArrayList<String>()
        //モデルのダウンロード中に失敗した時の例外処理は未実装
        val textRecognizer: TextRecognizer = when (Locale.getDefault().language) {
            "ja" -> TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())
            "hi", "mr", "ne", "sa" -> TextRecognition.getClient(DevanagariTextRecognizerOptions.Builder().build())
            "ko" -> TextRecognition.getClient(KoreanTextRecognizerOptions.Builder().build())
            "zh" -> TextRecognition.getClient(ChineseTextRecognizerOptions.Builder().build())
            else -> TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        }
        val imageText = textRecognizer.use { it.process(inputImage).await() }
        for (text in imageText.textBlocks) {
            // Line breaks inside a block become spaces so each block fits on one line, and at most
            // the first three blocks are kept.
            resultList.add(text.text.replace("\n", " "))
            // 3個まで表示する
            if (resultList.size == 3) break
        }
        return resultList
    }

    private fun getImageAnalysisResult(
        faceAndSmileCount: Pair<Int, Int>?,
        imageLabels: ArrayList<String>?,
        imageText: ArrayList<String>?
    ): ImageAnalysisResult {
        val result = ImageAnalysisResult()
        // A null pair leaves both counts at ImageAnalysisResult's own defaults, while the two
        // lists are assigned even when null.
        faceAndSmileCount?.let {
            result.faceCount = it.first
            result.smileFaceCount = it.second
        }
        result.labels = imageLabels
        result.photoText = imageText
        return result
    }

    //数値を小数点第2位に丸め、文字列（String）で返却する
    private fun roundUp(value: Float): String {
        // US symbols force a dot as the decimal separator on every device locale; "#.##" drops
        // trailing zeros, so 0.5 gives "0.5".
        val symbols = DecimalFormatSymbols(Locale.US)
        return DecimalFormat("#.##", symbols).apply {
            // UP rounds away from zero at the second decimal, so 0.123 becomes "0.13".
            roundingMode = RoundingMode.UP
        }.format(value)
    }

    suspend operator fun invoke(): ImageAnalysisResult = coroutineScope {
        //ML Kitで画像の解析結果を取得する
        val result = InputImage.fromFilePath(context, imageUri).let { image ->
            val faceAndSmile = async { detectFaceAndSmile(image) }
            val imgLabels = async { detectLabels(image) }
            val photoText = async { detectText(image) }
            // All three tasks are already running, so the order of the awaits does not change the
            // total time.
            getImageAnalysisResult(faceAndSmile.await(), imgLabels.await(), photoText.await())
        }
        return@coroutineScope result
    }
}
