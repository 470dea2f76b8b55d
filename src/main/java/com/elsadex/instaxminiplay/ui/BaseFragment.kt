package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.bluetooth.ResultCode
import app.weldevik.device.PrinterStatus
import com.elsadex.bluetooth.util.ResultCode as ProtocolResultCode
import app.protocol.log.Log2
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.util.WeldevikErrorMessages
import java.util.Timer
import java.util.TimerTask

/**
 * The base class for [Fragment]s.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Runs on the Timer's own thread once the delay has passed.
     */
    private class DismissDialogTask(private val dialog: AlertDialog) : TimerTask() {
        override fun run() = dialog.dismiss()
    }

    private class DismissAndCallbackTask(
        private val dialog: AlertDialog,
        private val callback : () -> Unit) : TimerTask() {
        /**
         * The dialog is dismissed before the callback, so the callback never sees it showing.
         */
        override fun run() {
            Handler(Looper.getMainLooper()).post {
                dialog.dismiss()
                callback()
            }
        }
    }

    /**
     * Null outside the onAttach/onDetach window, so callers must use safe calls.
     */
    protected var callbacks: FragmentCallbacks? = null
        private set

    /**
     * The same host as [callbacks], under the name the newer fragments use.
     */
    val listener: BaseFragmentListener?
        get() = callbacks as? BaseFragmentListener

    /**
     * Release any objects acquired by the view.
     *
     * To allow for the view to be garbage-collected.
     */
    abstract fun releaseViews()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FragmentCallbacks; any other host fails at attach time.
        if (context is FragmentCallbacks) {
            callbacks = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement BaseFragmentListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes, but onDestroyView still runs, so views must
        // be released there while fields such as callbacks persist.
        retainInstance = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release any remaining references to the fragment's views
        releaseViews()
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    /**
     * Show an alert dialog for an interaction error.
     *
     * @param status The result status.
     * @param resultCode The error code reported with the status.
     */
    @Suppress("LongMethod")
    protected fun showError(status: ResultCode, resultCode: ProtocolResultCode?) {
        // Report the error to analytics
        if(status != ResultCode.OK && status != ResultCode.CANCELLED) {
            // For an weldevik error the protocol code is reported instead of the status, and
            // NOW_PRINTING_ERROR is not reported at all. A null resultCode reports a null code and
            // the text "null".
            if(status == ResultCode.WELDEVIK_ERROR) {
                if(resultCode != ProtocolResultCode.NOW_PRINTING_ERROR){
                    AnalyticsTracker.logErrorStatus(resultCode?.code, resultCode.toString())
                }
            }else{
                AnalyticsTracker.logErrorStatus(status.code, status.toString())
            }
        }

        // Check if user didn't hit "Done" or "Cancel"
        if (status != ResultCode.OK && status != ResultCode.CANCELLED) {

            // Check app version is latest
            if (status == ResultCode.APP_UPDATE_REQUIRED) {
                Log2.instance.error("App update required compare with client device information and device information $status")
                // Show New app update alert dialog and ask user to update
                createDialog {
                    setTitle(getString(R.string.app_update_notice))
                    // Every double-quote character in the message is replaced by the app name.
                    setMessage(getString(R.string.new_upadate_message).replace("\"", getString(R.string.app_name)))
                    updateButton(this) {}
                }.show()
            } else {
                // Log the error
                Log2.instance.error("Connection error $status")
                val dialog = buildDialog {
                    setTitle(R.string.app_name)
                    // Here this.context is the builder's context, not the fragment's.
                    setMessage(WeldevikErrorMessages.getErrorMessage(this.context, status, resultCode))
                    positiveButton(this) {}
                }.apply { show() }

                if (status == ResultCode.CONNECTION_LOSE) {
                    // Log the error
                    Log2.instance.error("Connection error $status")

                    // A lost connection also clears the enabled flag and connected device, and the error
                    // dialog closes itself after five seconds.
                    WeldevikApplication.enabled = false
                    WeldevikApplication.connectedDevice = null

                    val timer = Timer()

                    timer.schedule(
                        DismissDialogTask(dialog), 5000L
                    )
                }
            }
        }
    }

    /**
     *  This method displays dialog if device is not connected
     */
    protected fun showNotConnectedDialog(advancedFragment : Dialog?) {
        Log2.instance.error("Device Not Connected")

        buildDialog {
            setTitle(R.string.communication_error)
            setMessage(getString((R.string.not_connected_to_the_sound_cheki_device)))
            settingsButton(this) {
                // The Handler posts to the looper of the thread running the click.
                // onDisconnectRequested runs first, and the other dialog is dismissed 500 ms
                // later.
                Handler().postDelayed({
                    advancedFragment?.dismiss()
                },500)
                // Call the connect callback
                callbacks?.onDisconnectRequested()
            }
            negativeButton(this) {}
        }.show()
    }

    /**
     * Shows a dialog with the app name as title and the specified message.
     *
     * @param message The message.
     */
    protected fun showMessageDialog(message: String) =
        buildDialog {
            setTitle(R.string.app_name)
            setMessage(message)
            positiveButton(this) {}
        }.show()

    /**
     * The callbacks for [BaseFragment]s.
     */
    interface FragmentCallbacks {
        /**
         * Show an error dialog.
         *
         * @param title The title.
         * @param message The message.
         */
        @Suppress("unused")
        fun showMessage(title: String, message: String)

        /**
         * Called when a new printer status update is available.
         *
         * @param printerStatus The printer status.
         */
        fun onPrinterStatus(printerStatus: PrinterStatus)

        /**
         * Called when the user taps the connect button of the
         * dialog shown while no device is connected.
         */
        fun onDisconnectRequested()

        /**
         * Shows the fragment's title and subtitle in the host's header.
         */
        fun onTitleChanged(title: String, subTitle: String)

        /**
         * Shows the printer status in the host's status bar; null shows the defaults.
         */
        fun onPrinterStatusUpdated(printerStatus: PrinterStatus?)
    }

    /**
     * The host of the newer fragments: the callbacks plus the permission and settings requests.
     */
    interface BaseFragmentListener : FragmentCallbacks {
        /**
         * Runs onComplete once the permissions the app needs are granted; otherwise explains why
         * they are needed.
         */
        fun requestPermissionsThen(onComplete: () -> Unit)

        fun showSettingsScreen()
    }

    /**
     * Add an update button to a safe error dialog.
     *
     * @param text The text of the button.
     * @param callback Called on button press.
     */

    private fun updateButton(builder: AlertDialog.Builder,
                             text: String = getString(R.string.update_button).replace("\"", getString(R.string.app_name)),
                             callback: onErrorDialogCallback = {}) {
        builder.setPositiveButton(text) { _: DialogInterface, _: Int ->
            val uri = Uri.parse("market://details?id=" + builder.context.packageName)
            val marketIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(marketIntent)
        }
    }

    /**
     * Add a settings button to a safe error dialog.
     *
     * @param text The text of the button.
     * @param callback Called on button press.
     */

    private fun settingsButton(builder: AlertDialog.Builder,
                               text: String = getString(R.string.connect_),
                               callback: onErrorDialogCallback = {}) {
        // The callback receives the button index, DialogInterface.BUTTON_POSITIVE here.
        builder.setPositiveButton(text) { _: DialogInterface, num: Int ->
            callback(num)
        }
    }

    /**
     * Add a positive button to a safe error dialog.
     *
     * @param text The text of the button.
     * @param callback Called on button press.
     */

    private fun positiveButton(builder: AlertDialog.Builder,
                               text: String = getString(R.string.dialog_ok),
                               callback: onErrorDialogCallback = {}) {
        builder.setPositiveButton(text) { _: DialogInterface, num: Int ->
            callback(num)
        }
    }

    /**
     * Add a negative button to a safe error dialog.
     *
     * @param text The text of the button.
     * @param callback Called on button press.
     */

    private fun negativeButton(builder: AlertDialog.Builder,
                               text: String = getString(R.string.dialog_cancel),
                               callback: onErrorDialogCallback = {}) {
        // The callback receives DialogInterface.BUTTON_NEGATIVE.
        builder.setNegativeButton(text) { _: DialogInterface, num: Int ->
            callback(num)
        }
    }

    /**
     * Build an error dialog for the given configurer.
     *
     * @param configure The configurer.
     */

    private fun buildDialog(configure: AlertDialog.Builder.() -> Unit): AlertDialog {
        // Throws if the fragment is not attached, so dialogs can only be built while attached.
        return AlertDialog.Builder(context!!)
            .apply(configure)
            .create()
    }

    private fun createDialog(configure: AlertDialog.Builder.() -> Unit): AlertDialog {
        return AlertDialog.Builder(context!!)
            .apply(configure)
            .create()
    }

    /**
     * Shows the timed error dialog and on dialog dismiss does the given callback operation.
     * @param completion callback operation to perform after dialog dismiss
     */
    protected fun showTimedErrorDialog(completion: () -> Unit) {
        buildDialog {
            setMessage(WeldevikErrorMessages.getErrorMessage(this.context,
                    ResultCode.WELDEVIK_ERROR, ProtocolResultCode.NOW_PRINTING_ERROR))
        }.apply {
            // Back press cannot close this dialog, so only the timer ends it and triggers the
            // completion.
            setCancelable(false)
            show()

            // Each frame adds one second on top of a three-second base, so a frameCount of 2 keeps
            // the dialog up for 5000 ms.
            val displayTimeMillis = WeldevikApplication.frameCount * 1000 + 3000L

            // Dismiss the dialog and run the completion once the delay has passed
            val timer = Timer()
            timer.schedule(
                DismissAndCallbackTask(this, completion), displayTimeMillis)
        }
    }
}

// Type to represent Error message dialog callback
typealias onErrorDialogCallback = (Int) -> Unit
