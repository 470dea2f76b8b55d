/*
 * Saves an image file into the public Pictures/miniLiPlay folder and reports the outcome through a
 * callback, asking the user first when a matching file seems to exist. On Android 10 and later it
 * goes through FileSaveUtil's MediaStore methods; below that it copies the file into the absolute
 * legacy folder with copyImageToPublicDirectory. Dialogs are handed to DialogHelper as
 * OverwriteDialogAction and SavedDialogAction, and a success only reaches the caller when the user
 * taps OK on the saved dialog.
 */
package com.elsadex.instaxminiplay.util

import android.content.Context
import android.os.Build
import android.os.Environment
import com.elsadex.instaxminiplay.dialog.DialogHelper
import java.io.File

/**
 * Constructor values are kept in private fields and read only by saveToPictures and the local
 * callback classes it declares.
 */
class ImageSaver(
    private val context: Context,
    inputImagePath: String,
    fileName: String,
    memeType: ImageMimeType,
    imageExtension: String
) {

    private val inputImagePath = inputImagePath

    private var fileName = fileName

    private val imageExtension = imageExtension

    private val memeType = memeType

    /**
     * Absolute legacy folder; the trailing slash lets callers append a file name directly.
     */
    private fun getOldPicturesDirectory(): String {
        return Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        ).absolutePath + "/miniLiPlay/"
    }

    private fun showImageSavedSuccessDialog(
        context: Context,
        onCompletion: (isSavedSuccess: Boolean) -> Unit
    ) {
        DialogHelper.showAlertDialog(context, SavedDialogAction(onCompletion))
    }

    private fun showOverWriteDialog(
        context: Context,
        completion: (isOverwriteConformed: Boolean) -> Unit
    ) {
        DialogHelper.showAlertDialog(context, OverwriteDialogAction(completion))
    }

    /**
     * Never returns a result directly: onCompletion(true) runs only from the OK button of the
     * saved dialog, while a failed save or a declined overwrite calls onCompletion(false) without
     * any dialog.
     */
    fun saveToPictures(
        showImageAlreadySavedDialog: Boolean = true,
        onCompletion: (isSavedSuccess: Boolean) -> Unit
    ) {
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        // Example: fileName "photo", current time 1700000000123 ms and extension ".jpg" give
        // "photo1700000000.jpg"; this name is used only on the confirmed-overwrite paths.
        val fileNameWithPostfix = "$fileName$timeStamp$imageExtension"
        val fileSaveUtil: FileSaveUtil = FileSaveUtil
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MediaStore relative path; isImageAlreadySaved matches it and the name with LIKE and
            // surrounding wildcards, so any stored name containing fileName counts as present.
            val relativePicturesDirectory = Environment.DIRECTORY_PICTURES + "/miniLiPlay/"
            // File already exists
            if (fileSaveUtil.isImageAlreadySaved(
                    context = context,
                    fileName = fileName,
                    filePath = relativePicturesDirectory
                ) && showImageAlreadySavedDialog
            ) {
                // Ask the user whether to overwrite the file or not
                class PicturesOverwriteConfirmAction : (Boolean) -> Unit {
                    override fun invoke(overWriteConfirmation: Boolean) {
                        onConfirm(overWriteConfirmation)
                    }

                    private fun onConfirm(overWriteConfirmation: Boolean) {
                        if (overWriteConfirmation) {
                            // Confirmed: saves under fileNameWithPostfix, so the new entry gets a
                            // timestamped name beside the existing one.
                            if (fileSaveUtil.saveImageToPicturesDirectory(
                                    File(inputImagePath),
                                    fileNameWithPostfix,
                                    relativePicturesDirectory,
                                    context,
                                    memeType.value
                                ) != null
                            ) {
                                showImageSavedSuccessDialog(context, onCompletion)
                            } else {
                                onCompletion(false)
                            }
                        } else {
                            onCompletion(false)
                        }
                    }
                }
                showOverWriteDialog(context, PicturesOverwriteConfirmAction())
            } else {
                // No match, or the dialog is turned off: saves under the bare fileName, with no
                // timestamp and no extension appended.
                if (fileSaveUtil.saveImageToPicturesDirectory(
                        File(inputImagePath),
                        fileName,
                        relativePicturesDirectory,
                        context,
                        memeType.value
                    ) != null
                ) {
                    showImageSavedSuccessDialog(context, onCompletion)
                } else {
                    onCompletion(false)
                }
            }
        } else {
            // Below Android 10 the existence check is an exact path built from fileName plus
            // imageExtension.
            val outPutFile = File(getOldPicturesDirectory() + fileName + imageExtension)
            if (outPutFile.isFile && showImageAlreadySavedDialog) {
                // Ask the user whether to overwrite the file or not
                class LegacyOverwriteConfirmAction : (Boolean) -> Unit {
                    override fun invoke(overWriteConfirmation: Boolean) {
                        onConfirm(overWriteConfirmation)
                    }

                    private fun onConfirm(overWriteConfirmation: Boolean) {
                        if (overWriteConfirmation) {
                            if (fileSaveUtil.copyImageToPublicDirectory(
                                    context,
                                    inputImagePath,
                                    File(getOldPicturesDirectory() + fileNameWithPostfix)
                                ) != null
                            ) {
                                showImageSavedSuccessDialog(context, onCompletion)
                            } else {
                                onCompletion(false)
                            }
                        } else {
                            onCompletion(false)
                        }
                    }
                }
                showOverWriteDialog(context, LegacyOverwriteConfirmAction())
            } else {
                // With the dialog turned off and the file present, File.copyTo without overwrite
                // throws, copyImageToPublicDirectory returns null, and onCompletion(false) runs.
                fileSaveUtil.copyImageToPublicDirectory(context, inputImagePath, outPutFile)?.let {
                    showImageSavedSuccessDialog(context, onCompletion)
                } ?: onCompletion(false)
            }
        }
    }
}
