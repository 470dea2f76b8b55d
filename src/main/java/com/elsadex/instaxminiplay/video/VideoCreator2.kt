/*
 * Turns a photo and an audio file into an MP4 clip. createVideo pastes the photo onto a frame
 * image from assets and saves the result as a temporary JPEG. It then runs one FFmpeg command that
 * loops that still image over the audio. Progress and outcome go to the supplied VideoCallback as
 * error codes rather than thrown exceptions.
 */
package com.elsadex.instaxminiplay.video

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.arthenica.mobileffmpeg.FFmpeg
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.File
import java.io.IOException

class VideoCreator2(private val context: Context) {

  /**
   * FFmpeg.execute blocks, so each callback fires on the thread that called createVideo.
   */
  fun createVideo(
    foregroundImage1: Bitmap?,
    audioFile: File?,
    outputVideoFile: File?,
    duration: String,
    callback: VideoCallback
  ) {
    try {
      callback.onStart()

      // Video maker
      val backgroundFrame = loadBackgroundFrame(this.context)
      if (backgroundFrame == null) {
        callback.onError(1033, "VIDEO_CREATION_FAILED")
        return
      }

      // A missing photo throws here and is reported by the outer catch
      val overlayedBitmap = overlayBitmap(backgroundFrame, foregroundImage1!!)

      val tempImageFile = AppUtils.getTempFile("temp_image.jpg")

      AppUtils.saveBitmapAsJpeg(overlayedBitmap, tempImageFile)

      // Arguments are split on spaces, so each append must end or begin with a space to keep
      // tokens apart.
      val commend = StringBuilder()
      commend.append("-y ")

      // The looped JPEG is input 1 at 1 fps, and the audio is input 2.
      commend.append("-loop ")
      commend.append("1 ")
      commend.append("-r ")
      commend.append("1 ")
      commend.append("-i ")
      commend.append(tempImageFile?.canonicalPath)

      commend.append(" -i ")
      commend.append(audioFile?.canonicalPath)

      commend.append(" -acodec ")
      commend.append("aac ")

      commend.append("-vcodec ")
      commend.append("h264 ")

      val resText = "896x1440"
      commend.append("-s ")
      commend.append("${resText} ")


      commend.append("-pix_fmt ")
      commend.append("yuv420p ")

      commend.append("-b:a ")
      commend.append("32k ")

      // -t caps length: a duration of "15" gives a 15-second file even though the image loops
      // endlessly.
      commend.append("-t ")
      commend.append(duration)
      commend.append(" -f ")

      commend.append("mp4 ")

      // Coming after the inputs, this -r sets the output rate to 2 fps.
      commend.append("-r ")
      commend.append("2 ")

      commend.append(outputVideoFile?.canonicalPath)

      try {
        val rc: Int = FFmpeg.execute(commend.toString())
        when (rc) {
          0 -> {
            callback.onSuccess()
          }
          // 255: execution was cancelled
          255 -> {
            callback.onError(1036, "VIDEO_CREATION_FAILED")
          }
          else -> {
            callback.onError(1033, "VIDEO_CREATION_FAILED")
          }
        }
      } catch (exp: Exception) {
        exp.printStackTrace()
        callback.onError(1033, "VIDEO_CREATION_FAILED")
      }
    } catch (e: Exception) {
      e.printStackTrace()
      callback.onError(1033, "VIDEO_CREATION_FAILED")
    }

  }

  private fun overlayBitmap(background: Bitmap, photo: Bitmap): Bitmap {
    try {
      // Forces the photo to 576x768 unfiltered, whatever its aspect ratio.
      val newPhoto = Bitmap.createScaledBitmap(photo, 576, 768, false)

      val bmOverlay = Bitmap.createBitmap(background.width, background.height, background.config)
      val canvas = Canvas(bmOverlay)
      canvas.drawBitmap(background, 0f,0f, null)
      // The photo covers x 160–736 and y 268–1036; an 896-px-wide frame leaves 160 px on each
      // side.
      canvas.drawBitmap(newPhoto, 160f, 268f, null)
      return bmOverlay
    } catch (e: Exception) {
      e.printStackTrace()
    }
    // The thrown NullPointerException lands in createVideo's outer catch as error 1033.
    throw NullPointerException()
  }

  private fun loadBackgroundFrame(context: Context): Bitmap? {
    val assetManager: AssetManager = context.assets
    try {
      val ims = assetManager.open("video_background_frame.png")
      // decodeStream can return null for undecodable data, which createVideo treats like a missing
      // asset.
      return ims.use { BitmapFactory.decodeStream(it) }
    } catch (e: IOException) {
      e.printStackTrace()
    }
    return null
  }
}
