/*
 * Runs a printer's remote-shoot live view from a fragment. Buttons start, stop or resume the live
 * view, cycle the timer and flash, and trigger a capture through the current LiveViewTask.
 * startLiveView registers a callback with WeldevikDm1Service. Its events stream frames into the
 * LiveView, show receiving and printing progress, open a print preview of the captured bitmap and
 * show errors. The preview reports OK or cancel back here, which prints the image or resumes the
 * live view. Shared flags and dialogs are set from those callbacks and decide what each button tap
 * does.
 */
package com.elsadex.instaxminiplay.ui.remotemode

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elsadex.bluetooth.IWeldevikLiveViewCallback
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.models.WeldevikPrinterInfo
import app.weldevik.device.PrinterStatus
import com.elsadex.bluetooth.task.LiveViewTask
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.TimerOption
import com.elsadex.bluetooth.util.logger.BTLog
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.Function
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.googleanalytics.TimerActionLabel
import com.elsadex.instaxminiplay.components.LiveView
import com.elsadex.instaxminiplay.databinding.FragmentRemoteModeBinding
import com.elsadex.instaxminiplay.dialog.BaseDialogCallback
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.dialog.PrintDialogCallback
import com.elsadex.instaxminiplay.dialog.ProgressDialog
import com.elsadex.instaxminiplay.googleanalytics.CameraRemoteCaptureLabel
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.InAppReviewUtil
import com.elsadex.instaxminiplay.util.Preferences

import java.io.IOException
import java.util.Locale

/**
 * Implements PrintDialogCallback so that the preview dialog built in showImagePreviewDialog can
 * call onDialogOkAction and onDialogCancelAction on this fragment.
 */
class RemoteModeFragment : BaseFragment(), PrintDialogCallback {

    private lateinit var binding: FragmentRemoteModeBinding
    /**
     * Becomes true only when a live-view frame arrives. btnCaptureAction ignores taps until then.
     * Cleared by onCompleted and by non-printing errors.
     */
    private var isLivViewStart = false
    /**
     * Spinner shown while a capture is pending. It is dismissed when image receiving starts, on
     * completion and in onPause.
     */
    private var progressDialog: Dialog? = null
    /**
     * Assigned only in onTaskStarted and nulled in onCompleted. When it is null, the toggle starts
     * a new session instead of cancelling or resuming one.
     */
    var liveViewTask: LiveViewTask? = null
        internal set
    private var liveView: LiveView? = null
    /**
     * Both defaults are replaced from preferences in setTimerFlashSettings during onCreateView.
     */
    private var timer = TimerOption.OFF
    private var flash = FlashOption.AUTO
    private var printPreviewDialog: Dialog? = null
    private var preferences: Preferences? = null
    /**
     * Counts restarts after a CONCURRENT_REQUEST completion. Reset to 0 by every received frame
     * and by the other error paths.
     */
    private var retryCount: Int = 0
    /**
     * Debounce for the live-view toggle. A tap sets it, and further taps are ignored until
     * onLiveViewRunning, a completion or an error path clears it.
     */
    private var isLiveViewActionDisabled = false
    // progress dialog to show the status of print/stop live view/receive image
    private var dialog: ProgressDialog? = null
    /**
     * Completion handed to stopLiveView. While set, onCompleted runs it and skips the UI reset and
     * error handling.
     */
    private var liveViewCompletion:(()->Unit)? = null

    companion object {

        fun newInstance(): RemoteModeFragment {
            return RemoteModeFragment()
        }
    }

    /**
     * Dropping the reference turns the later liveView?.cancelCapture() and setInputBytes calls
     * into no-ops.
     */
    override fun releaseViews() {
        liveView = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Preferences must exist before onCreateView, because setTimerFlashSettings reads them
        // with !!.
        preferences = requireContext()?.let { Preferences(it) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRemoteModeBinding.inflate(LayoutInflater.from(requireContext()), container, false)
        binding.btnCapture.setOnClickListener {
            btnCaptureAction()
        }
        binding.btnTimer.setOnClickListener {
            btnTimerAction()
        }
        binding.btnFlash.setOnClickListener {
            btnFlashAction()
        }
        binding.btnLiveViewToggle.setOnClickListener {
            btnliveViewToggleAction()
        }
        // The label and the toggle button share one handler, so both are subject to the same
        // debounce.
        binding.txtLiveView.setOnClickListener {
            btnliveViewToggleAction()
        }
        liveView = binding.liveView
        // Starts with the controls dimmed and the toggle showing off (isCaptured 0) until
        // onLiveViewRunning(true) arrives.
        updateLiveViewComponents(false, 0)
        // Runs after the binding is inflated because it sets the button icons.
        setTimerFlashSettings()
        return binding.root
    }

    /**
     * Capture button tap event and send the capture command to printer.
     */
    private fun btnCaptureAction() {
        if (!isLivViewStart) {
            return
        }
        // Passing isCaptured 1 keeps the toggle disabled. The label is disabled separately just
        // below, and both are re-enabled in onCapturedImageReceivingStart.
        updateLiveViewComponents(false, 1)
        binding.btnLiveViewToggle.isEnabled = false
        binding.txtLiveView.isEnabled = false
        BTLog.i("Capture request started")
        // The delay comes from the timer in milliseconds. The first lambda sends the capture
        // command to the task, and the second shows the spinner or cancels the capture.
        liveView?.takePicture(timer.timeInMilliSecond, {
            liveViewTask?.capturePicture()
        }, {
            val task = liveViewTask
            // The spinner opens only if neither the preview nor the progress dialog is showing and
            // the task is absent or still running. Otherwise the pending capture on the LiveView
            // is cancelled.
            if (printPreviewDialog?.isShowing != true && dialog?.isShowing() != true
                && (task == null || task.isLiveViewRunning)) {
                progressDialog = DialogHelper.createProgressIndicator(requireActivity())
                val progressText = progressDialog?.findViewById<TextView>(R.id.progressText)
                progressText?.visibility = View.GONE
                progressDialog?.show()
            } else {
                liveView?.cancelCapture()
            }
        })
    }

    /**
     * Set the Flash value for printer.
     */
    private fun btnFlashAction() {
        // Cycles AUTO → ON → OFF → AUTO and sends the new value with the current timer. Nothing is
        // stored and no icon changes here; onCameraSettingsUpdated does both when the printer
        // reports back.
        flash = when (flash) {
            FlashOption.AUTO -> FlashOption.ON
            FlashOption.ON -> FlashOption.OFF
            FlashOption.OFF -> FlashOption.AUTO
        }
        BTLog.i("Flash value update call started")
        liveViewTask?.setFlashAndTimer(flash, timer)
    }

    /**
     * Set the value of timer for printer and store it in the preferences.
     */
    private fun btnTimerAction() {
        // Cycles OFF → 2 s → 10 s → OFF. The value is persisted before it is sent, so it survives
        // even when no task exists.
        timer = when (timer) {
            TimerOption.OFF -> TimerOption.TWO_SECONDS
            TimerOption.TWO_SECONDS -> TimerOption.TEN_SECONDS
            TimerOption.TEN_SECONDS -> TimerOption.OFF
        }
        BTLog.i("Timer value update call started: " + flash + " , " + timer)
        preferences?.timerOption = timer
        liveViewTask?.setFlashAndTimer(flash, timer)
    }

    /**
     * Start/stop the live view mode.
     */
    private fun btnliveViewToggleAction() {
        // A tap that arrives while a previous toggle is still in flight does nothing.
        if (!isLiveViewActionDisabled) {
            isLiveViewActionDisabled = true
            // With a task, a running live view is cancelled (onCompleted follows) and a stopped
            // one is resumed. Without a task, a new session is started.
            liveViewTask?.let {
                if (it.isLiveViewRunning) {
                    it.cancel()
                    BTLog.i("Live view button $it.isLiveViewRunning")
                } else {
                    it.startLiveView()
                    BTLog.i("Live view button $it.isLiveViewRunning")
                }
            } ?: startLiveView()
        }
    }

    private fun setTimerFlashSettings() {
        // The !! throws if preferences is null. The local val timer below shadows the field, so
        // this.timer refers to the field.
        timer = preferences?.timerOption!!
        flash = preferences?.flashOption!!
        val timer = when (this.timer) {
            TimerOption.OFF -> R.drawable.icon_remote_timer_off
            TimerOption.TWO_SECONDS -> R.drawable.icon_remote_timer_2sec
            TimerOption.TEN_SECONDS -> R.drawable.icon_remote_timer_10sec
            else -> R.drawable.icon_remote_timer_off
        }
        val flashValue = when (flash) {
            FlashOption.AUTO -> R.drawable.icon_remote_flash_auto
            FlashOption.ON -> R.drawable.icon_remote_flash_on
            else -> R.drawable.icon_remote_flash_off
        }
        binding.btnTimer.setImageResource(timer)
        binding.btnFlash.setImageResource(flashValue)
    }

    /**
     * If the fragment is detached, context is null and no preview is shown.
     */
    private fun showImagePreviewDialog(bitmap: Bitmap) {
        context?.let {
            printPreviewDialog = DialogHelper.createPrintDialog(it, this@RemoteModeFragment, bitmap)
            printPreviewDialog?.show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener?.apply {
            onTitleChanged(getString(R.string.remote_mode_title), getString(R.string.remote_mode_subTitle))
        }
        // Cancels any pending capture on a LiveView that is still referenced when the fragment
        // attaches.
        liveView?.cancelCapture()
    }

    /**
     * Start the live view and handle the callbacks of the live view task.
     */
    private fun startLiveView() {
        // requireContext throws if the fragment is not attached when a session start or retry
        // runs.
        val context = requireContext()
        // A fresh ProgressDialog is made per session and reused by the receiving, progress and
        // printing callbacks.
        dialog = ProgressDialog(context)
        // If the application is not enabled, a not-connected dialog is shown and the debounce is
        // released so the toggle works again.
        val connected = WeldevikApplication.enabled
        if (connected) {
            // Keeps the screen on for the session. Only the UI-reset branch of onCompleted turns
            // this off.
            binding.root.keepScreenOn = true
            WeldevikDm1Service.instance.startLiveView(object : IWeldevikLiveViewCallback {

                // In live view mode, when anything has been changed on the printer UI (i.e. timer, FLASH button), this method will be called.
                override fun onCameraSettingsUpdated(timerOption: TimerOption, flashOption: FlashOption) {
                    // Stores the reported flash in preferences and in the field, then redraws both
                    // icons from the current fields on the UI thread.
                    BTLog.i("onCameraSettingsUpdated = $timerOption Flash = $flashOption")
                    preferences?.flashOption = flashOption
                    flash = flashOption
                    activity?.runOnUiThread {
                        val timerValue = when (timer) {
                            TimerOption.OFF -> R.drawable.icon_remote_timer_off
                            TimerOption.TWO_SECONDS -> R.drawable.icon_remote_timer_2sec
                            TimerOption.TEN_SECONDS -> R.drawable.icon_remote_timer_10sec
                            else -> R.drawable.icon_remote_timer_off
                        }
                        val flashValue = when (flash) {
                            FlashOption.AUTO -> R.drawable.icon_remote_flash_auto
                            FlashOption.ON -> R.drawable.icon_remote_flash_on
                            else -> R.drawable.icon_remote_flash_off
                        }
                        binding.btnTimer.setImageResource(timerValue)
                        binding.btnFlash.setImageResource(flashValue)
                    }
                }

                /**
                 * Called when the printer is about to send a captured image.
                 * Shows the receiving progress dialog.
                 */
                override fun onCapturedImageReceivingStart() {
                    BTLog.i("onCapturedImageReceivingStart")
                    activity?.runOnUiThread {
                        // Re-enables the toggle and label that btnCaptureAction disabled, and
                        // replaces the spinner with the progress dialog starting at 0.
                        binding.btnLiveViewToggle.isEnabled = true
                        binding.txtLiveView.isEnabled = true
                        if (progressDialog != null) {
                            progressDialog?.dismiss()
                        }
                        dialog?.setProgress(0)
                        dialog?.setMessage(getString(R.string.recieving))
                        dialog?.show()
                    }
                }


                /**
                 * this method will be called and retrieve the captured image.
                 */
                override fun onCapturedImageReceived(image: Bitmap?) {
                    BTLog.i("Captured image received " + image?.byteCount)
                    activity?.runOnUiThread {
                        dialog?.dismiss()
                        // Analytics receive the lowercased flash name and the timer label from
                        // getCurrentTimeOption.
                        WeldevikAnalytics.shared.remoteShoot(flash.name.lowercase(Locale.getDefault()), getCurrentTimeOption())
                        image?.let {
                            val matrix = Matrix()
                            BTLog.i("After receive capture image Checking Modelnumber DM1 and rotate 90 degree")
                            val modelNumber = WeldevikDm1Service.instance.weldevikInfo?.modelNumber
                            // Rotates only when the reported model number is exactly "HM1".
                            // Otherwise the identity matrix copies the bitmap unchanged. For
                            // example, a 640×480 frame becomes 480×640 when rotated.
                            if (modelNumber == "HM1") {
                                matrix.postRotate(90f)
                            }
                            val rotateBitmap = Bitmap.createBitmap(
                                it,
                                0,
                                0,
                                it.width,
                                image.height,
                                matrix,
                                true
                            )
                            showImagePreviewDialog(rotateBitmap)
                        } ?: run {
                            showMessageDialog("Invalid image received")
                            btnliveViewToggleAction()
                            WeldevikAnalytics.shared.logLiveViewCaptureEvent(
                                CameraRemoteCaptureLabel.FAILED, 1018)
                        }
                    }
                }

                // This is the only callback that enables the capture, timer and flash controls
                // from the printer side, and it releases the debounce.
                override fun onLiveViewRunning(running: Boolean) {
                    BTLog.i("onLiveViewRunning: $running")
                    activity?.runOnUiThread {
                        updateLiveViewComponents(running, 0)
                        isLiveViewActionDisabled = false
                    }
                }


                /**
                 * live view mode has been stopped.
                 */
                override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {
                    BTLog.i("Live Task completed")
                    // These resets run directly on the callback's thread. The completion set by
                    // stopLiveView is also invoked here without runOnUiThread.
                    isLivViewStart = false
                    liveViewTask = null
                    if (liveViewCompletion != null) {
                        liveViewCompletion?.invoke()
                        liveViewCompletion = null
                        isLiveViewActionDisabled = false
                    } else {
                        activity?.runOnUiThread {
                            progressDialog?.dismiss()
                            binding.root.keepScreenOn = false
                            updateLiveViewComponents(false, 0)
                            // Retries while retryCount is 0 to 3, so at most four restarts, each
                            // after a 500 ms sleep. When a fifth consecutive CONCURRENT_REQUEST
                            // arrives with retryCount 4, the error branch runs instead. The
                            // debounce stays set during the retries.
                            if (status == WeldevikServiceStatus.CONCURRENT_REQUEST) {
                                Thread.sleep(500)
                                if (retryCount <= 3) {
                                    retryCount += 1
                                    isLiveViewActionDisabled = true
                                    startLiveView()
                                } else {
                                    retryCount = 0
                                    printPreviewDialog?.dismiss()
                                    dialog?.dismiss()
                                    showError(status, weldevikError)
                                    stopLiveView {}
                                    // The debounce is released 1000 ms after the error is shown.
                                    Handler().postDelayed({
                                        isLiveViewActionDisabled = false
                                    }, 1000)
                                    WeldevikAnalytics.shared.logLiveViewPrintEvent(status, weldevikError)
                                }
                            } else if (status != WeldevikServiceStatus.OK && status != WeldevikServiceStatus.CANCELLED) {
                                retryCount = 0
                                BTLog.e("Live view error occured $status")
                                Thread.sleep(500)
                                dialog?.dismiss()
                                Thread.sleep(500)
                                printPreviewDialog?.dismiss()
                                Thread.sleep(200)
                                liveView?.cancelCapture()
                                showError(status, weldevikError)
                                isLiveViewActionDisabled = false
                                WeldevikAnalytics.shared.logLiveViewPrintEvent(status, weldevikError)
                            }
                        }
                    }
                }

                // when the weldevik-mini service cant perform the action sent by weldevik-mini sdk. the error code will be retrieved in weldevikError
                override fun onInvalidResponseReceivedWhileRunning(weldevikError: ResultCode?) {
                    // A null error code is ignored.
                    weldevikError?.let {
                        activity?.runOnUiThread {
                            progressDialog?.dismiss()
                            Thread.sleep(500)
                            dialog?.dismiss()
                            Thread.sleep(500)
                            printPreviewDialog?.dismiss()
                            Thread.sleep(500)
                            // NOW_PRINTING_ERROR keeps the session and tells the task processing
                            // is complete after the timed dialog. Any other code marks the live
                            // view as not started and reports it as WELDEVIK_ERROR.
                            if (it == ResultCode.NOW_PRINTING_ERROR) {
                                showTimedErrorDialog { liveViewTask?.processingComplete() }
                            } else {
                                isLivViewStart = false
                                liveView?.cancelCapture()
                                showError(WeldevikServiceStatus.WELDEVIK_ERROR, it)
                                WeldevikAnalytics.shared.logPrintFailure(Function.REMOTE_SHOOT, it.value.toString())
                            }
                        }
                    }
                }

                // when a mjpeg data is received. it should be displayed in LiveView by creating byte array.
                override fun onLiveViewDataReceived(mjpegData: ByteArray) {
                    BTLog.i("onLiveViewDataReceived: ${mjpegData.size}")
                    activity?.runOnUiThread {
                        try {
                            // Each frame enables capturing and clears the retry count. A frame
                            // whose bytes throw IOException is logged and dropped.
                            isLivViewStart = true
                            retryCount = 0
                            liveView?.setInputBytes(mjpegData)
                        } catch (e: IOException) {
                            BTLog.e("onLiveViewDataReceived error ${e.localizedMessage}")
                            e.printStackTrace()
                        }
                    }
                }


                // Hint for application. after the printing operation has completed.
                override fun onPrintCompleted() {
                    BTLog.i("Print operation completed")
                    // The review count is skipped if the fragment is detached when printing finishes.
                    activity?.let {
                        InAppReviewUtil.updateCountForReview(
                            "remote_shoot_print_count",
                            it
                        )
                    }
                    activity?.runOnUiThread {
                        // Resets progress and re-enables the controls, dismisses the dialog after
                        // 300 ms, then shows the "printed" alert over the preview 500 ms later.
                        // The alert is skipped if the activity is gone by then.
                        dialog?.setProgress(0)
                        updateLiveViewComponents(true, 0)
                        Thread.sleep(300)
                        dialog?.dismiss()
                        Handler(Looper.getMainLooper()).postDelayed({
                            val act = activity ?: return@postDelayed
                            DialogHelper.createDialogAlert(
                                act,
                                act.getString(R.string.printed),
                                printPreviewDialog,
                                object : BaseDialogCallback {
                                    override fun onDialogCancelAction() {
                                        InAppReviewUtil.inAppReviewCheck(
                                            "remote_shoot_print_count",
                                            act
                                        )
                                    }
                                }
                            ).show()
                        }, 500)
                    }
                    // These analytics are logged even when the fragment has no activity.
                    WeldevikAnalytics.shared.remoteShootPrintSuccess(Helper.getCurrentDateTime())
                    WeldevikAnalytics.shared.logLiveViewPrintEvent(WeldevikServiceStatus.OK)
                }

                // when printer status info such as battery is recieved.
                override fun onPrinterInfoReceived(printerInfo: WeldevikPrinterInfo) {
                    // Film count comes from filmData converted to Int, and the battery percent is
                    // passed as the progress value.
                    listener?.apply { onPrinterStatusUpdated(PrinterStatus().apply {
                        setFilmCount(printerInfo.filmData.toInt()); setProgress(printerInfo.batteryPercent) }) }
                }

                override fun onProcessingErrorOccured() {
                    // when current task error
                }

                // when the task is started for performing the designated action to weldevik-mini.
                override fun onTaskStarted(task: LiveViewTask) {
                    // Storing the task lets the buttons, the preview callbacks and stopLiveView
                    // control this session.
                    liveViewTask = task
                    BTLog.i("$task started")
                }

                // when the weldevik-mini service sends the response packet that means the current progress of the task.
                override fun onProgress(percent: Int) {
                    activity?.runOnUiThread {
                        dialog?.setProgress(percent)
                    }
                }

            })
        } else {
            showNotConnectedDialog(null)
            isLiveViewActionDisabled = false
        }
    }

    /**
     * The enabled flag sets the capture, timer and flash buttons. isCaptured matters only when
     * disabling: 1 keeps the toggle disabled with its current icon, any other value enables the
     * toggle and label and shows the off icon. The dimmed imageAlpha 76 is 0.3 × 255 rounded down,
     * matching the 0.3 view alpha.
     */
    private fun updateLiveViewComponents(enabled: Boolean, isCaptured: Int) {
        binding.btnFlash.isEnabled = enabled
        binding.btnCapture.isEnabled = enabled
        binding.btnTimer.isEnabled = enabled
        when (enabled) {
            true -> {
                binding.btnLiveViewToggle.isEnabled = true
                binding.btnLiveViewToggle.setImageResource(R.drawable.btn_toggle_on)
                binding.btnFlash.alpha = 1f
                binding.btnCapture.alpha = 1f
                binding.btnTimer.alpha = 1f
                binding.btnFlash.imageAlpha = 255
                binding.btnCapture.imageAlpha = 255
                binding.btnTimer.imageAlpha = 255
            }
            false -> {
                binding.liveView.showConnectionState(isCaptured)
                binding.liveView.cancelCapture()
                if(isCaptured==1) {
                    binding.btnLiveViewToggle.isEnabled = false
                } else {
                    binding.btnLiveViewToggle.isEnabled = true
                    binding.txtLiveView.isEnabled = true
                    binding.btnLiveViewToggle.setImageResource(R.drawable.btn_toggle_off)
                }
                binding.btnFlash.alpha = 0.3f
                binding.btnCapture.alpha = 0.3f
                binding.btnTimer.alpha = 0.3f
                binding.btnFlash.imageAlpha = 76
                binding.btnCapture.imageAlpha = 76
                binding.btnTimer.imageAlpha = 76
            }
        }
    }

    override fun onDialogOkAction() {
        activity?.runOnUiThread {
            // A new progress dialog replaces the session one. Without a task it is dismissed at
            // once and nothing prints, but PRINT is still logged.
            dialog = ProgressDialog(requireContext())
            dialog?.setProgress(0)
            dialog?.setMessage(getString(R.string.printing))
            BTLog.i("Captured image print operation started")
            liveViewTask?.let {
                dialog?.show()
                it.printCapturedImage()
            } ?: run {
                dialog?.dismiss()
            }
            WeldevikAnalytics.shared.logLiveViewCaptureEvent(CameraRemoteCaptureLabel.PRINT)
        }
    }

    override fun onDialogCancelAction() {
        activity?.runOnUiThread {
            updateLiveViewComponents(true, 0)
            // Cancelling the preview resumes the live view on the existing task.
            liveViewTask?.startLiveView()
            WeldevikAnalytics.shared.logLiveViewCaptureEvent(CameraRemoteCaptureLabel.CANCEL)
        }
    }

    override fun onPause() {
        super.onPause()
        liveView?.cancelCapture()
        progressDialog?.dismiss()
        liveViewTask?.let {
            if (it.isLiveViewRunning) {
                // If the live view is still running, the capture controls are re-enabled, since
                // the pending capture they were dimmed for has just been cancelled.
                updateLiveViewComponents(true, 0)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releasing the debounce lets the toggle work again after the fragment is re-attached.
        isLiveViewActionDisabled = false
        liveView?.cancelCapture()
        printPreviewDialog?.let {
            if (it.isShowing)
                printPreviewDialog?.dismiss()
        }
    }

    /**
     * With a task, the completion is stored and runs from onCompleted after cancel. Without one,
     * it runs immediately.
     */
    fun stopLiveView(completion: () -> Unit) {
        liveViewTask?.let { liveViewTask ->
            liveViewCompletion = completion
            liveViewTask.cancel()
        } ?: completion()
    }

    override fun onStart() {
        super.onStart()
        // Retains this instance across configuration changes, so the task and flags above persist.
        retainInstance = true
    }
    fun getCurrentTimeOption(): String{
        // The when is exhaustive over the three TimerOption values, so it needs no else branch.
        return when (timer) {
            TimerOption.OFF -> TimerActionLabel.TIMER_0.gaLabel
            TimerOption.TWO_SECONDS -> TimerActionLabel.TIMER_2.gaLabel
            TimerOption.TEN_SECONDS -> TimerActionLabel.TIMER_10.gaLabel
        }
    }
}
