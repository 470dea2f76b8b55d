/*
 * A shared base activity for the app's screens, holding the plumbing that device connections,
 * dialogs and menu guidance need. Bluetooth callbacks from DeviceListener feed a new
 * SocketConnection into WeldevikClient and WeldevikDm1Service and record the connected device in
 * WeldevikApplication and AppPreferences. Dialog helpers wrap AlertDialog.Builder so callers only
 * supply content, and the status and timed-error handlers build on them to report errors and then
 * run a completion callback. onCreate must run before anything that reads preferences. menuBusy
 * and isShowingDialog are per-activity flags that stop overlapping popups.
 */
package com.elsadex.instaxminiplay.ui

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.bluetooth.ConnectionError
import app.bluetooth.DeviceListener
import app.bluetooth.WeldevikClient
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.instaxminiplay.util.Helper
import app.bluetooth.ResultCode
import app.bluetooth.SocketConnection
import com.elsadex.bluetooth.util.ResultCode as ProtocolResultCode
import app.protocol.log.Log2
import com.crashlytics.android.Crashlytics
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.BuildConfig
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.database.DatabaseHelper
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.WeldevikErrorMessages
import com.elsadex.instaxminiplay.util.MainMenuItem
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.fabric.sdk.android.Fabric
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Of the DeviceListener callbacks, only onConnected, onDisconnected and onError do anything here;
 * subclasses override the empty ones they need.
 */
abstract class BaseActivity : AppCompatActivity(), DeviceListener {

    /**
     * Set while a first-run guidance popup from handleMenuItem is open; a call made during that
     * time runs its completion at once and shows no second popup.
     */
    private var menuBusy = false

    /**
     * Stops showSettingsDialog from stacking prompts; it is cleared by the dismiss listener or the
     * settings button.
     */
    private var isShowingDialog = false

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var preferences: AppPreferences
    /**
     * Stays null until onCreate runs; the private setter means only this class assigns it.
     */
    var deviceHelper: DatabaseHelper? = null
        private set

    /**
     * Checks three permissions in a fixed order and returns the ones not granted, or an empty list
     * when all are granted. For example, if only location is denied, the result is
     * [ACCESS_COARSE_LOCATION].
     */
    fun getMissingPermissions(): ArrayList<String> {
        var missingPermissions = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED)
            missingPermissions.add(android.Manifest.permission.BLUETOOTH_ADMIN)
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            missingPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        return missingPermissions
    }

    fun checkForAppUpdate() {
        val remoteConfig = FirebaseRemoteConfig.getInstance();
        // A cache expiration of 0 asks for fresh values. Binding the listener to this activity
        // ties the callback to its lifecycle.
        remoteConfig.fetch(0).addOnCompleteListener(this, object: OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful) {
                    // Values are activated only on a successful fetch; on failure, the values
                    // already active are read below.
                    remoteConfig.activate();
                }

                // An empty or non-numeric value makes parseInt throw, which is caught, so no
                // dialog appears. Example with VERSION_CODE 10: a minimum of 12 gives the required
                // dialog; a minimum of 8 and latest of 11 give the optional one; a latest of 10 or
                // less shows nothing.
                try {
                    val latestVersion: Int = Integer.parseInt(remoteConfig.getString("android_app_latest_version_code"));
                    val minimumVersion: Int = Integer.parseInt(remoteConfig.getString("android_app_minimum_version_code"));
                    if (BuildConfig.VERSION_CODE < minimumVersion) {
                        showUpdateDialog(true);
                    } else if (BuildConfig.VERSION_CODE < latestVersion) {
                        showUpdateDialog(false);
                    }
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        });
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        preferences = AppPreferences(this)
        deviceHelper = DatabaseHelper(applicationContext)
    }

    override fun onDiscoveryStarted() {
    }

    override fun onScanFinished() {
    }

    override fun onDiscoveryUpdated() {
    }

    override fun onBluetoothEnabled() {
    }

    override fun onBluetoothDisabled() {
    }

    override fun onConnectRequested() {
    }

    override fun onConnected(device: BluetoothDevice, dataService: SocketConnection) {
        // The client is initialized first, and that same instance is then passed to
        // WeldevikDm1Service along with the connection.
        WeldevikClient.getInstance().initialize(dataService, AppUtils.instance.createDefaultParams());
        // The second device stack (WeldevikDm1Service) shares this one connection.
        WeldevikDm1Service.instance.setDataService(dataService, WeldevikClient.getInstance(), Helper.getWeldevikClientInfo())
        // The name and address are kept in memory on the application and also persisted through
        // preferences.
        val lastDevice: Pair<String, String> = Pair<String, String>(device.name, device.address)
        WeldevikApplication.instance.connectedDevice = lastDevice;
        WeldevikApplication.instance.enabled = true;
        preferences.setLastDevice(lastDevice);
    }

    /**
     * Undoes all three records made in onConnected.
     */
    override fun onDisconnected() {
        WeldevikApplication.instance.connectedDevice = null
        WeldevikApplication.instance.enabled = false
        preferences.setLastDevice(null)

    }

    override fun onError(error: ConnectionError) {
        // The callback may arrive off the main thread, so the toast is posted to the UI thread.
        // Its text is the string resource followed directly by error.toString().
        runOnUiThread {
            val toast = Toast.makeText(
                this,
                getString(R.string.error_on_onnection) + error.toString(),
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    fun buildDialog(dialogBuilder: (AlertDialog.Builder)->Unit): AlertDialog {
        return createDialog { builder ->
            builder.setCancelable(false)
            dialogBuilder(builder)
        }
    }

    /**
     * Leaves the builder's default cancelable setting alone; handleConnectionStatus uses this for
     * the update-required dialog.
     */
    private fun createDialog(configure: (AlertDialog.Builder)->Unit): AlertDialog {
        val builder = AlertDialog.Builder(this)
        configure(builder)
        return builder.create()
    }

    /**
     * Asks whether to try an interrupted device task again; onRetry runs on OK.
     */
    fun showRetryDialog(onRetry: () -> Unit) {
        buildDialog { builder ->
            builder.setTitle(R.string.communication_error)
            builder.setMessage(R.string.error_on_onnection)
            positiveButton(builder) { onRetry() }
            // The cancel button only closes the dialog; onRetry is not called.
            negativeButton(builder)
        }.show()
    }

    fun positiveButton(builder: AlertDialog.Builder, text:String = getString(R.string.dialog_ok),
                       handleClick:(Int)-> Unit = {}) {
        // The handler receives the builder's which value for the pressed button; the dialog closes
        // itself after the click.
        builder.setPositiveButton(text) { _, w ->
            handleClick(w)
        }
    }

    fun negativeButton(builder: AlertDialog.Builder, text:String = getString(R.string.dialog_cancel),
                       handleClick:(Int)-> Unit = {}) {
        builder.setNegativeButton(text) { _, w ->
            handleClick(w)
        }
    }

    /**
     * Shows a one-time guidance popup for four menu items, then runs completion. For example, the
     * first SMART_PRINT tap shows the popup and delays completion until it closes, clearing the
     * first-run flag; the next tap skips straight to completion.
     */
    fun handleMenuItem(menuItem: MainMenuItem, completion: ()->Unit) {

        if (menuBusy) {
            completion()
            return
        }

        menuBusy = true

        if (menuItem==MainMenuItem.SOUND_CHEKI && preferences.isFirstRunSound()) {
            DialogFactory.createPopupWindowDialog(this,
                getString(R.string.menu_sound_cheki),
                getString(R.string.sound_checki_guidance), R.drawable.icon_introduction_sound) {
                preferences.setFirstRunSound(false)
                menuBusy = false
                completion()
            }.show()
            return
        }
        if (menuItem== MainMenuItem.REMOTE_MODE && preferences.isFirstRunCameraMode()) {
            DialogFactory.createPopupWindowDialog(this,
                getString(R.string.menu_remote_mode),
                getString(R.string.camera_remote_guidance), R.drawable.icon_introduction_remote) {
                preferences.setFirstRunCameraMode(false)
                menuBusy = false
                completion()
            }.show()
            return
        }
        if (menuItem==MainMenuItem.CUSTOMIZE && preferences.isFirstRunShortcut()) {
            DialogFactory.createPopupWindowDialog(this,
                getString(R.string.menu_customize),
                getString(R.string.custom_guidance), R.drawable.icon_introduction_custom) {
                preferences.setFirstRunShortcut(false)
                menuBusy = false
                completion()
            }.show()
            return
        }
        if (menuItem==MainMenuItem.SMART_PRINT && preferences.isFirstRunPrint()) {
            DialogFactory.createPopupWindowDialog(this,
                getString(R.string.menu_smart_print),
                getString(R.string.smart_print_guidance), R.drawable.icon_introduction_print) {
                preferences.setFirstRunPrint(false)
                menuBusy = false
                completion()
            }.show()
            return
        }

        // No guidance is due, so the busy flag is dropped and completion runs immediately.
        menuBusy = false
        completion()
    }

    /*
    Timed error dialog:
     */

    protected fun showTimedErrorDialog(completion: ()->Unit) {
        // When the activity is finishing or destroyed, no dialog is built and this stays null, but
        // the timer below still runs completion.
        var dialog : AlertDialog? = null

        if (!isFinishing && !isDestroyed) {
            dialog = buildDialog { builder ->
                builder.setMessage(
                    WeldevikErrorMessages.instance.getErrorMessage(
                        builder.context,
                        ResultCode.WELDEVIK_ERROR, ProtocolResultCode.NOW_PRINTING_ERROR))
                builder.setCancelable(false)
            }.also { it.show() }
        }

        // The wait is one second per frame plus three seconds; with frameCount 2 it is 2*1000+3000
        // = 5000 ms.
        val delay = WeldevikApplication.instance.frameCount * 1000 + 3000L
        // The task runs on the Timer's own thread and hands the dismiss and completion to the UI
        // thread.
        Timer().schedule(object: TimerTask() {
            override fun run() {
                runOnUiThread {
                    dialog?.dismiss()
                    completion()
                }
            }
        }, delay)
    }


    /*
    Status handling:
     */

    protected fun handleConnectionStatus(
        status: ResultCode, protocolResult: ProtocolResultCode?, completion: ()->Unit) {
        // Success and cancellation return without calling completion, so callers must not rely on
        // it for those statuses.
        if (status== ResultCode.OK || status== ResultCode.CANCELLED) {
            return
        }

        if (status== ResultCode.WELDEVIK_ERROR) {
            // Printing-in-progress errors are not sent to analytics. Other protocol results are
            // logged, and the code may be null when protocolResult is null.
            if (protocolResult != ProtocolResultCode.NOW_PRINTING_ERROR) {
                AnalyticsTracker.logErrorStatus(
                    protocolResult?.code, protocolResult.toString())
            }
        } else {
            //report the error.
            AnalyticsTracker.logErrorStatus(status.code, status.toString())
        }

        if (status== ResultCode.APP_UPDATE_REQUIRED) {
            Log2.instance.error("App update required compare with client device information and device information $status")

            // Completion runs only from the market button; since createDialog leaves the dialog
            // cancelable, dismissing it another way does not run completion.
            createDialog { builder -> //Update required dialog
                builder.setTitle(getString(R.string.app_update_notice))
                builder.setMessage(
                    getString(R.string.new_upadate_message).replace(
                        "\"", getString(R.string.app_name), false))

                addMarketButton(builder) {
                    completion()
                }
            }.show()
        }

        else {
            Log2.instance.error("Connection error $status")
            // Normal error dialog
            val completed = AtomicBoolean(false)
            val dialog = buildDialog { builder ->
                builder.setTitle(R.string.app_name)
                builder.setMessage(
                    WeldevikErrorMessages.instance.getErrorMessage(builder.context, status, protocolResult))
                positiveButton(builder) {
                    if (completed.compareAndSet(false, true)) completion()
                }
            }.also { it.show() }

            // A lost connection clears the in-memory device state (but not the saved last device,
            // unlike onDisconnected) and closes the dialog after 5000 ms.
            if (status== ResultCode.CONNECTION_LOSE) {
                Log2.instance.error("Connection error $status")
                WeldevikApplication.instance.enabled = false
                WeldevikApplication.instance.connectedDevice = null
                Timer().schedule(object: TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                        if (completed.compareAndSet(false, true)) completion()
                    }
                }, 5000)
            }
        }
    }

    /*
    Update check:
     */

    fun showUpdateDialog(required: Boolean) {
        // When required is true there is no cancel button and the dialog cannot be cancelled, so
        // the only exit is the update button. That button opens this package's store page and
        // finishes the activity.
        buildDialog({ builder ->
            builder.setTitle(R.string.app_update_available)
            builder.setMessage(getString(R.string.new_version_message).replace("\"", getString(R.string.app_name), false))
            positiveButton(builder, getString(R.string.update_button).replace("\"", getString(R.string.app_name), false), { _ ->
                var packageName = builder.context.packageName;
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")));
                finish();
            });
            if (!required) {
                builder.setNegativeButton(R.string.dialog_cancel) { _, _ -> };
            }
            builder.setCancelable(!required);
        }).show();
    }

    /**
     * Opens the store page for this package like showUpdateDialog, but does not finish the
     * activity; handleClick runs afterwards.
     */
    private fun addMarketButton(builder: AlertDialog.Builder,
                                text:String = getString(R.string.update_button).replace("\"", getString(R.string.app_name), false),
                                handleClick:(Int)-> Unit = {}) {
        builder.setPositiveButton(text) { _, w ->
            var packageName = builder.context.packageName;
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")));
            handleClick(w)
        }
    }

    /**
     * The settings button opens this app's details screen with permissionCode as the request code,
     * so the result comes back through onActivityResult.
     */
    fun showSettingsDialog(context: Context, message: String, permissionCode: Int) {
        if (!isShowingDialog) {
            val alertDialog = android.app.AlertDialog.Builder(context)
            alertDialog.setMessage(message)
                .setPositiveButton(R.string.settings_naviagtion, DialogInterface.OnClickListener { dialog, which ->
                    isShowingDialog = false
                    dialog.dismiss()
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.data = Uri.fromParts("package", packageName, null);
                    startActivityForResult(intent, permissionCode);
                });

            alertDialog.setOnDismissListener { isShowingDialog = false }
            alertDialog.show()
            // Set after show(); a dismissal resets it through the listener.
            isShowingDialog = true
        }
    }

    fun setAnalyticsEnabled(enabled:Boolean) {
        // Crashlytics is started only when enabling; disabling only switches off the two analytics
        // services below.
        if (enabled) {
            Fabric.with(this, Crashlytics())
        }

        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(enabled)
        // Opt-out is the inverse of enabled.
        GoogleAnalytics.getInstance(this).setAppOptOut(!enabled)
    }
}
