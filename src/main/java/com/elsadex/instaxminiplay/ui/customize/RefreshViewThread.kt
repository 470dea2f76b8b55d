/*
 * Turns a frame bitmap into a set of preview, mask and color images on a background thread, then
 * registers the new frame on the UI thread. The input's alpha channel becomes an opaque grayscale
 * mask and its color channels become an opaque color image. Both are scaled to 600x800 and 240x320
 * and written through the fragment's saveData under one time-based identifier. The UI step builds
 * a FrameModel whose paths must match the saved file names, stores it in the database, reloads and
 * scrolls the frame list, and dismisses both dialogs.
 */
package com.elsadex.instaxminiplay.ui.customize

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.model.FrameModel
import com.elsadex.instaxminiplay.util.AppUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar
import kotlin.jvm.internal.Ref

class RefreshViewThread(
    private val input: Bitmap,
    private val fragment: CustomizeFragment,
    private val dialogBox: Dialog,
    private val progressIndicator: Ref.ObjectRef<Dialog?>,
) : Thread() {
    override fun run() {
        var uiBitmap: Bitmap? = null
        var uiFrameBitmap: Bitmap? = null
        var maskLargeBit: Bitmap? = null
        var jpegLargeBit: Bitmap? = null
        var jpegSmallBit: Bitmap? = null
        var maskSmallBit: Bitmap? = null
        // Both copies are mutable ARGB_8888 so setPixel works on them; the mask copy is read at
        // each position before it is overwritten there, so the color copy still gets the input's
        // original channels.
        uiFrameBitmap = input.copy(Bitmap.Config.ARGB_8888, true)
        jpegLargeBit = input.copy(Bitmap.Config.ARGB_8888, true)
        // Split the input into an opaque grayscale mask (from alpha) and an opaque color image
        for (x in 0 until uiFrameBitmap!!.width) {
            for (y in 0 until uiFrameBitmap!!.height) {
                val currentPixel = uiFrameBitmap!!.getPixel(x, y)
                val blue = Color.blue(currentPixel)
                val green = Color.green(currentPixel)
                val red = Color.red(currentPixel)
                val alpha = Color.alpha(currentPixel)
                // Example: a pixel with alpha 128 and color (200, 10, 10) becomes gray (128, 128,
                // 128) in the mask and opaque (200, 10, 10) in the color image, so transparency
                // survives only in the mask.
                uiFrameBitmap!!.setPixel(
                    x,
                    y,
                    Color.argb(
                        255,
                        alpha,
                        alpha,
                        alpha
                    )
                )
                jpegLargeBit!!.setPixel(
                    x,
                    y,
                    Color.argb(
                        255,
                        red,
                        green,
                        blue
                    )
                )
            }
        }
        val bitmapAsByteArrayMaskLarge = ByteArrayOutputStream()
        val bitmapAsByteArrayImageLarge = ByteArrayOutputStream()
        uiFrameBitmap!!.compress(
            Bitmap.CompressFormat.JPEG, 100,
            bitmapAsByteArrayMaskLarge
        )
        jpegLargeBit!!.compress(
            Bitmap.CompressFormat.JPEG, 100,
            bitmapAsByteArrayImageLarge
        )
        uiBitmap = Bitmap.createScaledBitmap(input, 600, 800, true)
        maskLargeBit = Bitmap.createScaledBitmap(uiFrameBitmap!!, 600, 800, true)
        jpegLargeBit = Bitmap.createScaledBitmap(jpegLargeBit!!, 600, 800, true)
        // The small versions are scaled down from the already scaled 600x800 bitmaps, not from the
        // input.
        maskSmallBit = Bitmap.createScaledBitmap(maskLargeBit!!, 240, 320, true)
        jpegSmallBit = Bitmap.createScaledBitmap(jpegLargeBit!!, 240, 320, true)
        // The current time as Date.toString text becomes the directory key, title and database
        // identifier for every file of this frame.
        val identifier = Calendar.getInstance().time.toString()
        for (i in 0..5) {
            val name: String
            val bitmap: Bitmap
            // The else branch is never reached for 0..5; it only lets the compiler see that name
            // and bitmap are always assigned.
            when (i) {
                0 -> {
                    name = "ui_preview.png"
                    bitmap = uiBitmap!!
                }

                // The preview and the button icon are both written from the same 600x800 scaled
                // input.
                1 -> {
                    name = "ui_frame_button.png"
                    bitmap = uiBitmap!!
                }

                2 -> {
                    name = "frame_mask_large.jpg"
                    bitmap = maskLargeBit!!
                }

                3 -> {
                    name = "frame_image_large.jpg"
                    bitmap = jpegLargeBit!!
                }

                4 -> {
                    name = "frame_mask_small.jpg"
                    bitmap = maskSmallBit!!
                }

                5 -> {
                    name = "frame_image_small.jpg"
                    bitmap = jpegSmallBit!!
                }

                else -> continue
            }
            // These names must match the file names used to build the FrameModel paths below.
            fragment.saveData(name,bitmap,identifier)
        }
        val activity = fragment.activity
        if (activity != null) {
            // If the fragment has no activity, nothing below runs, so there is no database entry
            // and no dialog is dismissed.
            activity.runOnUiThread {
                val count = fragment.fileFrames.size
                val frameData = FrameModel()
                // The id is the frame count before the list is reloaded, so a list of 4 frames
                // gives the new frame id 4.
                frameData.id = count
                frameData.title = identifier
                frameData.identifierName = identifier
                frameData.frame = File(
                    fragment.getDirectory(identifier),
                    "ui_preview.png"
                ).absolutePath
                frameData.icon = File(
                    fragment.getDirectory(identifier),
                    "ui_frame_button.png"
                ).absolutePath
                frameData.maskImageLarge = File(
                    fragment.getDirectory(identifier),
                    "frame_mask_large.jpg"
                ).absolutePath
                frameData.jpegImageLarge = File(
                    fragment.getDirectory(identifier),
                    "frame_image_large.jpg"
                ).absolutePath
                frameData.maskImageSmall = File(
                    fragment.getDirectory(identifier),
                    "frame_mask_small.jpg"
                ).absolutePath
                frameData.jpegImageSmall = File(
                    fragment.getDirectory(identifier),
                    "frame_image_small.jpg"
                ).absolutePath
                val dbContext = WeldevikApplication.dbContext
                if (dbContext != null) {
                    dbContext.insertFileFramesToTable(identifier, frameData)
                }
                // Throws if the application has no dbContext or getFrameImage returns null;
                // otherwise the total frame count is reported to analytics.
                val frameCount: Int = WeldevikApplication.dbContext?.getFrameImage()?.size!!
                WeldevikAnalytics.shared.shortcutCustomAdd(frameCount)
                fragment.fileFrames.clear()
                val context = fragment.context
                if (context != null) {
                    fragment.fileFrames.addAll(AppUtils.loadFrames(context, fragment.databaseHelper))
                    fragment.frameRecycler.adapter = fragment.frameAdapter
                    fragment.refreshData(RefreshScrollAction(fragment))
                    // Scrolls to index size minus 1 of a fresh loadFrames result, which needs a
                    // non-null activity.
                    fragment.frameRecycler.scrollToPosition(
                        AppUtils.loadFrames(fragment.activity!!, fragment.databaseHelper).size - 1
                    )
                }
                dialogBox.dismiss()
                // progressIndicator.element must be set by now or this throws.
                progressIndicator.element!!.dismiss()
            }
        }
    }
}
