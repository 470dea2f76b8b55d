/*
 * Runs a remote camera screen that opens a live-view session on the connected device through
 * WeldevikClient. It streams preview frames into the LiveView component, captures a photo, shows
 * it in a preview dialog and asks the controller to print it. Session events arrive on a
 * PrinterView object, and each handler that touches views or dialogs moves that work onto the UI
 * thread. Shared fields coordinate the flow: captureInProgress blocks overlapping toggles,
 * liveViewReady gates capture until a frame has arrived, and liveViewController holds the session
 * handle, which is null when no session exists. Timer and flash values are loaded from
 * AppPreferences when the view is built and sent to the device whenever either is cycled.
 */
package com.elsadex.instaxminiplay.ui.f

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import app.bluetooth.WeldevikClient
import app.bluetooth.PrinterView
import app.weldevik.sdk.ResultCode
import app.weldevik.device.PrinterStatus
import app.camera.liveview.LiveViewController
import app.weldevik.sdk.protocol.ErrorCode
import app.protocol.model.ExposureMode
import app.protocol.model.SleepTimer
import app.protocol.log.Log2
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.analytics.LiveViewEvent
import com.elsadex.instaxminiplay.analytics.PrintEvent
import com.elsadex.instaxminiplay.components.LiveView
import com.elsadex.instaxminiplay.dialog.BitmapListener
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.dialog.ProgressDialogView
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.util.AppPreferences
import java.io.IOException

/**
 * Implements BitmapListener because showPreview passes this fragment to the preview dialog, and
 * the print and cancel choices come back through onBitmapReady and onCancelled.
 */
class RemoteModeFragment : BaseFragment(), BitmapListener {

	/**
	 * Counts live-view restarts after CONCURRENT_REQUEST. It is reset on every received frame,
	 * when the retries run out and on any other error result.
	 */
	private var retryCount: Int = 0
	private var captureInProgress = false
	private var liveView: LiveView? = null
	/**
	 * Set to true by each received frame and to false when the task ends or onFinished reports an
	 * error other than NOW_PRINTING_ERROR. capture() does nothing while it is false.
	 */
	private var liveViewReady = false
	/**
	 * Assigned in onTaskStarted and cleared in onTaskDone. Null means there is no session, so
	 * toggleLiveView opens a new one, and every ?. call on it is skipped.
	 */
	private var liveViewController: LiveViewController? = null
	/**
	 * Set by awaitIdle and consumed once by onTaskDone, which then skips its normal result
	 * handling.
	 */
	private var pendingCallback: (() -> Unit)? = null
	/**
	 * Holds this default only until refreshIcons replaces it with the stored value in
	 * onCreateView.
	 */
	private var timerOption: SleepTimer = SleepTimer.OFF
	private var flashMode: ExposureMode = ExposureMode.AUTO
	/**
	 * Replaced by a new instance in startLiveView and in onBitmapReady. It shows both receiving
	 * and printing progress.
	 */
	private var progressView: ProgressDialogView? = null
	private var captureDialog: Dialog? = null
	private var previewDialog: Dialog? = null
	private var appPreferences: AppPreferences? = null

	companion object {
		fun newInstance() = RemoteModeFragment()
	}

	/**
	 * liveView is assigned only in onCreateView, so on a first attach the onCaptureEnd call does
	 * nothing.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		fragmentCallbacks?.setTitle(getString(R.string.remote_mode_title), getString(R.string.remote_mode_subTitle))
		liveView?.onCaptureEnd()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Must run before onCreateView, because refreshIcons throws if appPreferences is still
		// null.
		appPreferences = AppPreferences(this.context!!)
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = inflater.inflate(R.layout.fragment_remote_mode, container, false)
		view.apply {
			findViewById<ImageButton>(ViewIds.btnCapture).setOnClickListener {
				capture()
			}
			findViewById<ImageButton>(ViewIds.btnTimer).setOnClickListener {
                cycleTimer()
			}
			findViewById<ImageButton>(ViewIds.btnFlash).setOnClickListener {
                cycleFlash()
			}
			findViewById<ImageButton>(ViewIds.btnLiveViewToggle).setOnClickListener {
				toggleLiveView()
			}
			findViewById<TextView>(ViewIds.txtLiveView).setOnClickListener {
				toggleLiveView()
			}
			liveView = findViewById(ViewIds.liveView)
			// No session exists yet, so the controls start dimmed and the toggle shows its off
			// state (mode 0).
			updateControls(view, false, 0)
			refreshIcons(view)
		}
		return view
	}

	override fun onDetach() {
		super.onDetach()
		// Releases the toggle guard so that a later attach is not blocked by a request that never
		// got an answer.
		captureInProgress = false
		liveView?.onCaptureEnd()
		previewDialog?.apply {
			if (isShowing) {
				dismiss()
			}
		}
	}

	override fun onPause() {
		super.onPause()
		// Drops any pending timed capture and its dialog. If the session is still active, the
		// controls are re-enabled for when the screen returns.
		liveView?.cancelCapture()
		captureDialog?.dismiss()
		if (liveViewController?.isLiveViewActive() == true) {
			updateControls(view, true, 0)
		}
	}

	private fun capture() {
		if (!liveViewReady) {
			return
		}
		// Mode 1 disables the controls but also keeps the live view toggle disabled until
		// onCapturedImageReceivingStart enables it again.
		updateControls(view, false, 1)
		view?.findViewById<ImageButton>(ViewIds.btnLiveViewToggle)?.isEnabled = false
		view?.findViewById<TextView>(ViewIds.txtLiveView)?.isEnabled = false

		Log2.instance.info("Capture request started")

		// The delay comes from the timer option. The first lambda sends the capture request to the
		// device. The second lambda shows the capture dialog only when no preview or progress
		// dialog is on screen; otherwise it cancels the capture. Because the check is != false, a
		// null controller does not block the dialog.
		liveView?.takePicture(timerOption.getDelayMillis(), {
			liveViewController?.requestCapture()
		}, {
			if ((previewDialog?.isShowing != true) &&
				(progressView?.isShowing() != true) &&
				(liveViewController?.isLiveViewActive() != false)) {
				captureDialog = DialogFactory.createImageProgressDialog(activity!!)
				val progressText: TextView? = captureDialog?.findViewById(R.id.progressText)
				progressText?.visibility = View.GONE
				captureDialog?.show()
			} else {
				liveView?.cancelCapture()
			}
		})
	}

	private fun cycleFlash() {
        // Steps AUTO → ON → OFF → AUTO. This value is not saved here; it is saved only when the
        // device reports it back in onCameraSettingsUpdated, which also updates the icon.
        flashMode = when (flashMode) {
            ExposureMode.AUTO -> ExposureMode.ON
            ExposureMode.ON -> ExposureMode.OFF
            ExposureMode.OFF -> ExposureMode.AUTO
        }

		Log2.instance.info("Flash value update call started")
		liveViewController?.setCaptureSettings(flashMode, timerOption)
	}

	private fun cycleTimer() {
		// Steps OFF → 2 s → 10 s → OFF. Unlike flash, the new timer is saved at once. Its icon
		// still waits for onCameraSettingsUpdated.
		timerOption = when (timerOption) {
			SleepTimer.OFF -> SleepTimer.TWO_SECONDS
			SleepTimer.TWO_SECONDS -> SleepTimer.TEN_SECONDS
			SleepTimer.TEN_SECONDS -> SleepTimer.OFF
		}

		Log2.instance.info("Timer value update call started: $flashMode , $timerOption")
		appPreferences?.setTimerOption(timerOption)
        liveViewController?.setCaptureSettings(flashMode, timerOption)
	}

	private fun toggleLiveView() {
        // captureInProgress blocks a second toggle until the device answers. onLiveViewRunning,
        // onTaskDone, the connection error path and onDetach clear it; if none of these runs, the
        // toggle stays dead.
        if (captureInProgress) {
            return
        }
		captureInProgress = true

		// With an existing controller the button stops an active session or asks an idle one to
		// restart. With no controller, startLiveView opens a new session.
		liveViewController?.apply {
			if (isLiveViewActive()) {
				cancel()
				Log2.instance.info("Live view button $this.isLiveViewRunning")
			} else {
				requestLiveViewStart()
				Log2.instance.info("Live view button $this.isLiveViewRunning")
			}
		} ?: run {
			startLiveView()
		}
	}

	private fun startLiveView() {
		// Created before the connection check, so a later dismiss on the error path has an
		// instance to act on.
		progressView = ProgressDialogView(context!!)

		// When there is no connection no callback will ever arrive, so the guard must be released
		// here.
		if (!WeldevikApplication.isConnected()) {
			showConnectionError(null)
			captureInProgress = false
			return
		}

		// Keeps the screen awake during the session. The normal end path in onTaskDone clears it.
		view?.keepScreenOn = true

		WeldevikClient.getInstance().startLiveView(object : PrinterView {
			override fun onTaskStarted(handler: LiveViewController) {
				// Until this runs, capture settings, print requests and the toggle's controller
				// branch do nothing.
				liveViewController = handler
				AnalyticsTracker.logLiveViewEvent(LiveViewEvent.LIVE_VIEW_START)
				EventReporter.reportLiveViewSuccess(LiveViewEvent.LIVE_VIEW_START)
				Log2.instance.info("$handler started")
			}

			override fun onTaskDone(resultCode: ResultCode, exception: ErrorCode?) {
				Log2.instance.info("Live Task completed")
				liveViewController = null
				liveViewReady = false
				// When awaitIdle left a completion, only that completion runs. Dialogs, controls
				// and keepScreenOn are not touched on this path.
				pendingCallback?.let {
					it()
					pendingCallback = null
					captureInProgress = false
				} ?: run {
					activity?.runOnUiThread {
						captureDialog?.dismiss()
						view?.keepScreenOn = false
						updateControls(view, false, 0)

						when (resultCode) {
							ResultCode.CONCURRENT_REQUEST -> {
								Thread.sleep(500)
								// Starting from 0, four CONCURRENT_REQUEST results in a row each
								// restart the session (count 1 to 4). The fifth finds 4 > 3 and
								// reports failure. A received frame resets the count.
								if (retryCount <= 3) {
									retryCount++
									captureInProgress = true
									// Opens a completely new session through WeldevikClient,
									// because onTaskDone has already cleared the controller.
									startLiveView()
								} else {
									retryCount = 0
									previewDialog?.dismiss()
									progressView?.dismiss()
									reportFailure(resultCode, exception)
									// cancel() is skipped because onTaskDone has already cleared
									// liveViewController, so the empty completion runs at once.
									// The guard is released only after a further 1000 ms so a
									// quick tap cannot start a new session straight away.
									awaitIdle {}
									Handler().postDelayed({
										captureInProgress = false
									}, 1000)
								}
							}
							ResultCode.OK, ResultCode.CANCELLED -> {
								// nothing to do
							}
							else -> {
								// Any other result ends the session for good. Dialogs are closed,
								// the pending capture is cancelled, the failure is shown and the
								// guard is released.
								retryCount = 0
								Log2.instance.error("Live view error occured ${resultCode.toString()}")
								Thread.sleep(500)
								progressView?.dismiss()
								Thread.sleep(500)
								previewDialog?.dismiss()
								Thread.sleep(200)
								liveView?.cancelCapture()
								reportFailure(resultCode, exception)
								captureInProgress = false
							}
						}
					}
				}
			}

			override fun onFinished() {
			}

			override fun onLiveViewRunning(busy: Boolean) {
				Log2.instance.info("onLiveViewRunning: $busy")
				activity?.runOnUiThread {
					// busy = true enables the capture controls and shows the toggle as on. busy =
					// false dims them and shows it as off.
					updateControls(view, busy, 0)
					captureInProgress = false
				}
			}

			override fun onPrinterInfoReceived(printerInfo: PrinterStatus) {
				fragmentCallbacks?.showPrinterInfo(printerInfo)
			}

			override fun onProgress(percent: Int) {
				activity?.runOnUiThread {
					progressView?.setProgress(percent)
				}
			}

			// The parameter named timerOption shadows the field, so the icon code uses
			// this@RemoteModeFragment to read the fragment's own value. The device's timer value
			// is only logged.
			override fun onCameraSettingsUpdated(timerOption: SleepTimer, flashOption: ExposureMode) {
				Log2.instance.info("onCameraSettingsUpdated = $timerOption Flash = $flashOption")
				// Flash set on the device is stored and adopted here, so the next cycleFlash
				// continues from the device's value.
				appPreferences?.setFlashOption(flashOption)
				flashMode = flashOption
				activity?.runOnUiThread {
					(view?.findViewById<ImageButton>(ViewIds.btnTimer) as? ImageButton)?.setImageResource(when (this@RemoteModeFragment.timerOption) {
						SleepTimer.TWO_SECONDS -> R.drawable.icon_remote_timer_2sec
						SleepTimer.TEN_SECONDS -> R.drawable.icon_remote_timer_10sec
						else -> R.drawable.icon_remote_timer_off
					})

					(view?.findViewById<ImageButton>(ViewIds.btnFlash) as? ImageButton)?.setImageResource(when (flashMode) {
						ExposureMode.ON -> R.drawable.icon_remote_flash_on
						ExposureMode.AUTO -> R.drawable.icon_remote_flash_auto
						else -> R.drawable.icon_remote_flash_off
					})
				}
			}

			override fun onFinished(result: ErrorCode?) {
				// A null result means success and needs no action. NOW_PRINTING_ERROR offers to
				// cancel the running print. Any other code blocks capture and is reported as
				// WELDEVIK_ERROR.
				if (result != null) {
					activity?.runOnUiThread {
						captureDialog?.dismiss()
						Thread.sleep(500)
						progressView?.dismiss()
						Thread.sleep(500)
						previewDialog?.dismiss()
						Thread.sleep(500)
						if (result == ErrorCode.NOW_PRINTING_ERROR) {
							showNowPrintingDialog {
								liveViewController?.cancelPrint()
							}
						} else {
							liveViewReady = false
							liveView?.cancelCapture()
							reportFailure(ResultCode.WELDEVIK_ERROR, result)
						}
					}
				}
			}

			override fun onPrintCompleted() {
				Log2.instance.info("Print operation completed")
				activity?.runOnUiThread {
					// Resets progress to 0 for the next job and re-enables the controls before the
					// completion popup appears.
					progressView?.setProgress(0)
					updateControls(view, true, 0)
					Thread.sleep(300)
					progressView?.dismiss()
					// Show Print complete popup
					Handler().postDelayed({
						activity?.let {
							DialogFactory.createDelayedDismissAlertDialog(
									it,
									it.getString(R.string.printed),
									previewDialog).show()
						}
					}, 500)
				}
			}

			override fun onCapturedImageReceivingStart() {
				Log2.instance.info("onCapturedImageReceivingStart")
				activity?.runOnUiThread {
					// Re-enables the toggle that capture() disabled, now that the device is
					// sending the image.
					view?.findViewById<ImageButton>(ViewIds.btnLiveViewToggle)?.isEnabled = true
					view?.findViewById<TextView>(ViewIds.txtLiveView)?.isEnabled = true

					captureDialog?.dismiss()
					progressView?.setProgress(0)
					progressView?.setMessage(getString(R.string.recieving))
					progressView?.show()
				}
			}

			override fun onCapturedImageReceived(bitmap: Bitmap?) {
				Log2.instance.info("Captured image received ${bitmap?.byteCount}")
				activity?.runOnUiThread {
					progressView?.dismiss()
					// Flash and timer are logged once for each received image, using the values in
					// effect at that moment.
					AnalyticsTracker.logFlashSetting(flashMode)
					EventReporter.reportFlashSetting(flashMode)
					AnalyticsTracker.logTimerSettingChanged(timerOption.getDelayMillis().toInt())
					EventReporter.reportTimerSetting(timerOption.getDelayMillis().toInt())
					bitmap?.let {
						// This stays an identity matrix unless the serial check matches. A 90°
						// turn swaps the sides, so a 640×480 frame becomes 480×640.
						val matrix = Matrix()
						// Images from HM1 models are rotated by 90 degrees
						Log2.instance.info("After receive capture image Checking Modelnumber DM1 and rotate 90 degree")
						if (WeldevikClient.getInstance().weldevikInfo?.serialNumber == "HM1") {
							matrix.postRotate(90F)
						}
						val rotatedBitmap = Bitmap.createBitmap(
								it,
								0,
								0,
								it.width,
								it.height,
								matrix,
								true)
						// If no bitmap can be built, the user is told, the live view is toggled
						// and a failed capture is recorded.
						rotatedBitmap?.let { showPreview(it) } ?: run {
							showMessage("Invalid image received")
							toggleLiveView()
							val status = "failure"
							AnalyticsTracker.logCaptureFromLiveView(status)
							EventReporter.reportCaptureResult(status, 1018)
						}
					} ?: run {
						showMessage("Invalid image received")
						this@RemoteModeFragment.toggleLiveView()
						val status = "failure"
						AnalyticsTracker.logCaptureFromLiveView(status)
						EventReporter.reportCaptureResult(status, 1018)
					}
				}
			}

			override fun onLiveViewDataReceived(bytes: ByteArray) {
				Log2.instance.info("onLiveViewDataReceived: ${bytes.size}")
				activity?.runOnUiThread {
					try {
						// The first frame to arrive makes capture possible and clears the retry
						// count. If setInputBytes throws IOException, the error is logged and only
						// that frame is lost.
						liveViewReady = true
						retryCount = 0
						liveView?.setInputBytes(bytes)
					} catch (ex: IOException) {
						Log2.instance.error("onLiveViewDataReceived error ${ex.localizedMessage}")
						ex.printStackTrace()
					}
				}
			}
		})
	}

	/**
	 * A second call before onTaskDone replaces the first call's stored completion, so only the
	 * latest completion runs.
	 */
	fun awaitIdle(completion: () -> Unit) {
        liveViewController?.let{
            // The completion runs from onTaskDone once cancel() has closed the session. With no
            // controller it runs at once.
            pendingCallback = completion
            it.cancel()
        } ?: run {
			completion.invoke()
		}
	}

	private fun showPreview(rotatedBitmap: Bitmap) {
        // When the fragment has no context the preview is skipped and the captured bitmap is
        // discarded.
        context?.let {
            previewDialog = DialogFactory.createBitmapPrintDialog(it, this, rotatedBitmap)
            previewDialog?.show()
        }
	}

	override fun onCancelled() {
		// The user closed the preview without printing. The controls are re-enabled and the
		// existing controller is asked to restart the live view.
		activity?.runOnUiThread {
			EventReporter.reportCaptureResult("cancel", 0)
			AnalyticsTracker.logCaptureFromLiveView("cancel")
			updateControls(view, true, 0)
			liveViewController?.requestLiveViewStart()
		}
	}

	/**
	 * view may be null after the view is destroyed; then each findViewById call is skipped, while
	 * the liveView calls still run.
	 */
	private fun updateControls(view: View?, isActive: Boolean, mode: Int) {
		view?.findViewById<ImageButton>(ViewIds.btnFlash)?.isEnabled = isActive
		view?.findViewById<ImageButton>(ViewIds.btnCapture)?.isEnabled = isActive
		view?.findViewById<ImageButton>(ViewIds.btnTimer)?.isEnabled = isActive

		// Active controls get full opacity and an imageAlpha of 255.
		if (isActive) {
			view?.findViewById<ImageButton>(ViewIds.btnLiveViewToggle)?.isEnabled = true
			view?.findViewById<ImageButton>(ViewIds.btnLiveViewToggle)?.setImageResource(R.drawable.btn_toggle_on)
			view?.findViewById<ImageButton>(ViewIds.btnFlash)?.alpha = 1.0f
			view?.findViewById<ImageButton>(ViewIds.btnCapture)?.alpha = 1.0f
			view?.findViewById<ImageButton>(ViewIds.btnTimer)?.alpha = 1.0f
			view?.findViewById<ImageButton>(ViewIds.btnFlash)?.imageAlpha = 0xFF
			view?.findViewById<ImageButton>(ViewIds.btnCapture)?.imageAlpha = 0xFF
			view?.findViewById<ImageButton>(ViewIds.btnTimer)?.imageAlpha = 0xFF
		} else {
			// Passes mode to the LiveView and cancels any pending timed capture.
			liveView?.showConnectionState(mode)
			liveView?.cancelCapture()

            if (mode == 1) {
                view?.findViewById<ImageButton>(ViewIds.btnLiveViewToggle)?.isEnabled = false
            } else {
                view?.findViewById<ImageButton>(ViewIds.btnLiveViewToggle)?.isEnabled = true
                view?.findViewById<TextView>(ViewIds.txtLiveView)?.isEnabled = true
                view?.findViewById<ImageButton>(ViewIds.btnLiveViewToggle)?.setImageResource(R.drawable.btn_toggle_off)
            }

			// Dimmed controls use an alpha of 0.3 and an imageAlpha of 76 (76/255 ≈ 0.3), so the
			// view and its image fade by the same amount.
			view?.findViewById<ImageButton>(ViewIds.btnFlash)?.alpha = 0.3f
			view?.findViewById<ImageButton>(ViewIds.btnCapture)?.alpha = 0.3f
			view?.findViewById<ImageButton>(ViewIds.btnTimer)?.alpha = 0.3f
			view?.findViewById<ImageButton>(ViewIds.btnFlash)?.imageAlpha = 76
			view?.findViewById<ImageButton>(ViewIds.btnCapture)?.imageAlpha = 76
			view?.findViewById<ImageButton>(ViewIds.btnTimer)?.imageAlpha = 76
		}
	}

	private fun refreshIcons(view: View) {
        // Throws if onCreate has not created appPreferences.
        timerOption = appPreferences?.getTimerOption() ?: throw NullPointerException()
        flashMode = appPreferences?.getFlashOption() ?: throw NullPointerException()

        // Any value other than 2 s or 10 s shows the off icon, and any flash value other than ON
        // or AUTO shows the flash-off icon.
        val timerIcon = when (timerOption) {
			SleepTimer.TWO_SECONDS -> R.drawable.icon_remote_timer_2sec
			SleepTimer.TEN_SECONDS -> R.drawable.icon_remote_timer_10sec
			else -> R.drawable.icon_remote_timer_off
		}
		val flashIcon = when (flashMode) {
			ExposureMode.ON -> R.drawable.icon_remote_flash_on
			ExposureMode.AUTO -> R.drawable.icon_remote_flash_auto
			else -> R.drawable.icon_remote_flash_off
		}
		view.apply {
			findViewById<ImageButton>(ViewIds.btnTimer).setImageResource(timerIcon)
			findViewById<ImageButton>(ViewIds.btnFlash).setImageResource(flashIcon)
		}
	}

	override fun onBitmapReady(bitmap: Bitmap) {
		activity?.runOnUiThread {
			EventReporter.reportCaptureResult("print", 0)
			AnalyticsTracker.logCaptureFromLiveView("print")
			// A new progress view is created for printing, separate from the one used while
			// receiving.
			progressView = ProgressDialogView(context!!)
			// Show the printing pop-up
			progressView?.setProgress(0)
			progressView?.setMessage(getString(R.string.printing))
			Log2.instance.info("Captured image print operation started")
			// With a session, the printing progress is shown and printer info is requested from
			// the controller. Without one, the dialog is dismissed at once, yet the print events
			// below are still reported.
			liveViewController?.let {
				progressView?.show()
				it.requestPrinterInfo()
			} ?: run {
				progressView?.dismiss()
			}
			EventReporter.reportPrint(PrintEvent.CAMERA_REMOTE)
			AnalyticsTracker.logLiveViewEvent(LiveViewEvent.PRINT_IMAGE_FROM_LIVE_VIEW, true)
			EventReporter.reportLiveViewResult(LiveViewEvent.PRINT_IMAGE_FROM_LIVE_VIEW, true, 0)
		}
	}
}
