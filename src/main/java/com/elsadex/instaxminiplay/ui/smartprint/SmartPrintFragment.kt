/*
 * Lets the user pick a photo, frame it in a crop view and send it over Bluetooth to the printer. A
 * successful picker result (request 1001) fills the crop view and enables Print and Edit. Print
 * crops and saves the framed image, then shows a trimmed preview in a print dialog that gets this
 * fragment as its BitmapListener; onBitmapReady then drives the print. It reads the saved file and
 * sends its bytes with an image transfer task. It then waits until the client is no longer busy
 * and starts a print task, moving one progress dialog through both stages; selectedImageUri and
 * imagePath carry state between these steps, and transferTask and printTask are kept so a
 * processing error can resume the current stage.
 */
package com.elsadex.instaxminiplay.ui.smartprint

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.bluetooth.ResultCode
import app.bluetooth.TaskCallback
import app.bluetooth.WeldevikClient
import app.camera.liveview.ImageTransferTask
import app.camera.liveview.WeldevikTask
import app.camera.liveview.PrintImageTask
import com.elsadex.bluetooth.util.ResultCode as ProtocolResultCode
import app.protocol.log.Log2
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.DirectPrintEvent
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.analytics.PrintEvent
import com.elsadex.instaxminiplay.components.CustomImageView
import com.elsadex.instaxminiplay.dialog.BitmapListener
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.dialog.ProgressDialogView
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.editscreen.EditScreenActivity
import com.elsadex.instaxminiplay.ui.imagepicker.ImagePickerActivity
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

class SmartPrintFragment : BaseFragment(), BitmapListener {
    /**
     * The picked image. It is set by the picker result and by setGalleryImage, and onResume
     * reloads it into the crop view whenever it is non-null.
     */
    private var selectedImageUri: Uri? = null
    /**
     * Path of the file written by cropAndSave. showCroppedPreview sets it, and onBitmapReady reads
     * this file in full as the bytes to send.
     */
    private var imagePath: String? = null
    /**
     * The bitmap print dialog. releaseViews dismisses it, and it is also handed to the alert shown
     * after a successful print.
     */
    private var dialog: Dialog? = null

    /**
     * Current transfer and print tasks. Their onTaskStarted callbacks store them so the
     * processing-error handlers can resume the right one.
     */
    private var transferTask: ImageTransferTask? = null
    private var printTask: PrintImageTask? = null
    /**
     * Only a 1001 result with RESULT_OK changes the selection. The path arrives as a string extra
     * named imagepath, and data must be non-null here.
     */
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 1001 && resultCode == Activity.RESULT_OK -> {
                val uri = Uri.parse(data!!.getStringExtra("imagepath"))
                selectedImageUri = uri
                if (uri != null) {
                    // Display selected image
                    requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayout).visibility = View.GONE
                    requireView().findViewById<CustomImageView>(ViewIds.cropView).visibility = View.VISIBLE
                    // Loading reports back through the callback. On failure the placeholder layout
                    // comes back, the crop view is hidden and Print and Edit are disabled.
                    requireView().findViewById<CustomImageView>(ViewIds.cropView).loadImage(uri,object : CustomImageView.LoadCallback{

                        override fun onLoaded(success: Boolean) {
                            if (!success) {
                                requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayout).visibility = View.VISIBLE
                                requireView().findViewById<CustomImageView>(ViewIds.cropView).visibility = View.GONE
                                updatePrintButton(false)

                            }
                        }
                    })
                    AnalyticsTracker.logDirectPrintEvent(DirectPrintEvent.SELECT_IMAGE_FROM_LIBRARY)
                    EventReporter.reportDirectPrint(DirectPrintEvent.SELECT_IMAGE_FROM_LIBRARY)

                    // The buttons are enabled straight after loadImage is called. The failure
                    // branch of onLoaded above disables them again when it runs.
                    updatePrintButton(true)


                }
            }
            // 102 is the request code passed to showSettingsDialog; MainActivity hands its result
            // here. On return, the picker is reopened whatever the result code, and
            // openImagePicker checks the permission again.
            requestCode == 102 -> {
                openImagePicker()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }



    companion object Factory {
        /**
         * Returns a new instance with no image selected.
         */
        fun create(): SmartPrintFragment = SmartPrintFragment()
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Copied to a local val so the null check smart-casts. The title and subtitle are set only
        // when callbacks is non-null.
        val callbacks = callbacks
        if (callbacks != null) {
            val title = getString(R.string.smart_print_title)
            callbacks.onTitleChanged(title, getString(R.string.smart_print_subTitle))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_smart_print, container, false)
        // INVISIBLE, unlike GONE, keeps the crop view's space in the layout until an image is
        // shown.
        view.findViewById<CustomImageView>(ViewIds.cropView).visibility=View.INVISIBLE
        view.findViewById<Button>(ViewIds.btnSelectionImage).setOnClickListener{

            openImagePicker()

        }
        view.findViewById<Button>(R.id.btnEdit).setOnClickListener {
            // The edit screen opens on the picked photo as the crop view shows it.
            val cropView = requireView().findViewById<CustomImageView>(ViewIds.cropView)
            // selectedImageUri!! throws if nothing has been picked. onResume keeps Edit disabled
            // through updatePrintButton(false) until a URI is set.
            startActivity(EditScreenActivity.start(requireContext(), selectedImageUri!!, cropView.angleProgress(), cropView.scaleProgress(),
                cropView.width, cropView.height, cropView.imageMatrix, selectedImageUri))
        }
        view.findViewById<Button>(ViewIds.btnPrint).setOnClickListener{
            Log2.instance.info("Print button clicked")
            // Without a connection no crop is made and the not-connected dialog is shown instead.
            // When connected, a null path from cropAndSave is ignored and crop errors are only
            // logged.
            if (WeldevikApplication.enabled) {
                Log2.instance.info("Device connected ")

                requireView().findViewById<CustomImageView>(ViewIds.cropView).cropAndSave(object : CustomImageView.CropCallback {

                    override fun onSuccess(path: String?) {
                        if (path != null) {
                            Log2.instance.info("imagePath "+path+" ")

                            showCroppedPreview(path)

                        }
                    }

                    override fun onError(error: String) {
                        Log2.instance.error("Error in selected image "+error+" ")
                    }
                })
            }
            else{
                showNotConnectedDialog(null)}
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseViews() {
        dialog?.dismiss()
        dialog = null
    }

    override fun onCancel() {}
    private fun showCroppedPreview(croppedImagePath: String) {

        // Returns without doing anything when the fragment is detached.
        val context = context ?: return

        // Stored before decoding so that onBitmapReady later reads this same file.
        imagePath= croppedImagePath
        val origBitmap = BitmapFactory.decodeFile(croppedImagePath)


        // Trims 38 pixels from the left and 50 from the top. For example, a 600×800 decode gives a
        // 562×750 bitmap starting at (38, 50).
        val croppedBitmap = Bitmap.createBitmap(
            origBitmap,
            38,
            50,
            origBitmap.width - 38,
            origBitmap.height - 50
        )
        dialog = DialogFactory.createBitmapPrintDialog(context, this,croppedBitmap)
        // The source is recycled only after the dialog has been built with the trimmed bitmap.
        origBitmap.recycle()

        dialog?.show()

    }

    private fun openImagePicker() {
        val context = context

        // Without READ_EXTERNAL_STORAGE, the settings dialog is shown instead of the picker. Its
        // result comes back through onActivityResult with code 102 (100 is MainActivity's own).
        if (context == null || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log2.instance.info("Request for storage access permission ")

            (context as MainActivity).showSettingsDialog(activity!!, getString(R.string.guidance_permission),102)
        } else {
            Log2.instance.info("Select an image from smart phone")
            Log2.instance.info("Call Image Picker")

            // 1001 is also the code checked in onActivityResult, where the picker's imagepath
            // extra is read.
            val intent = ImagePickerActivity.createIntent(context,
                1001
            )
            startActivityForResult(intent, 1001)
        }
    }
    /**
     * Only stores the URI and redraws nothing. The crop view is filled on the next onResume.
     */
    fun setGalleryImage(selectedFile: Uri) {
        Log2.instance.info("set Image From Gallery Pick "+selectedFile)
        selectedImageUri= selectedFile
    }
    override fun onResume() {
        super.onResume()
        // Load saved image URI if already selected from a previous visit
        if (selectedImageUri != null) {
            Log2.instance.info("Picked image set in image view  "+selectedImageUri)
            requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayout).visibility = View.GONE
            requireView().findViewById<CustomImageView>(ViewIds.cropView).visibility = View.VISIBLE

            updatePrintButton(true)
            // Reloaded on every resume while a selection exists. Print and Edit are enabled just
            // above and disabled again if loading fails.
            requireView().findViewById<CustomImageView>(ViewIds.cropView).loadImage(selectedImageUri!!,object : CustomImageView.LoadCallback{

                override fun onLoaded(success: Boolean) {
                    if (!success) {
                        requireView().findViewById<ConstraintLayout>(ViewIds.constraintLayout).visibility = View.VISIBLE
                        requireView().findViewById<CustomImageView>(ViewIds.cropView).visibility = View.GONE
                        updatePrintButton(false)

                    }
                }
            })
        } else updatePrintButton(false)
    }
    /**
     * The disabled state is dimmed to 30% alpha with the dim text colour. Enabling restores full
     * alpha and the normal colour. Edit follows Print.
     */
    private fun updatePrintButton(enabled: Boolean) {
        // Needs an attached view and context, because requireView and context!! throw otherwise.
        requireView().findViewById<Button>(ViewIds.btnPrint).isEnabled = enabled
        if(!enabled) {
            requireView().findViewById<Button>(ViewIds.btnPrint).alpha= 0.3f
            requireView().findViewById<Button>(ViewIds.btnPrint).setTextColor(ContextCompat.getColor(context!!,R.color.termsAndConditionFontDim))
        }else{
            requireView().findViewById<Button>(ViewIds.btnPrint).alpha= 1f
            requireView().findViewById<Button>(ViewIds.btnPrint).setTextColor(ContextCompat.getColor(context!!,R.color.termsAndConditionFont))

        }
        // Edit copies Print's alpha and text colours, so Print must be updated first.
        val print = requireView().findViewById<Button>(ViewIds.btnPrint)
        requireView().findViewById<Button>(R.id.btnEdit).apply { isEnabled = enabled; alpha = print.alpha; setTextColor(print.textColors) }
    }

    /**
     * Runs the whole print for the file at imagePath: show progress, read the bytes, transfer
     * them, wait for the client, then print. The nested functions and callbacks below share task,
     * retryCount and progressDialog.
     */
    override fun onBitmapReady(bitmap: Bitmap?) {

        val progressDialog = ProgressDialogView(context!!)
        var task: WeldevikTask? = null

        // task points at the transfer task first and at the print task once the print onTaskStarted
        // runs. Cancelling the progress dialog therefore finishes whichever stage is current, or
        // does nothing before the first onTaskStarted.
        fun finishTask() {
            task?.cancel()

        }
        // The listener fires on every show, including the first one just below while task is still
        // null.
        progressDialog.setOnShowListener { finishTask() }
        activity?.runOnUiThread {
            progressDialog.show()
        }
        // Shared across resends. Because the check retryCount >= 0 comes before the decrement,
        // CONCURRENT_REQUEST is retried while the count runs from 10 down to 0, so there are up to
        // 11 resends.
        var retryCount = 10;
        // Waits while the printer is busy, then submits the print task
        fun submitStatusTask() {
            // Polls every 300 ms on the main looper with no limit until isBusy is false; only then
            // is startPrint called.
            if (WeldevikClient.getInstance().isBusy) {
                val delay = 300 // in milliseconds
                Handler(Looper.getMainLooper()).postDelayed({
                    submitStatusTask()
                }, delay.toLong())
                return
            }
            WeldevikClient.getInstance().startPrint(object : TaskCallback<PrintImageTask> {
                // Start time of the print task, used for the duration logged in onCompleted.
                private var loadTime: Long = 0
                fun setLoadTime(loadTime: Long) {
                    this.loadTime = loadTime
                }

                override fun onTaskStarted(t: PrintImageTask) {
                    // The UI updates and task references are set on the UI thread. From here on,
                    // task refers to the print task rather than the transfer task.
                    activity!!.runOnUiThread {
                        setLoadTime(System.currentTimeMillis())
                        view?.keepScreenOn = true
                        Log2.instance.info("Printing task started ")
                        progressDialog.messageView.text = getString(R.string.printing_started)
                        task = t
                        printTask = t

                    }
                }

                override fun onProcessingErrorOccured() {
                    activity?.runOnUiThread {
                        progressDialog.dismiss()
                        // The progress dialog is hidden while the error dialog is up. The lambda
                        // then resumes the print task and shows the progress dialog again.
                        showTimedErrorDialog {
                            activity?.runOnUiThread {
                                printTask?.resume()
                                progressDialog.show()
                            }
                        }
                    }
                }

                override fun onProgress(progress: Int) {
                    activity!!.runOnUiThread {
                        // The same progress value drives both the bar and its label, for example
                        // 42 becomes "42 %".
                        progressDialog.progressBar.progress = progress
                        progressDialog.progressTextView.text = "$progress %"
                    }
                }

                override fun onCompleted(result: ResultCode, detail: ProtocolResultCode?) {
                    Log2.instance.error("Print Task completed status ,$result")
                    // loadTime is set in onTaskStarted. If onCompleted arrives without a preceding
                    // onTaskStarted, loadTime is still 0 and the logged duration is not meaningful.
                    val endTime = System.currentTimeMillis()
                    val durationInSeconds: Double =
                        (endTime - loadTime).toDouble() / 1000
                    Log2.instance.info("#TIME : Total time taken for print image from device is $durationInSeconds sec")
                    activity?.runOnUiThread {
                        view?.keepScreenOn = false
                        // The dismissal and then the error are posted 500 ms apart on the main
                        // looper, so the UI thread is not held before retryPrint is shown.
                        if (result != ResultCode.OK) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                progressDialog.dismiss()
                                Handler(Looper.getMainLooper()).postDelayed({
                                    showError(result, detail)
                                }, 500)
                            }, 500)
                        } else {
                            // On success the print event is reported and the progress dialog is
                            // dismissed. 500 ms later the printed alert is shown, with the print
                            // dialog passed to it.
                            EventReporter.reportPrint( PrintEvent.DIRECT_PRINT)
                            progressDialog.dismiss()
                            val delay = 500 // in milliseconds
                            Handler(Looper.getMainLooper()).postDelayed({
                                getActivity()?.let {
                                    DialogFactory.createDelayedDismissAlertDialog(
                                        it,
                                        it.getString(R.string.printed),
                                        dialog
                                    ).show()
                                }
                            }, delay.toLong())
                        }
                    }
                }
            })
        }

        // Sends one image. A CONCURRENT_REQUEST retry calls this again with the same bytes and a
        // new callback, so loadTime restarts with each attempt.
        fun sendFile( byteArray: ByteArray) {
            view?.keepScreenOn = true
            WeldevikClient.getInstance().sendImage(byteArray, object :
                TaskCallback<ImageTransferTask> {
                private var loadTime: Long = 0
                fun setLoadTime(loadTime: Long) {
                    this.loadTime = loadTime
                }

                override fun onTaskStarted(t: ImageTransferTask) {
                    Log2.instance.info("#TIME : Transfering image task started")
                    setLoadTime(System.currentTimeMillis())
                    progressDialog.messageView.text = getString(R.string.transfering_image)
                    // Recorded in both transferTask and task, so a processing error during
                    // transfer resumes this task.
                    transferTask = t
                    task = transferTask
                }

                override fun onProgress(progress: Int) {
                    getActivity()!!.runOnUiThread {
                        Log2.instance.info("Called print image send task progress event")
                        progressDialog.progressBar.progress =
                            progress
                        progressDialog.progressTextView.text =
                            "$progress %"
                    }
                }

                override fun onProcessingErrorOccured() {
                    activity?.runOnUiThread {
                        progressDialog.dismiss()
                        showTimedErrorDialog {
                            activity?.runOnUiThread {
                                // Resumes the transfer stage, not the print stage, because this
                                // callback belongs to sendImage.
                                transferTask?.resume()
                                progressDialog.show()

                            }
                        }
                    }
                }

                override fun onCompleted(result: ResultCode, detail: ProtocolResultCode?) {
                    val endTime = System.currentTimeMillis()
                    val durationInSeconds: Double =
                        (endTime - loadTime).toDouble() / 1000
                    Log2.instance.info("Total time taken for send image to device is $durationInSeconds sec")

                    // Only an OK transfer moves on to the print stage. submitStatusTask may keep
                    // polling before startPrint, and meanwhile the message switches to the
                    // printing text.
                    if (result == ResultCode.OK) {
                        AnalyticsTracker.logPrintRequest(true)
                        EventReporter.reportPrintRequest(true, 0)
                        Log2.instance.info("Send print image task completed ,$result")
                        submitStatusTask()
                        activity?.runOnUiThread {
                            progressDialog.messageView.text = getString(R.string.printing)
                        }
                    } else {
                        // Other results, or a count already below zero, fall through to the error
                        // path. Otherwise the same bytes are resent after 300 ms.
                        if (result === ResultCode.CONCURRENT_REQUEST && retryCount >= 0) {
                          retryCount--
                            val delay = 300 // in milliseconds
                            Handler(Looper.getMainLooper()).postDelayed({
                                sendFile(byteArray)
                            }, delay.toLong())
                        } else {
                            // Failure path: the screen may sleep again and the failure is reported
                            // with result.code. The dismissal and then the error follow in the
                            // same two 500 ms steps as in the print stage.
                            activity?.runOnUiThread {
                                view?.keepScreenOn = false

                                AnalyticsTracker.logPrintRequest(false)

                                EventReporter.reportPrintRequest(false, result.code)

                                Log2.instance.info(
                                    "Error in send print image task ,$result"
                                )
                                Handler(Looper.getMainLooper()).postDelayed({
                                    progressDialog.dismiss()
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        showError(result, detail)
                                    }, 500)
                                }, 500)
                            }
                        }
                    }
                }
            })
        }

        // Reads the whole file into an array sized from file.length(). On FileNotFoundException or
        // IOException the stack trace is printed and nothing is sent.
        val file = File(imagePath)
        val size = file.length()
        val bytes = ByteArray(size.toInt())
        try {
            val buf = BufferedInputStream(FileInputStream(file))
            buf.read(bytes, 0, bytes.size)
            buf.close()
            // The transfer starts only after the stream has been closed.
            sendFile(bytes)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
