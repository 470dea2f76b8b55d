/*
 * Tests the main screen's remote tab: live view frames, flash and timer settings, capture,
 * printing, analytics and the review prompt, and a retry when the service or camera is busy.
 * openRemoteTab runs before every test. It attaches the device, connects it from the device list,
 * waits for the service to be idle and opens the tab, whose fragment is then found by its tag.
 * stop() turns analytics off and stops the live view after every test, so the next test starts
 * with an idle service. preview() works only after startLiveView(), since capture is tapped while
 * frames are arriving.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.models.WeldevikPrinterInfo
import com.elsadex.bluetooth.task.PrinterInfoTask
import com.elsadex.bluetooth.util.FlashOption
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.AppHost
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.analytics.GAEvents
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.ui.config.PrivacyWalkthroughActivity
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.elsadex.instaxminiplay.components.FilmView
import com.elsadex.instaxminiplay.standin.CameraPrinterStandIn
import com.elsadex.instaxminiplay.ui.remotemode.RemoteModeFragment
import com.elsadex.instaxminiplay.util.Preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CopyOnWriteArrayList

/** The main screen's remote tab against the device stand-in, connected as the main screen connects. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteModeTest {
    /**
     * Every live frame the device sends is this 120 x 80 red JPEG; the tests check that it arrives
     * rotated to 80 x 120 and check the crop taken from it.
     */
    private val device = CameraPrinterStandIn().apply { liveFrame = jpeg(120, 80) }
    /**
     * A single service instance shared by all tests; its isLoading is used throughout as the sign
     * that no task is running.
     */
    private val dm1 = WeldevikDm1Service.instance
    private lateinit var main: MainActivity
    private lateinit var remote: RemoteModeFragment

    /**
     * Quality 90 is enough for the tests, which check only the size of the decoded frames and not
     * their pixels.
     */
    private fun jpeg(width: Int, height: Int): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** Runs the main looper until the condition holds (the device answers in real time). */
    private fun idleUntil(seconds: Int = 10, condition: () -> Boolean) = assertTrue("timed out", AppHost.idleUntil(seconds, 100, condition))

    /**
     * Idling after the tap runs the work the click posts, so the next line sees its effects.
     */
    private fun tap(id: Int) { AppHost.tap(main.findViewById(id)); shadowOf(Looper.getMainLooper()).idle() }

    /** Connects the camera from the device list, back on the main screen opens the remote tab. */
    @Before
    fun openRemoteTab() {
        AppHost.start()
        // The device is attached before the main screen is built, so the device list can find it.
        val bt = device.attach()
        main = AppHost.mainAfterDeviceList { AppHost.tapRow(it, R.string.connect, R.string.disconnect) }
        idleUntil { main.findViewById<TextView>(R.id.txtDeviceName).text == bt.name && !dm1.isLoading }
        // The tap idles the looper, so the fragment transaction has been committed before it is
        // looked up by its tag.
        tap(R.id.menuItem2)
        remote = main.supportFragmentManager.findFragmentByTag("REMOTE_MODE") as RemoteModeFragment
    }

    @After
    fun stop() {
        // Turning consent off here stops a test that agreed in the walkthrough from logging events
        // in the tests after it.
        WeldevikAnalytics.shared.enableAnalytics(false, main)   // the app's singletons outlive the test
        // The empty callback ignores the result; waiting for isLoading afterwards makes sure the
        // stop has completed.
        remote.stopLiveView {}
        idleUntil { !dm1.isLoading }
    }

    private fun startLiveView() {
        tap(R.id.btnLiveViewToggle)
        // the task asks for a frame once the one before has been handed on
        idleUntil { device.framesSent >= 3 }
        // Runs the UI work posted for the last frame, so the image view shows it before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun preview(): Dialog {
        tap(R.id.btnCapture)
        // The wait requires a shown dialog that contains the film view, because other dialogs can
        // appear first.
        idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.filmViewConstraintLayout) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun theToggleShowsTheCamerasFramesRotatedForItsModelAndStopsThem() {
        startLiveView()
        val image = main.findViewById<ImageView>(ViewIds.imageView)
        val frame = image.drawable as BitmapDrawable
        assertEquals(80, frame.bitmap.width)
        // The 120 x 80 frame is shown turned, as 80 wide and 120 high.
        assertEquals(120, frame.bitmap.height)
        // the frames fill the live view's pane (inside its margin), which lies whole on screen
        val pane = image.parent as View
        assertTrue(AppHost.onScreen(pane))
        // The image fills the pane's height inside its padding.
        assertEquals(pane.height - pane.paddingTop - pane.paddingBottom, image.height)

        tap(R.id.btnLiveViewToggle)
        idleUntil { !dm1.isLoading }
        shadowOf(Looper.getMainLooper()).idle()
        // After the second tap the device reports live view off, and capture is disabled without
        // frames.
        assertEquals(false, device.liveView)
        assertEquals(false, main.findViewById<View>(R.id.btnCapture).isEnabled)
    }

    @Test
    fun flashIsTakenFromTheCameraAndTimerAndFlashChangesReachIt() {
        // Set before live view starts, so the app reads the flash from the camera and stores it in
        // the preferences.
        device.flash = FlashOption.ON.code
        intArrayOf(R.id.btnLiveViewToggle, R.id.btnCapture, R.id.btnFlash, R.id.btnTimer).forEach { assertTrue(AppHost.onScreen(main.findViewById(it))) }
        startLiveView()
        assertEquals(FlashOption.ON, Preferences(main).flashOption)

        tap(R.id.btnFlash)
        // Each flash tap sends the next setting to the camera: ON goes to OFF, then OFF goes to
        // AUTO.
        idleUntil { device.flash == FlashOption.OFF.code }
        tap(R.id.btnFlash)
        idleUntil { device.flash == FlashOption.AUTO.code }
        tap(R.id.btnTimer)
        // The timer setting cycles through 1, 2 and 0 over the three taps, each of which reaches
        // the device.
        idleUntil { device.timer == 1 }
        tap(R.id.btnTimer)
        idleUntil { device.timer == 2 }
        tap(R.id.btnTimer)
        idleUntil { device.timer == 0 }
    }

    @Test
    fun captureShowsTheCamerasPictureRotatedForItsModel() {
        startLiveView()
        val picture = preview().findViewById<FilmView>(R.id.filmViewConstraintLayout).bitmap!!
        // 120 x 80 turned to 80 x 120, less the preview's crop of 19 and 25 px a side
        assertEquals(42, picture.width)
        // Worked out: 80 - 2 * 19 = 42 wide and 120 - 2 * 25 = 70 high.
        assertEquals(70, picture.height)
    }

    @Test
    fun okPrintsThePictureAndCountsTowardsTheReview() {
        // A print time of 2 keeps the device printing long enough for the polling below to see
        // progress between 0 and 100.
        device.printTime = 2
        startLiveView()
        AppHost.tap(preview().findViewById(R.id.btnOk))
        // the progress bar moves with the camera's estimate while it prints
        val bar = ShadowDialog.getLatestDialog().findViewById<ProgressBar>(R.id.progressBar)
        val shown = sortedSetOf<Int>()
        // The progress is added to the set on every poll, so the intermediate values seen along
        // the way are kept for the check below.
        idleUntil { shown += bar.progress; device.printed == 1 && Preferences(main).remoteShootPrintCount == 1 }
        // At least one sample strictly between 0 and 100 shows that the bar moved with the
        // estimate and did not just jump to the end.
        assertTrue("$shown", shown.any { it in 1..99 })
        assertEquals(9, device.filmCount)
        // One sheet used, and the main screen's film status shows the new count.
        idleUntil { main.findViewById<TextView>(R.id.deviceFilmStatus).text.toString() == "9/10" }
    }

    @Test
    fun withConsentFromTheWalkthroughAPrintIsLoggedToFirebaseAnalytics() {
        val logged = CopyOnWriteArrayList<String>()
        // Every Firebase event name is collected; CopyOnWriteArrayList allows the listener to add
        // names while the polling loop reads the list.
        AppMeasurementSdk.getInstance(main).registerOnMeasurementEventListener { _, name, _, _ -> logged.add(name) }
        val walkthrough = Robolectric.buildActivity(PrivacyWalkthroughActivity::class.java).setup().get()
        // Proceeding on both pages records consent before live view starts, so the print event is
        // logged.
        repeat(2) { AppHost.tap(walkthrough.findViewById(R.id.proceedBtn)) }     // terms, then privacy: agree
        startLiveView()
        AppHost.tap(preview().findViewById(R.id.btnOk))
        idleUntil { device.printed == 1 && GAEvents.REMOTE_SHOOT_PRINT_SUCCESS.eventName in logged }
    }

    @Test
    fun theThirtiethPrintAsksPlayForTheReviewPrompt() {
        // At 29, the print below is the thirtieth.
        Preferences(main).remoteShootPrintCount = 29
        startLiveView()
        AppHost.tap(preview().findViewById(R.id.btnOk))
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txtContent)?.text == main.getString(R.string.printed) }
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk))
        // 600 ms of looper time lets the delayed review request run after the printed notice is
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // the real ReviewManager's request (Robolectric has no Play Store, so the flow then ends)
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") })
    }

    @Test
    fun cancelResumesTheLiveView() {
        startLiveView()
        AppHost.tap(preview().findViewById(R.id.btnCancel))
        shadowOf(Looper.getMainLooper()).idle()
        // The count is read after the dialog closes; more than one new frame after it shows that
        // live view resumed.
        val sent = device.framesSent
        idleUntil { device.liveView && device.framesSent > sent + 1 }
        // Cancel must not print.
        assertEquals(0, device.printed)
    }

    @Test
    fun aBusyServiceOrCameraIsRetried() {
        // The first LIVE_VIEW_START is answered with CAMERA_BUSY, so the app has to send it again.
        device.injectedErrors[ResponseType.LIVE_VIEW_START] = ResultCode.CAMERA_BUSY.value
        // another task holds the service (its reply held back for 700 ms) when the toggle is tapped
        val held = CountDownLatch(1)
        Thread { synchronized(device) { held.countDown(); Thread.sleep(700) } }.start()
        // The latch makes sure the thread holds the device's lock before getPrinterInfo is sent,
        // so that task is still running when the toggle is tapped.
        held.await()
        dm1.getPrinterInfo(object : IWeldevikServiceObjectCallback<WeldevikPrinterInfo?, PrinterInfoTask?> {
            override fun onTaskStarted(task: PrinterInfoTask?) {}
            override fun onObjectReceived(model: WeldevikPrinterInfo?) {}
            override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ResultCode?) {}
        })
        // The service is busy at the moment of the tap.
        assertTrue(dm1.isLoading)
        // The wait for three frames passes only if the toggle's request is retried both after the
        // busy service and after the busy camera.
        startLiveView()
    }
}
