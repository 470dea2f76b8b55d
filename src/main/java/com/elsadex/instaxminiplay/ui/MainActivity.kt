/*
 * Runs a Bluetooth camera's main screen: five menu fragments, a status bar with the device's name,
 * battery and film, three frame shortcut buttons, and the upload of sound cheki items from camera
 * to server. Start-up auto-connects to the last saved device; onConnected reads it through two
 * client stacks, fills the status bar via handlePrinterState, then calls checkAndAutoConnectDevice
 * again, which starts startCheckUrlUpload's two-second poll. Each item the camera sends is stored
 * through deviceHelper, then its image and audio are uploaded before the camera task resumes. A
 * deep link in WeldevikApplication.state.title opens the pairing flow only when the screen's busy
 * flags allow it.
 */
package com.elsadex.instaxminiplay.ui

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.bluetooth.ConnectionError
import app.bluetooth.DualCallback
import app.bluetooth.WeldevikClient
import app.bluetooth.ResultCode
import app.bluetooth.SocketConnection
import app.weldevik.device.WeldevikInfo
import app.weldevik.device.PrinterStatus
import app.camera.liveview.InfoSession
import app.camera.liveview.PrinterInfoTask
import app.camera.liveview.TaskType
import com.elsadex.bluetooth.util.ResultCode as ProtocolResultCode
import app.protocol.log.Log2
import com.elsadex.bluetooth.IWeldevikServiceObjectCallback
import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.task.WeldevikInfoTask
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.analytics.EventCategory
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.analytics.FirebaseTracker
import com.elsadex.instaxminiplay.analytics.ShortcutEvent
import com.elsadex.instaxminiplay.analytics.Tracker
import com.elsadex.instaxminiplay.api.CodeMessageListener
import com.elsadex.instaxminiplay.api.WeldevikApi
import com.elsadex.instaxminiplay.components.FrameButton
import com.elsadex.instaxminiplay.components.MenuItemLayout
import com.elsadex.instaxminiplay.device.BackupSession
import com.elsadex.instaxminiplay.dialog.DialogFactory
import com.elsadex.instaxminiplay.event.EventBus
import com.elsadex.instaxminiplay.event.EventDynamicLink
import com.elsadex.instaxminiplay.event.EventDynamicLinkStatus
import com.elsadex.instaxminiplay.event.Events
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.ui.customize.CustomizeFragment
import com.elsadex.instaxminiplay.ui.remotemode.RemoteModeFragment
import com.elsadex.instaxminiplay.ui.settings.DeviceSettingsActivity
import com.elsadex.instaxminiplay.ui.settings.SettingsFragment
import com.elsadex.instaxminiplay.ui.smartprint.SmartPrintFragment
import com.elsadex.instaxminiplay.ui.soundcheki.SoundChekiDownloadController
import com.elsadex.instaxminiplay.ui.soundcheki.SoundChekiFragment
import com.elsadex.instaxminiplay.util.ApiResult
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.FrameButton2
import com.elsadex.instaxminiplay.util.FrameButton2.FRAME_BUTTON1
import com.elsadex.instaxminiplay.util.FrameButton2.FRAME_BUTTON2
import com.elsadex.instaxminiplay.util.FrameButton2.FRAME_BUTTON3
import com.elsadex.instaxminiplay.util.MainMenuItem
import com.elsadex.instaxminiplay.util.Preferences
import com.elsadex.instaxminiplay.video.VideoCreator
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import com.elsadex.instaxminiplay.api.NumericCodeListener
import com.elsadex.instaxminiplay.device.ChekiDevice
import java.io.File
import app.bluetooth.ShootCallback
import app.weldevik.device.ImageUpload
import app.camera.liveview.WeldevikUploadTask

/**
 * The screen registers itself with btcService.setListener in onCreate and again in
 * onActivityResult, and answers the callbacks of its fragments through the listener interfaces it
 * implements.
 */
class MainActivity : BaseActivity(), BaseFragment.FragmentCallbacks,
        CustomizeFragment.Listener,
        SettingsFragment.SettingsFragmentListener,
    SoundChekiFragment.SoundCheckiFragmentListener {

    /**
     * Companion members are static, so mIntentSettingsFlag outlives any one instance, and the
     * accessors below may read private members because a companion shares its class's private
     * scope.
     */
    companion object {

        /**
         * Set only by start and never reset in this class; the EventDynamicLinkStatus subscription
         * reads it to decide whether to open the device setup flow.
         */
        private var mIntentSettingsFlag = false

        /**
         * Launches the screen with the INTENT_SETTINGS_FLAG extra, which onCreate reads to open
         * Settings and then the device settings screen directly.
         */
        fun start(context: Context, intentSettingsFlag: Boolean) {

            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("INTENT_SETTINGS_FLAG", intentSettingsFlag)
            context.startActivity(intent)
            // Stored statically after the launch, so every later instance sees the value of the
            // most recent start call, even one created without that extra.
            mIntentSettingsFlag = intentSettingsFlag
        }

        // The helper classes of this screen reach its state through these.
        fun getCurrentMenu(activity: MainActivity) = activity.mCurrentMenu
        /**
         * Lets a helper switch menus through the same sequence as the screen's own buttons,
         * including the stop of remote mode.
         */
        fun runSelectMenu(activity: MainActivity, menu: MainMenuItem) = activity.selectMenu(menu)
        /**
         * Hands out the value loadRemoteConfig last stored, which stays "2" until the fetch has
         * finished.
         */
        fun getRetentionPeriod(activity: MainActivity) = activity.retentionPeriod
        /**
         * Lets upload helpers set or clear the flag that fetchPrinterStatus checks before opening
         * the pairing dialog.
         */
        fun setUploadInProgress(activity: MainActivity, value: Boolean) { activity.mUploadInProgress = value }

    }

    /**
     * Each fragment is created on its first selection in selectMenu and kept, so later menu
     * switches reuse the same instance.
     */
    private var mSoundCheckiFragment: SoundChekiFragment? = null
    private var mRemoteModeFragment: RemoteModeFragment? = null
    private var mCustomizeFragment: CustomizeFragment? = null
    private var mSmartPrintFragment: SmartPrintFragment? = null
    private var mSettingsFragment: SettingsFragment? = null
    /**
     * Set true when onSoundSelected requests a re-upload token; while it is true,
     * fetchPrinterStatus drops a pending deep link instead of pairing.
     */
    private var mUploadInProgress: Boolean = false
    /**
     * Changed through setDeepLinkTriggered, except in showDeviceSettings, which sets it directly
     * and leaves userVisible as it was.
     */
    private var mDeepLinkTriggered: Boolean = false
    /**
     * True while one received item's image and audio upload; fetchPrinterStatus won't open pairing
     * during a URL upload task while it is set.
     */
    private var mSoundChekiProcessing: Boolean = false
    /**
     * Holds the last frame bitmap decoded by onBackupSessionLoaded.
     */
    private var mSelectedFrameBitmap: Bitmap? = null
    /**
     * Read by fetchPrinterStatus and changed only through setPrinterStatusInProgress.
     */
    private var mPrinterStatusInProgress: Boolean = false
    /**
     * Both event-bus subscriptions made in subscribeDeviceEvents are disposed in onDestroy.
     */
    private var mSubscription: Disposable? = null
    private var mLinkSubscription: Disposable? = null
    /**
     * Set true by openDeviceSetup; while it is true, fetchPrinterStatus clears any deep link title
     * at once.
     */
    private var mBackupPending: Boolean = false
    /**
     * The pairing flow built in showPairingDialog, kept so cancelPairingDialog can cancel it.
     */
    private var mVideoCreator: VideoCreator? = null
    private var mAutoConnectInProgress: Boolean = false
    /**
     * The tag already ends in a comma and several messages add another, so a line reads like
     * "MainActivity,, checkUrlUpload".
     */
    private val mLogTag = "MainActivity,"

    /**
     * Its value indexes the frame path list in loadFrameBitmap and is passed to
     * CustomizeFragment.setSelectedFrame.
     */
    private var mButtonSelected = FrameButton2.FRAME_BUTTON1
    /**
     * Assigned only inside selectMenu's showMenu step; onBackPressed, refreshSoundCheckiImages and
     * onPrinterStatusUpdated read it.
     */
    private var mCurrentMenu = MainMenuItem.SOUND_CHEKI
    /**
     * Matched in onActivityResult: a return with 100 reruns showSettingsScreen, one with 101
     * reruns fetchPrinterStatus.
     */
    private val requestPermissionCode = 100
    private val requestSettingCode = 101
    /**
     * Kept as a string and sent unchanged with every image upload; "2" is used until remote config
     * supplies a non-empty value.
     */
    private var retentionPeriod: String = "2"
    /**
     * The inverse of whichever of setDeepLinkTriggered, setBackupPending or
     * setPrinterStatusInProgress ran last; handlePrinterState waits while it is false. Example:
     * setBackupPending(true) followed by setDeepLinkTriggered(false) leaves it true.
     */
    private var userVisible: Boolean = true

    /**
     * mAutoConnectInProgress marks an auto-connect in flight. It is set before autoConnect and cleared
     * in onConnected, in onError and when state.enabled is already true, so at most one attempt
     * runs at a time.
     */
    private fun checkAndAutoConnectDevice(readDevice: Boolean = false) {
        // Auto-connecting follows the adapter's state in onCreate, onBluetoothEnabled and
        // onActivityResult and is switched off in showDeviceSettings; while it is off, this method
        // does nothing.
        if (!WeldevikApplication.state.btcService.isAutoConnecting)
            return
        // state.enabled is the connected flag; onBluetoothDisabled and a CONNECTION_LOSE result
        // set it false.
        if (WeldevikApplication.state.enabled) {
            Log2.instance.info("$mLogTag, checkUrlUpload")
            mAutoConnectInProgress = false
            // Connected from the device list: the device is read as after onConnected, which then
            // comes back here.
            if (readDevice) readConnectedDevice() else showUploadProgress()
        } else {
            // The saved pair's first value is what the status bar shows as the device name; its
            // second value is what autoConnect receives.
            val savedConnectedDevice = preferences.getLastDevice()
            if (savedConnectedDevice != null) {
                // A call from the poll or from onBluetoothEnabled while an attempt is running only
                // logs, so connect requests don't stack.
                if (mAutoConnectInProgress) {
                    Log2.instance.info("$mLogTag AutoConnect: already connecting")
                } else {
                    mAutoConnectInProgress = true
                    Log2.instance.info("$mLogTag AutoConnecting device : ${savedConnectedDevice.first} (${savedConnectedDevice.second})")
                    WeldevikApplication.state.btcService.autoConnect(savedConnectedDevice.second)
                }
            } else {
                Log2.instance.info("$mLogTag AutoConnect: no device")
            }
        }
    }

    /**
     * Builds the progress dialog without showing it; onImageReceivingStarted shows it once the
     * camera starts sending.
     */
    private fun showUploadProgress() {
        val progressDialog = DialogFactory.createSoundChekiProgressDialog(this)
        val gifImage = progressDialog.findViewById<ImageView>(R.id.progresImage)
        val progressBar = progressDialog.findViewById<ProgressBar>(R.id.progressBar)

        // Reset so a flag left from an earlier poll doesn't hold back pairing in
        // fetchPrinterStatus.
        mSoundChekiProcessing = false

        // The upload step and the connection check are the two parts of startCheckUrlUpload.
        startCheckUrlUpload(progressBar, progressDialog, gifImage)
    }

    /**
     * Acts only while a deep link title is pending; with permissions lacking, the settings dialog
     * opens instead and the link stays pending.
     */
    private fun processDeepLink() {
        if (WeldevikApplication.state.title != null) {
            requestPermissionsThen {
                fetchPrinterStatus {}
            }
        }
    }


    private fun subscribeDeviceEvents() {
        // Each dynamic link event retries the deep link two seconds later through processDeepLink,
        // on a Handler bound to the looper of the thread that delivers the event.
        mLinkSubscription = EventBus.instance.eventsOfType(EventDynamicLink::class.java).subscribe {
            Handler().postDelayed(Runnable {
                processDeepLink()
            }, 2000)
        }

        // Every status event sets mDeepLinkTriggered and userVisible; a false status with no title
        // pending, a launch through start with the settings flag and downloads enabled opens the
        // device setup flow.
        mSubscription = EventBus.instance.eventsOfType(EventDynamicLinkStatus::class.java).subscribe {
            setDeepLinkTriggered(it.dynamicLinkStatus)
            if (!mDeepLinkTriggered && WeldevikApplication.state.title == null && mIntentSettingsFlag
                    && preferences.isSoundChekiDownloadEnabled()) {
                openDeviceSetup {}
            }
        }

    }

    /**
     * Cleared while disconnected; otherwise the icons come from deviceHelper's stored paths for
     * the connected device's name.
     */
    private fun updateFrameButtons() {
        // When enabled but no connectedDevice is set yet, the icons are left untouched.
        if (WeldevikApplication.state.enabled) {
            if (WeldevikApplication.state.connectedDevice != null) {
                val frameTitles = deviceHelper?.getFrameButtons(WeldevikApplication.state.connectedDevice!!.first)
                // An empty list clears all three icons; a null list reaches the else branch, where
                // loadFrameBitmap returns null, so the icons are cleared there too.
                if (frameTitles != null && frameTitles.size == 0) {
                    findViewById<FrameButton>(R.id.frameButton1).setIconResource(null)
                    findViewById<FrameButton>(R.id.frameButton2).setIconResource(null)
                    findViewById<FrameButton>(R.id.frameButton3).setIconResource(null)
                } else {
                    findViewById<FrameButton>(R.id.frameButton1).setIconResource(loadFrameBitmap(frameTitles, FRAME_BUTTON1))
                    findViewById<FrameButton>(R.id.frameButton2).setIconResource(loadFrameBitmap(frameTitles, FRAME_BUTTON2))
                    findViewById<FrameButton>(R.id.frameButton3).setIconResource(loadFrameBitmap(frameTitles, FRAME_BUTTON3))
                }
            }
        } else {
            findViewById<FrameButton>(R.id.frameButton1).setIconResource(null)
            findViewById<FrameButton>(R.id.frameButton2).setIconResource(null)
            findViewById<FrameButton>(R.id.frameButton3).setIconResource(null)
        }
    }

    private fun loadFrameBitmap (framePaths:java.util.ArrayList<String>?, button:FrameButton2): Bitmap? {
        // A path that contains "Frames" is decoded as a file on storage, and any other path is
        // opened as an asset. The list must hold an entry at index button.value.
        if (framePaths == null)
            return null
        // contains is case-sensitive: a path like "/storage/x/Frames/f1.png" is decoded from
        // storage, while "frames/f1.png" is opened as an asset.
        return if (framePaths[button.value] == null)
            null
        else if (framePaths[button.value].contains("Frames")) BitmapFactory.decodeFile(framePaths[button.value]) else assets.open(framePaths[button.value]).use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Every result, whatever its request code, first re-registers this screen with
     * btcService.setListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WeldevikApplication.state.btcService.setListener(this)
        when (requestCode) {
            // For request 1002, auto-connect follows the adapter again and
            // checkAndAutoConnectDevice(true) re-reads the device if a connection exists, or
            // starts an attempt if not.
            1002 -> {
                WeldevikApplication.state.btcService.setAutoConnecting(BluetoothAdapter.getDefaultAdapter().isEnabled)
                Log2.instance.info("$mLogTag onActivityResult : checkAndAutoConnectDevice")
                checkAndAutoConnectDevice(true)
            }
            // Returning from the permission settings reruns showSettingsScreen, which asks again
            // if a permission is still lacking.
            requestPermissionCode -> showSettingsScreen()
            requestSettingCode -> fetchPrinterStatus {}
            102 -> mSmartPrintFragment?.onActivityResult(requestCode, resultCode, data)   // smart print's settings detour
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back steps down the order Settings, Smart print, Customize, Remote mode, Sound cheki; each
     * step goes through selectMenu, so leaving remote mode stops live view first.
     */
    override fun onBackPressed() {
        when (mCurrentMenu) {
            MainMenuItem.SOUND_CHEKI -> {
                // On the first menu, back closes every activity of the task and then ends the
                // process.
                finishAffinity()
                System.exit(0)
            }
            MainMenuItem.REMOTE_MODE -> selectMenu(MainMenuItem.SOUND_CHEKI)
            MainMenuItem.CUSTOMIZE -> selectMenu(MainMenuItem.REMOTE_MODE)
            MainMenuItem.SMART_PRINT -> selectMenu(MainMenuItem.CUSTOMIZE)
            MainMenuItem.SETTINGS -> selectMenu(MainMenuItem.SMART_PRINT)
            else -> {}
        }
    }


    /**
     * Views and listeners are wired first, the first menu is chosen from the launching intent, and
     * the status bar is reset before auto-connect, the deep link, remote config and the event
     * subscriptions start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        cancelPairingDialog()
        // Starts with no deep link in progress, which also makes userVisible true.
        setDeepLinkTriggered(false)

        findViewById<FrameButton>(R.id.frameButton1).setOnClickListener {
            selectFrameButton(FRAME_BUTTON1)
        }

        findViewById<FrameButton>(R.id.frameButton2).setOnClickListener {
            selectFrameButton(FRAME_BUTTON2)
        }

        findViewById<FrameButton>(R.id.frameButton3).setOnClickListener {
            selectFrameButton(FRAME_BUTTON3)
        }

        // One MenuSelectHandler is shared by all five menu click listeners.
        val menuSelect = MenuSelectHandler(this)
        findViewById<MenuItemLayout>(R.id.menuitem1).setOnClickListener(SoundChekiClickListener(menuSelect))
        findViewById<MenuItemLayout>(R.id.menuItem2).setOnClickListener(RemoteModeClickListener(menuSelect))
        findViewById<MenuItemLayout>(R.id.menuItem3).setOnClickListener(CustomizeClickListener(menuSelect))
        findViewById<MenuItemLayout>(R.id.menuItem4).setOnClickListener(SmartPrintClickListener(menuSelect))
        findViewById<MenuItemLayout>(R.id.menuItem5).setOnClickListener(SettingsClickListener(menuSelect))

        // Handle received images for smart print menu item.
        if (intent?.action == Intent.ACTION_SEND) {
            SessionManager.instance.init(this)
            // mCurrentMenu is still SOUND_CHEKI here, so selectMenu runs showMenu at once and
            // mSmartPrintFragment exists when the shared image is handed over.
            selectMenu(MainMenuItem.SMART_PRINT)
            // A share without an EXTRA_STREAM Uri, or with another Parcelable type, yields null
            // and only opens the menu.
            val imageUri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            imageUri?.let { mSmartPrintFragment?.setGalleryImage(it) }
        } else if (intent.extras?.getBoolean("INTENT_SETTINGS_FLAG") == true) {
            selectMenu(MainMenuItem.SETTINGS)
            showDeviceSettings()
        } else {
            selectMenu(MainMenuItem.SOUND_CHEKI)
        }

        // When Firebase returns an instance token it is registered with the server only if a user
        // id is stored; a lacking bearer token is sent as an empty string, and the result is only
        // logged.
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val token = task.result?.token
                        Log2.instance.info("$mLogTag: Firebase Token received")
                        val loginResult = preferences.getUserId()
                        if (loginResult != null) {
                            WeldevikApi.instance.registerPushToken(this, token!!, SessionManager.getBearerToken() ?: "", object: CodeMessageListener{
                                override fun onResult(status: ApiResult, code: Int?, data: String) {
                                    Log2.instance.info("$mLogTag: Firebase Token register status: $status")
                                }
                            })
                        }
                    }
                }
        // Resets the status bar to its unknown state before any connection exists.
        onPrinterStatusUpdated(null)
        WeldevikApplication.state.btcService.setListener(this)
        // Auto-connect is allowed only while the Bluetooth adapter is on.
        WeldevikApplication.state.btcService.setAutoConnecting(BluetoothAdapter.getDefaultAdapter().isEnabled)
        checkAndAutoConnectDevice()
        processDeepLink()

        // checkForAppUpdate runs after the config fetch ends, whether or not the fetch succeeded.
        loadRemoteConfig { checkForAppUpdate() }
        subscribeDeviceEvents()
        // Called on the main thread, runOnUiThread runs the block at once, so device setup opens
        // before onCreate returns unless processDeepLink has taken a link or a title is still
        // pending.
        runOnUiThread {
            if (!mDeepLinkTriggered && WeldevikApplication.state.title == null) {
                openDeviceSetup {}
            }
        }
    }

    /**
     * Cancels the pairing flow if this instance started one.
     */
    private fun cancelPairingDialog() {
        mVideoCreator?.cancel()
    }

    /**
     * Disposing both subscriptions stops bus events from reaching the destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSubscription?.let { bus ->
            if (!bus.isDisposed)
                bus.dispose()
        }
        mLinkSubscription?.let { bus ->
            if (!bus.isDisposed)
                bus.dispose()
        }
    }

    /**
     * Refreshes the sound cheki list only while that menu is shown; otherwise nothing happens.
     */
    fun refreshSoundCheckiImages() {
        if (mCurrentMenu == MainMenuItem.SOUND_CHEKI) {
            Log2.instance.info("refreshSoundCheckiImages")
            mSoundCheckiFragment?.refreshSoundList()
        }
    }

    /**
     * Like the two setters below, it sets userVisible to the inverse of its value, so userVisible
     * follows whichever of the three ran last.
     */
    fun setDeepLinkTriggered(value: Boolean) {
        mDeepLinkTriggered = value
        userVisible = !value
    }

    /**
     * Called with true by openDeviceSetup; fetchPrinterStatus then drops deep links, and
     * userVisible becomes false.
     */
    fun setBackupPending(value: Boolean) {
        mBackupPending = value
        userVisible = !value
    }

    /**
     * True makes userVisible false, so handlePrinterState keeps waiting until another setter turns
     * it back.
     */
    fun setPrinterStatusInProgress(value: Boolean) {
        mPrinterStatusInProgress = value
        userVisible = !value
    }

    /**
     * Permissions come first; without them the settings dialog opens and the Settings menu is
     * reached only through onActivityResult.
     */
    override fun showSettingsScreen() {
        requestPermissionsThen {
            selectMenu(MainMenuItem.SETTINGS)
            showDeviceSettings()
        }
    }

    /**
     * Returns the shortcut last picked in selectFrameButton, FRAME_BUTTON1 until one is picked.
     */
    override fun getSelectedFrameButton(): FrameButton2 {
        return mButtonSelected
    }

    /**
     * When Bluetooth comes on and nothing is connected, auto-connect is tried at once.
     */
    override fun onBluetoothEnabled() {
        super.onBluetoothEnabled()
        WeldevikApplication.state.btcService.setAutoConnecting(BluetoothAdapter.getDefaultAdapter().isEnabled)
        if (!WeldevikApplication.state.enabled) {
            Log2.instance.info("$mLogTag onEnabled : checkAndAutoConnectDevice")
            checkAndAutoConnectDevice()
        }
    }

    /**
     * Turning Bluetooth off marks the camera disconnected, so the next status update shows
     * defaults.
     */
    override fun onBluetoothDisabled() {
        super.onBluetoothDisabled()
        WeldevikApplication.state.btcService.setAutoConnecting(BluetoothAdapter.getDefaultAdapter().isEnabled)
        if (WeldevikApplication.state.enabled) {
            WeldevikApplication.state.enabled = false
        }
    }



    override fun showDeviceSettings() {
        Log2.instance.info("$mLogTag show device settings screen")
        // Set directly rather than through setDeepLinkTriggered, so userVisible keeps its value
        // while deep links are held back.
        mDeepLinkTriggered = true
        // Auto-connect stays off until onActivityResult for request 1002, onBluetoothEnabled or a
        // new onCreate turns it on again.
        WeldevikApplication.state.btcService.setAutoConnecting(false)
        // A connect attempt still running is passed to queueConnect.
        if (WeldevikApplication.state.btcService.isConnecting) {
            WeldevikApplication.state.btcService.queueConnect()
        }
        DeviceSettingsActivity.start(this)
    }

    /**
     * Called only from fetchPrinterStatus after it has checked that state.title is set, which the
     * title!! below relies on.
     */
    private fun showPairingDialog(onComplete: () -> Unit) {
        setDeepLinkTriggered(true)
        val builder = VideoCreator.Builder(this)
        builder.setDeepLinkUrl(WeldevikApplication.state.title!!)
        builder.setCallback(object : VideoCreator.Callback {
            // Either outcome clears mDeepLinkTriggered, and with it restores userVisible, before
            // onComplete; success also returns to Sound cheki and reloads its list.
            override fun onFailure() {
                setDeepLinkTriggered(false)
                onComplete()
            }

            override fun onSuccess() {
                setDeepLinkTriggered(false)
                selectMenu(MainMenuItem.SOUND_CHEKI)
                refreshSoundCheckiImages()
                onComplete()
            }
        })
        builder.setDbContext(deviceHelper!!)
        // Kept in mVideoCreator so cancelPairingDialog can stop it.
        mVideoCreator = builder.build()
        mVideoCreator?.start()
    }

    private fun loadRemoteConfig(onComplete: () -> Unit) {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A cache expiration of 0 asks for fresh values on each call; the listener is scoped to
        // this activity and is removed when the activity stops.
        remoteConfig.fetch(0L).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                // Fetched values take effect only after activate; after a failed fetch, the value
                // read is the last activated or default one.
                remoteConfig.activate()
            }
            try {
                retentionPeriod = remoteConfig.getString("sound_cheki_retention_period_for_v3")
                // An unset key reads as an empty string and falls back to "2"; onComplete runs on
                // every path, including an exception.
                if (retentionPeriod.isEmpty()) {
                    retentionPeriod = "2"
                }
                onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                retentionPeriod = "2"
                onComplete()
            }
        }
    }

    /**
     * Highlights or clears only the button named by mButtonSelected; the other two are left as
     * they are.
     */
    private fun setCurrentFrameButtonSelected(selected: Boolean) {
        when (mButtonSelected) {
            FRAME_BUTTON1 -> findViewById<FrameButton>(R.id.frameButton1).setButtonSelected(selected)
            FRAME_BUTTON2 -> findViewById<FrameButton>(R.id.frameButton2).setButtonSelected(selected)
            FRAME_BUTTON3 -> findViewById<FrameButton>(R.id.frameButton3).setButtonSelected(selected)
            else -> {}
        }
    }

    override fun onConnected(device: BluetoothDevice, dataService: SocketConnection) {
        super.onConnected(device, dataService)
        // The attempt has ended, so a later failure may start a new one.
        mAutoConnectInProgress = false
        Log2.instance.info("$mLogTag onConnected to device : ${device.address}")
        readConnectedDevice()
    }

    /** The model read, the second stack's device read, the camera id, the name and the status bar. */
    private fun readConnectedDevice() {
        // Reads the model through the first client stack; its completion then reads the second
        // stack, saves the camera id and updates the screen, whatever the status.
        WeldevikClient.instance.initWeldevik(object: DualCallback<WeldevikInfo, InfoSession> {
            override fun onTaskStarted(task: InfoSession) {
            }

            override fun onObjectReceived(model: WeldevikInfo) {
            }

            // A processing error shows the retry dialog with an empty action, so the read isn't
            // resumed from here.
            override fun onProcessingErrorOccured() {
                runOnUiThread {
                    showRetryDialog {}
                }
            }

            override fun onCompleted(status: ResultCode, detail: ProtocolResultCode?) {
                Log2.instance.info("$mLogTag initWeldevik completed : $status, $detail")
                // The second stack (remote mode, printing, firmware) reads the device for itself.
                WeldevikDm1Service.instance.initWeldevik(object : IWeldevikServiceObjectCallback<com.elsadex.bluetooth.models.WeldevikInfo?, WeldevikInfoTask?> {
                    override fun onTaskStarted(task: WeldevikInfoTask?) {}
                    override fun onObjectReceived(model: com.elsadex.bluetooth.models.WeldevikInfo?) {}
                    override fun onCompleted(status: WeldevikServiceStatus, weldevikError: ProtocolResultCode?) {
                        // A firmware update saved the camera's program number before the upload
                        // and waits for the restarted camera: this read of it ends the update
                        // (FwUpdateCompleteHandler), a success when the number has changed.
                        val before = Preferences(this@MainActivity).fwUpdatedProgramNumber
                        val after = WeldevikDm1Service.instance.weldevikInfo?.fwProgramNumber
                        if (status == WeldevikServiceStatus.OK && before != -1 && after != null)
                            EventBus.post(Events.FwUpdateCompleteEvent(after, after != before))
                    }
                })
                // The key is built as "modelName-serialNumber", for example "A-123". If weldevikInfo
                // is null, the template writes "null-null".
                preferences.setCameraId("${WeldevikClient.instance.weldevikInfo?.model}-${WeldevikClient.instance.weldevikInfo?.serialNumber}")
                runOnUiThread {
                    WeldevikApplication.state.connectedDevice?.let {
                        findViewById<TextView>(R.id.txtDeviceName)?.text = it.first
                    }
                    // Frames are reloaded only after a successful read while Customize is shown,
                    // and the picked shortcut is selected again once they are loaded.
                    if (status == ResultCode.OK && selectedMenuIsCustomize())
                        mCustomizeFragment?.let { it.reloadFrames { mCustomizeFragment?.setSelectedFrame(mButtonSelected.value) } }
                    // The status bar is filled from the printer info task once the model is read.
                    handlePrinterState {}
                    Log2.instance.info("$mLogTag initWeldevik completed : checkAndAutoConnectDevice")
                    // With the connection marked enabled, this call starts showUploadProgress and
                    // its poll; otherwise it may start a new auto-connect.
                    checkAndAutoConnectDevice()
                }
            }
        })
    }

    private fun selectedMenuIsCustomize() = mCurrentMenu == MainMenuItem.CUSTOMIZE

    /**
     * After any connection error the guard is cleared and auto-connect tries again, which repeats
     * while a device is saved and auto-connecting stays on.
     */
    override fun onError(error: ConnectionError) {
        Log2.instance.info("$mLogTag onError: $error, checkAndAutoConnectDevice")
        runOnUiThread {
            mAutoConnectInProgress = false
            checkAndAutoConnectDevice()
        }
    }

    override fun onTitleChanged(title: String, subTitle: String) {
        runOnUiThread {
            // toUpperCase without a locale uses the default locale.
            findViewById<TextView>(R.id.txtTitle)?.text = title.toUpperCase()
            findViewById<TextView>(R.id.txtSubTitle)?.text = subTitle
        }
    }

    /**
     * A null status or a disconnected state resets every status field to its default; otherwise
     * battery and film are drawn from printerStatus.
     */
    override fun onPrinterStatusUpdated(printerStatus: PrinterStatus?) {
        // Update to main UI based on printerStatus
        runOnUiThread {
            // Smaller text on tablets (smallest width of 600dp or more)
            val display = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(display)
            val width = display.widthPixels
            val height = display.heightPixels
            val density = display.density
            // Example: 1200 × 1920 px at density 2.0 gives 600 × 960 dp; the smaller side reaches
            // 600, so the three labels are set to 12sp.
            val dpWidth = width / density
            val dpHeight = height / density
            if (minOf(dpWidth, dpHeight) >= 600) {
                findViewById<TextView>(R.id.txtDeviceName).textSize = 12f
                findViewById<TextView>(R.id.deviceFilmStatus).textSize = 12f
                findViewById<TextView>(R.id.deviceBatteryStatus).textSize = 12f
            }

            // Stays the unknown icon for any status code other than 0 to 3.
            var batteryIconRes = R.drawable.icon_status_battery_unknown
            if (printerStatus != null && WeldevikApplication.state.enabled) {
                if (WeldevikApplication.state.connectedDevice != null) {
                    // The name comes from the saved last device; connectedDevice is only checked
                    // for null.
                    findViewById<TextView>(R.id.txtDeviceName)?.text = preferences.getLastDevice()?.first
                }

                WeldevikApplication.state.batteryLevel = printerStatus.batteryLevel
                // Caps progress at 100, so 130 shows "100%"; the final step of this block clears
                // the text again.
                findViewById<TextView>(R.id.deviceBatteryStatus).text = "${minOf(100, printerStatus.progress)}%"

                // Codes 0 and 1 are red with the NG and low icons, 2 and 3 use the normal color
                // with the half and full icons; any other code shows the default battery text.
                when (printerStatus.statusCode) {
                    0 -> {
                        findViewById<TextView>(R.id.deviceBatteryStatus).setTextColor(getColorCompat(R.color.statusBarRedColor))
                        batteryIconRes = R.drawable.icon_status_battery_ng
                    }
                    1 -> {
                        findViewById<TextView>(R.id.deviceBatteryStatus).setTextColor(getColorCompat(R.color.statusBarRedColor))
                        batteryIconRes = R.drawable.icon_status_battery_low
                    }
                    2 -> {
                        findViewById<TextView>(R.id.deviceBatteryStatus).setTextColor(getColorCompat(R.color.statusbarButton))
                        batteryIconRes = R.drawable.icon_status_battery_half
                    }
                    3 -> {
                        findViewById<TextView>(R.id.deviceBatteryStatus).setTextColor(getColorCompat(R.color.statusbarButton))
                        batteryIconRes = R.drawable.icon_status_battery_full
                    }
                    else -> {
                        findViewById<TextView>(R.id.deviceBatteryStatus).setTextColor(getColorCompat(R.color.statusbarButton))
                        findViewById<TextView>(R.id.deviceBatteryStatus).text =
                            resources.getString(R.string.default_value_battery)
                    }
                }
                findViewById<ImageView>(R.id.deviceBatteryStatusIcon).setImageResource(batteryIconRes)

                // A count of 0 is red with the empty icon, 1 or 2 red with the low icon; 3 and
                // above, and any negative count, use the normal icon.
                val filmIcon = when (printerStatus.filmCount) {
                    0 -> {
                        findViewById<TextView>(R.id.deviceFilmStatus).setTextColor(getColorCompat(R.color.statusBarRedColor))
                        R.drawable.icon_status_film_empty
                    }
                    1, 2 -> {
                        findViewById<TextView>(R.id.deviceFilmStatus).setTextColor(getColorCompat(R.color.statusBarRedColor))
                        R.drawable.icon_status_film_low
                    }
                    else -> {
                        findViewById<TextView>(R.id.deviceFilmStatus).setTextColor(getColorCompat(R.color.statusbarButton))
                        R.drawable.icon_status_film_normal
                    }
                }
                // Shown as a count out of ten, so 7 gives "7/10".
                findViewById<TextView>(R.id.deviceFilmStatus).text = "${printerStatus.filmCount}/10"
                findViewById<ImageView>(R.id.deviceFilmStatusIcon).setImageResource(filmIcon)

            } else {
                // Reached with a null status or while disconnected; updateFrameButtons then clears
                // the icons if disconnected, or reloads them if still connected.
                if (mCurrentMenu == MainMenuItem.CUSTOMIZE)
                    mCustomizeFragment?.reloadFrames {}
                findViewById<TextView>(R.id.deviceFilmStatus).setTextColor(getColorCompat(R.color.statusbarButton))
                findViewById<TextView>(R.id.deviceBatteryStatus).setTextColor(getColorCompat(R.color.statusbarButton))
                findViewById<TextView>(R.id.txtDeviceName)?.text = resources.getString(R.string.default_value)
                findViewById<ImageView>(R.id.deviceBatteryStatusIcon).setImageResource(R.drawable.icon_status_battery_unknown)
                findViewById<TextView>(R.id.deviceBatteryStatus).text = resources.getString(R.string.default_value_battery)
                findViewById<ImageView>(R.id.deviceFilmStatusIcon).setImageResource(R.drawable.icon_status_film_unknown)
                findViewById<TextView>(R.id.deviceFilmStatus).text = resources.getString(R.string.default_value_battery)
                updateFrameButtons()
            }
            // Runs after both branches, so the battery label always ends with empty text and the
            // battery state shows only through its color and icon.
            findViewById<TextView>(R.id.deviceBatteryStatus).text = ""
        }
    }

    override fun showMessage(title: String, message: String) {
        buildDialog { builder ->
            builder.setTitle(title)
            builder.setMessage(message)
            positiveButton(builder)
        }.show()
    }

    /**
     * Status pushes from the connection take the same path as a status fetched by
     * handlePrinterState.
     */
    override fun onPrinterStatus(printerStatus: PrinterStatus) = onPrinterStatusUpdated(printerStatus)

    /**
     * A disconnect request opens Settings after the permission check.
     */
    override fun onDisconnectRequested() = showSettingsScreen()

    private fun getColorCompat(resId:Int): Int {
        return ContextCompat.getColor(applicationContext, resId)
    }

    /**
     * The session must be non-null and carry directory and filePath, and an asset frame also a
     * name, or the !! calls throw; the same "Frames" test as loadFrameBitmap picks storage or
     * asset.
     */
    override fun onBackupSessionLoaded(session: BackupSession?)
    {
        val backupSession = session!!
        mSelectedFrameBitmap = if (backupSession.directory?.contains("Frames")!!)
             BitmapFactory.decodeFile(backupSession.filePath!!) else
                 assets.open(backupSession.filePath!!).use { BitmapFactory.decodeStream(it) }

        // Positions 1 to 3 set and highlight the matching shortcut without clearing the others;
        // any other position only keeps the decoded bitmap. Example: position 2 in a Frames
        // directory with id 7 logs "custom_frame_7".
        when (backupSession.position) {
            1 -> {
                if (backupSession.directory?.contains("Frames")!!) {
                    AnalyticsTracker.logShortcutEvent(ShortcutEvent.SHORTCUT_BUTTON_FRAME_ONE_SELECTED, "custom_frame_${backupSession.id}")
                    EventReporter.reportShortcutSelected(ShortcutEvent.SHORTCUT_BUTTON_FRAME_ONE_SELECTED, "custom_frame_${backupSession.id}")
                } else {
                    AnalyticsTracker.logShortcutEvent(ShortcutEvent.SHORTCUT_BUTTON_FRAME_ONE_SELECTED, backupSession.name!!)
                    EventReporter.reportShortcutSelected(ShortcutEvent.SHORTCUT_BUTTON_FRAME_ONE_SELECTED, backupSession.name!!)
                }
                findViewById<FrameButton>(R.id.frameButton1).setIconResource(mSelectedFrameBitmap)
                findViewById<FrameButton>(R.id.frameButton1).setButtonSelected(true)
            }
            2 -> {
                if (backupSession.directory?.contains("Frames")!!) {
                    AnalyticsTracker.logShortcutEvent(ShortcutEvent.SHORTCUT_BUTTON_FRAME_TWO_SELECTED, "custom_frame_${backupSession.id}")
                    EventReporter.reportShortcutSelected(ShortcutEvent.SHORTCUT_BUTTON_FRAME_TWO_SELECTED, "custom_frame_${backupSession.id}")
                } else {
                    AnalyticsTracker.logShortcutEvent(ShortcutEvent.SHORTCUT_BUTTON_FRAME_TWO_SELECTED, backupSession.name!!)
                    EventReporter.reportShortcutSelected(ShortcutEvent.SHORTCUT_BUTTON_FRAME_TWO_SELECTED, backupSession.name!!)
                }
                findViewById<FrameButton>(R.id.frameButton2).setIconResource(mSelectedFrameBitmap)
                findViewById<FrameButton>(R.id.frameButton2).setButtonSelected(true)
            }
            3 -> {
                if (backupSession.directory?.contains("Frames")!!) {
                    AnalyticsTracker.logShortcutEvent(ShortcutEvent.SHORTCUT_BUTTON_FRAME_THREE_SELECTED, "custom_frame_${backupSession.id}")
                    EventReporter.reportShortcutSelected(ShortcutEvent.SHORTCUT_BUTTON_FRAME_THREE_SELECTED, "custom_frame_${backupSession.id}")
                } else {
                    AnalyticsTracker.logShortcutEvent(ShortcutEvent.SHORTCUT_BUTTON_FRAME_THREE_SELECTED, backupSession.name!!)
                    EventReporter.reportShortcutSelected(ShortcutEvent.SHORTCUT_BUTTON_FRAME_THREE_SELECTED, backupSession.name!!)
                }
                findViewById<FrameButton>(R.id.frameButton3).setIconResource(mSelectedFrameBitmap)
                findViewById<FrameButton>(R.id.frameButton3).setButtonSelected(true)
            }
        }

    }

    /**
     * Marks a backup as pending, which also makes userVisible false, then starts the sound cheki
     * download controller.
     */
    private fun openDeviceSetup(onComplete: () -> Unit) {
        try {
            deviceHelper
            setBackupPending(true)
            val controller = SoundChekiDownloadController(this@MainActivity)
            controller.start(preferences, deviceHelper!!)

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(mLogTag, e.toString())
        }
    }

    /**
     * onComplete runs only when no permission is lacking; otherwise the settings dialog opens with
     * code 100, and its return is handled by onActivityResult calling showSettingsScreen, not by
     * the original onComplete.
     */
    override fun requestPermissionsThen(onComplete: () -> Unit) {
        val missing = getMissingPermissions()
        if (missing.size > 0) {
            val descriptionText: String = getString(R.string.guidance_permission)
            showSettingsDialog(this, descriptionText, requestPermissionCode)
        } else {
            onComplete()
        }
    }

    /**
     * While connected but the client is busy or userVisible is false, the whole check is retried
     * every two seconds until it can run; while disconnected, defaults are shown and onComplete
     * runs at once.
     */
    private fun handlePrinterState(onComplete: () -> Unit) {

        if (WeldevikApplication.state.enabled) {
            if (!WeldevikClient.instance.isBusy && userVisible) {
                updateFrameButtons()
                // Filled by the callbacks: the task so a retry can resume it, the status for use
                // on completion.
                var infoTask:PrinterInfoTask? = null
                var printerStatus:PrinterStatus? = null
                WeldevikClient.instance.getPrinterInfo(object: DualCallback<PrinterStatus, PrinterInfoTask> {
                    override fun onTaskStarted(task: PrinterInfoTask) {
                        infoTask = task
                    }

                    override fun onObjectReceived(model: PrinterStatus) {
                        printerStatus = model
                    }

                    override fun onProcessingErrorOccured() {
                        // The retry dialog resumes the same PrinterInfoTask captured in
                        // onTaskStarted rather than starting a new one.
                        runOnUiThread { showRetryDialog { infoTask?.resume() } }
                    }

                    override fun onCompleted(status: ResultCode, detail: ProtocolResultCode?) {
                        Log2.instance.info("${mLogTag} getPrinterInfo completed: $status, $detail")
                        // OK shows the received status; CONNECTION_LOSE marks the camera
                        // disconnected and shows defaults; any other status leaves the bar as it
                        // was, and onComplete runs in every case.
                        if (status == ResultCode.OK) {
                            onPrinterStatusUpdated(printerStatus)
                        } else if (status == ResultCode.CONNECTION_LOSE) {
                            WeldevikApplication.state.enabled = false
                            onPrinterStatusUpdated(null)
                        }
                        onComplete()
                    }
                })
            } else {
                Handler().postDelayed({
                    handlePrinterState(onComplete)
                }, 2000)
            }
        } else {
            onPrinterStatusUpdated(null)
            onComplete()
        }
    }

    /**
     * Decides whether a pending deep link opens the pairing flow or is dropped; a dropped link has
     * its title cleared.
     */
    private fun fetchPrinterStatus(onComplete: () -> Unit) {
        // No link, a link already being handled, or a pending backup: the title is cleared and
        // nothing opens.
        if (WeldevikApplication.state.title == null || mDeepLinkTriggered || mBackupPending) {
            WeldevikApplication.state.title = null
            onComplete()
            return
        }
        // Claims the link before the checks below; every path that doesn't pair clears the flag
        // again.
        setDeepLinkTriggered(true)
        // An idle client with no upload and no status request in progress pairs at once.
        if (!WeldevikClient.instance.isBusy && !mUploadInProgress && !mPrinterStatusInProgress) {
            showPairingDialog { onComplete() }
            return
        }
        // With a busy client, pairing still opens if the running task is a URL upload and nothing
        // else is in progress; mDeepLinkTriggered is already true here, so only the other four
        // flags decide.
        if (WeldevikClient.instance.task?.taskType == TaskType.URL_UPLOAD) {
            if (mDeepLinkTriggered && !mUploadInProgress && !mSoundChekiProcessing && !mPrinterStatusInProgress && !mBackupPending) {
                showPairingDialog { onComplete() }
                return
            }
        }
        WeldevikApplication.state.title = null
        setDeepLinkTriggered(false)
        onComplete()
    }

    /**
     * The chosen menu is drawn by showMenu; when remote mode is current, live view is stopped
     * first and showMenu runs from stopLiveView's callback.
     */
    private fun selectMenu(index: MainMenuItem) {

        // Unhighlights every menu item and the current frame shortcut, sets mCurrentMenu, logs the
        // screen to both trackers, highlights the chosen item, hides its divider and the next
        // item's, and swaps the content fragment. Example: choosing Customize hides the lines of
        // items 3 and 4.
        val showMenu: () -> Unit = {
            // Reset every menu item before highlighting the chosen one
            findViewById<MenuItemLayout>(R.id.menuitem1).setMenuSelected(false)
            findViewById<MenuItemLayout>(R.id.menuItem2).setMenuSelected(false)
            findViewById<MenuItemLayout>(R.id.menuItem3).setMenuSelected(false)
            findViewById<MenuItemLayout>(R.id.menuItem4).setMenuSelected(false)
            findViewById<MenuItemLayout>(R.id.menuItem5).setMenuSelected(false)
            findViewById<MenuItemLayout>(R.id.menuitem1).setDrawLine(true)
            findViewById<MenuItemLayout>(R.id.menuItem2).setDrawLine(true)
            findViewById<MenuItemLayout>(R.id.menuItem3).setDrawLine(true)
            findViewById<MenuItemLayout>(R.id.menuItem4).setDrawLine(true)
            findViewById<MenuItemLayout>(R.id.menuItem5).setDrawLine(true)
            setCurrentFrameButtonSelected(false)
            mCurrentMenu = index

            when (index) {
                MainMenuItem.SOUND_CHEKI -> {
                    val scrName = EventCategory.SOUND_CHEKI.category.toUpperCase()
                    FirebaseTracker.setCurrentScreen(scrName, this)
                    Tracker.instance.trackScreen(scrName)

                    findViewById<MenuItemLayout>(R.id.menuitem1).setMenuSelected(true)
                    findViewById<MenuItemLayout>(R.id.menuitem1).setDrawLine(false)
                    findViewById<MenuItemLayout>(R.id.menuItem2).setDrawLine(false)
                    if (mSoundCheckiFragment == null)
                        mSoundCheckiFragment = SoundChekiFragment.newInstance()
                    Log2.instance.info("--------Sound checki menu selected-----------")
                    replaceFragment(mSoundCheckiFragment!!, index.name)
                }
                MainMenuItem.REMOTE_MODE -> {

                    val scrName = EventCategory.LIVE_VIEW.category.toUpperCase()
                    FirebaseTracker.setCurrentScreen(scrName, this)
                    Tracker.instance.trackScreen(scrName)

                    findViewById<MenuItemLayout>(R.id.menuItem2).setMenuSelected(true)
                    findViewById<MenuItemLayout>(R.id.menuItem2).setDrawLine(false)
                    findViewById<MenuItemLayout>(R.id.menuItem3).setDrawLine(false)
                    if (mRemoteModeFragment == null)
                        mRemoteModeFragment = RemoteModeFragment.newInstance()

                    Log2.instance.info("--------Remote mode menu selected-----------")
                    replaceFragment(mRemoteModeFragment!!, index.name)
                }
                MainMenuItem.CUSTOMIZE -> {

                    val scrName = EventCategory.SHORTCUT.category.toUpperCase()
                    FirebaseTracker.setCurrentScreen(scrName, this)
                    Tracker.instance.trackScreen(scrName)

                    findViewById<MenuItemLayout>(R.id.menuItem3).setMenuSelected(true)
                    findViewById<MenuItemLayout>(R.id.menuItem3).setDrawLine(false)
                    findViewById<MenuItemLayout>(R.id.menuItem4).setDrawLine(false)
                    // Customize is the only menu that highlights the picked frame shortcut again
                    // after showMenu cleared it.
                    setCurrentFrameButtonSelected(true)
                    if (mCustomizeFragment == null) mCustomizeFragment = CustomizeFragment.newInstance()
                    Log2.instance.info("--------Customize menu selected-----------")
                    replaceFragment(mCustomizeFragment!!, index.name)
                }
                MainMenuItem.SMART_PRINT -> {

                    val scrName = EventCategory.DIRECT_PRINT.category.toUpperCase()
                    FirebaseTracker.setCurrentScreen(scrName, this)
                    Tracker.instance.trackScreen(scrName)

                    findViewById<MenuItemLayout>(R.id.menuItem4).setMenuSelected(true)
                    findViewById<MenuItemLayout>(R.id.menuItem4).setDrawLine(false)
                    findViewById<MenuItemLayout>(R.id.menuItem5).setDrawLine(false)
                    if (mSmartPrintFragment == null)
                        mSmartPrintFragment = SmartPrintFragment.create()

                    Log2.instance.info("--------Smart print menu selected-----------")
                    replaceFragment(mSmartPrintFragment!!, index.name)
                }
                MainMenuItem.SETTINGS -> {

                    val scrName = EventCategory.SETTINGS.category.toUpperCase()
                    FirebaseTracker.setCurrentScreen(scrName, this)
                    Tracker.instance.trackScreen(scrName)

                    findViewById<MenuItemLayout>(R.id.menuItem5).setMenuSelected(true)
                    // Settings is the last item, so only its own divider is hidden.
                    findViewById<MenuItemLayout>(R.id.menuItem5).setDrawLine(false)

                    if (mSettingsFragment == null) {
                        mSettingsFragment = SettingsFragment.newInstance()
                    }

                    Log2.instance.info("--------Settings menu selected-----------")
                    replaceFragment(mSettingsFragment!!, index.name)
                }
                else -> {}
            }
        }

        // Leaving remote mode has to stop it first
        when (mCurrentMenu) {
            MainMenuItem.REMOTE_MODE -> {
                mRemoteModeFragment?.stopLiveView {
                    // showMenu touches views, so it is posted to the UI thread.
                    runOnUiThread { showMenu() }
                }
            }
            else -> showMenu()
        }

    }

    /**
     * Highlights only the tapped shortcut and records it; outside Customize the tap switches to
     * that menu, inside it the fragment is told the index directly.
     */
    private fun selectFrameButton(index: FrameButton2) {
        Log2.instance.info("$index selected")
        findViewById<FrameButton>(R.id.frameButton1).setButtonSelected(false)
        findViewById<FrameButton>(R.id.frameButton2).setButtonSelected(false)
        findViewById<FrameButton>(R.id.frameButton3).setButtonSelected(false)

        mButtonSelected = index
        when (index) {
            FRAME_BUTTON1 -> {
                findViewById<FrameButton>(R.id.frameButton1).setButtonSelected(true)
            }
            FRAME_BUTTON2 -> {
                findViewById<FrameButton>(R.id.frameButton2).setButtonSelected(true)
            }
            FRAME_BUTTON3 -> {
                findViewById<FrameButton>(R.id.frameButton3).setButtonSelected(true)
            }
            else -> {}
        }

        if (mCurrentMenu != MainMenuItem.CUSTOMIZE) {
            selectMenu(MainMenuItem.CUSTOMIZE)
        } else {
            mCustomizeFragment?.setSelectedFrame(index.value)
        }

    }

    private fun replaceFragment(fragment: Fragment, tag: String) {
        // A finishing activity gets no transaction; the menu's name becomes the fragment's tag.
        if (isFinishing) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.contentContainer, fragment, tag)
        transaction.commit()
    }

    /**
     * Without a connected device nothing changes; 1 and 2 map to their buttons and any other index
     * to the third, whose icon is cleared and whose stored path becomes null under the device
     * name.
     */
    override fun onFrameCleared(buttonIndex: Int) {
        if (WeldevikApplication.state.connectedDevice == null) return
        when (buttonIndex) {
            1 -> {
                findViewById<FrameButton>(R.id.frameButton1).setImageResource(0)
                deviceHelper?.updateFrameButton(WeldevikApplication.state.connectedDevice!!.first, null, FRAME_BUTTON1)
            }
            2 -> {
                findViewById<FrameButton>(R.id.frameButton2).setImageResource(0)
                deviceHelper?.updateFrameButton(WeldevikApplication.state.connectedDevice!!.first, null, FRAME_BUTTON2)
            }
            else -> {
                findViewById<FrameButton>(R.id.frameButton3).setImageResource(0)
                deviceHelper?.updateFrameButton(WeldevikApplication.state.connectedDevice!!.first, null, FRAME_BUTTON3)
            }
        }

    }

    /**
     * Re-uploads a sound cheki: with a sign-in URL and a network, the progress dialog opens and a
     * bearer token is requested, whose result goes to UploadResultHandler built around
     * BearerKeyHandler, which holds both starters and the dialog; otherwise an alert with code
     * 1013 is shown and the failure reported.
     */
    override fun onSoundSelected(mUserSignInUrl: String?) {

        val dialog = DialogFactory.createSoundChekiProgressDialog(this)
        val gifImage = dialog.findViewById<ImageView>(R.id.progresImage)
        val progressBar = dialog.findViewById<ProgressBar>(R.id.progressBar)

        val audioStarter = AudioUploadStarter(this, progressBar)
        val imageStarter = ImageUploadStarter(this, dialog, progressBar)
        val onReceived = BearerKeyHandler(this, mUserSignInUrl, imageStarter, audioStarter, dialog)

        if (mUserSignInUrl != null && AppUtils.instance.isNetworkConnected(this@MainActivity)) {
            runOnUiThread {
                // Glide isn't started for a destroyed activity.
                if (!isDestroyed) {
                    Glide.with(this)
                            .asGif()
                            .load(R.drawable.uploadimage)
                            .into(gifImage)
                }
                if (!dialog.isShowing && !isFinishing)
                    dialog.show()
            }
            // While the token fetch runs, mUploadInProgress blocks the pairing dialog in
            // fetchPrinterStatus.
            mUploadInProgress = true
            SessionManager.instance.obtainBearerToken(this, true, UploadResultHandler(this, onReceived, dialog))
        } else {
            val noInternetAlert: Dialog = buildDialog { builder ->
                builder.setTitle(R.string.app_name)
                builder.setMessage(getString(R.string.no_internet) + "(1013)")
                positiveButton(builder)
            }
            if (!noInternetAlert.isShowing && !isFinishing) noInternetAlert.show()
            // Cleared here so fetchPrinterStatus may pair again.
            mUploadInProgress = false
            AnalyticsTracker.logReUploadRequest(false)
            EventReporter.reportReUploadResult(false, 1013)
        }
    }

    /**
     * The poll ends for good when Bluetooth is off or the camera is disconnected; a new one starts
     * only when showUploadProgress runs again.
     */
    fun startCheckUrlUpload(progressBar: ProgressBar?, dialog: Dialog, imageView: ImageView) {
        // Shared by the callbacks of every task this poll starts; each onTaskStarted replaces it.
        var uploadTask: WeldevikUploadTask? = null
        var awaitingData = true
        var awaitingImage = true

        // Starts one camera task per call, writing into the images and audios directories;
        // completion is where the next poll gets scheduled.
        val checkUrlUpload = { completion: () -> Unit ->
            var startTime = 0L
            var receivedCount = 0
            var uploadedCount = 0
            var failedCount = 0
            WeldevikClient.instance.checkUrlUpload(AppUtils.imagesDirectory, AppUtils.audiosDirectory,
                object : ShootCallback {
                    // The task pauses while the camera is printing; it goes on after the timed
                    // notice.
                    override fun onProcessingErrorOccured() {
                        runOnUiThread { showTimedErrorDialog { uploadTask?.resume() } }
                    }

                    // The camera starts sending an image.
                    override fun onImageReceivingStarted() {
                        runOnUiThread { if (!dialog.isShowing && !isFinishing) dialog.show() }
                    }

                    // The camera starts sending the audio.
                    override fun onAudioReceivingStarted() {
                    }

                    // Counters and timer restart per task, and the task is kept so error and item
                    // callbacks can resume or end it.
                    override fun onTaskStarted(task: WeldevikUploadTask) {
                        receivedCount = 0
                        uploadedCount = 0
                        failedCount = 0
                        startTime = System.currentTimeMillis()
                        uploadTask = task
                        Log2.info("Check Url Upload task started")
                    }

                    override fun onProgress(progress: Int) {
                        runOnUiThread { progressBar?.progress = progress }
                    }

                    // Handles one received item: it is stored, uploaded when online, and the
                    // camera task is resumed afterwards.
                    override fun onSoundCheckiReceived(soundChekiInfo: ImageUpload) {
                        Log2.info("Sound checki data received $soundChekiInfo")
                        awaitingImage = false
                        awaitingData = false

                        // Uploads the image, then the sound, then marks the entry as downloaded
                        val uploadSoundCheki = { model: ChekiDevice, onFinished: () -> Unit ->
                            val uploadSound = { uid: String, soundFilePath: String, token: String, onUploaded: () -> Unit ->
                                uploadSoundFile(uid, soundFilePath, token, onUploaded)
                            }
                            val uploadImage = { uid: String, filePath: String, token: String, password: String,
                                                deviceId: String, fwRevision: String, onUploaded: () -> Unit ->
                                val encodedPassword = AppUtils.hashPassword(password)
                                Log2.info("Image start to upload for id $uid")
                                var retryCount = 0
                                fun upload() {
                                    // retryCount starts at 0; uploadImageFile counts further
                                    // attempts itself.
                                    uploadImageFile(uid, filePath, token, encodedPassword, deviceId, fwRevision,
                                        retryCount, onUploaded)
                                }
                                upload()
                            }
                            SessionManager.obtainBearerToken(this@MainActivity, true) { token: String? ->
                                if (token != null) {
                                    // lastUpdated, set to the stored password before the insert,
                                    // is the password argument that uploadImage hashes;
                                    // productName is the uid for both uploads and the status
                                    // update.
                                    uploadImage(model.productName!!, model.modelName!!, token, model.lastUpdated!!,
                                        model.deviceId, model.firmwareVersion) {
                                        // The sound upload starts after the image step whatever
                                        // its result, because uploadImageFile calls onUploaded on
                                        // failure too.
                                        uploadSound(model.productName!!, model.serialNumber!!, token) {
                                            // After the audio step the entry's _downloadStatus
                                            // takes the current download permission.
                                            deviceHelper?.setIntField(model.productName, preferences.getSoundChekiDownloadStatus(), "_downloadStatus")
                                            onFinished()
                                        }
                                    }
                                } else {
                                    // Without a token nothing is uploaded, but onFinished still
                                    // runs so the camera task goes on.
                                    failedCount++
                                    onFinished()
                                }
                            }
                        }

                        // An item that isn't ready is reported as a camera communication failure
                        // and ended through onWriteTimeOut.
                        if (soundChekiInfo.isReady()) {
                            val uid = soundChekiInfo.getFileName()
                            // Same "model-serialNumber" form as the camera id saved in
                            // readConnectedDevice.
                            val deviceId = "${WeldevikClient.instance.weldevikInfo?.model}-" +
                                    "${WeldevikClient.instance.weldevikInfo?.serialNumber}"
                            val model = ChekiDevice(
                                uid,
                                soundChekiInfo.image.absolutePath,
                                soundChekiInfo.audioFile!!.absolutePath,
                                soundChekiInfo.uploadUrl,
                                AppUtils.currentTimestamp(),
                                0,
                                0,
                                0,
                                deviceId,
                                WeldevikClient.instance.weldevikInfo?.fwRevision!!,
                                preferences.getSoundChekiDownloadStatus(),
                                0,
                                "0"
                            )
                            // The play password goes into the row's password column, for this
                            // upload and for a later re-upload.
                            model.lastUpdated = preferences.getPassword()
                            val rowId = deviceHelper?.insertImageInformation(model)
                            // An insert result of -1 ends the item through onWriteTimeOut without
                            // uploading; a null result, when deviceHelper is null, still goes on
                            // to upload.
                            if (rowId != null && rowId.toInt() == -1) {
                                Log2.error("Sound cheki insertion failed: $rowId")
                                uploadTask?.onWriteTimeOut()
                            } else {
                                runOnUiThread {
                                    if (!isDestroyed) {
                                        Glide.with(this@MainActivity).asGif().load(R.drawable.uploadimage).into(imageView)
                                    }
                                    // The camera task waits after each item; resumeState sends it on
                                    // to the next item, or to its end.
                                    if (AppUtils.isNetworkConnected(applicationContext)) {
                                        // Set while this item uploads, so fetchPrinterStatus won't
                                        // pair during the URL upload task.
                                        mSoundChekiProcessing = true
                                        uploadSoundCheki(model) {
                                            mSoundChekiProcessing = false
                                            uploadTask?.resumeState()
                                            refreshSoundCheckiImages()
                                        }
                                    } else {
                                        // Offline, the item stays stored without upload, the bar
                                        // is filled to 100 and the task moves on.
                                        failedCount++
                                        progressBar?.progress = 100
                                        uploadTask?.resumeState()
                                        refreshSoundCheckiImages()
                                    }
                                }
                            }
                        } else {
                            AnalyticsTracker.logSoundChekiUpload("failure_camera_communication")
                            EventReporter.reportSoundChekiUpload("failure_camera_communication", -1)
                            Log2.info("Invalid sound cheki received")
                            uploadTask?.onWriteTimeOut()
                        }
                    }

                    // Every end of the task comes here: nothing to send, cancelled, timed out or
                    // completed.
                    override fun onCompleted(status: ResultCode, error: ProtocolResultCode?) {
                        // Example: 4500 ms between task start and completion logs 4.5 sec.
                        val seconds = (System.currentTimeMillis() - startTime) / 1000.0
                        Log2.info("#TIME : Total time taken for sound checki image is $seconds sec")
                        runOnUiThread {
                            // The progress dialog closes at every end of the task.
                            dialog.dismiss()
                            // A lost connection or a refused device (the task's compatibility
                            // check) shows the code's dialog; the next check waits for it.
                            if (status == ResultCode.OK || status == ResultCode.CANCELLED) completion()
                            else handleConnectionStatus(status, error) { completion() }
                        }
                    }
                })
        }

        // Bound to the looper of the thread that calls startCheckUrlUpload.
        val handler = Handler()
        // Polls every two seconds while the camera is connected and nothing else is busy
        val checkRunnable = object : Runnable {
            override fun run() {
                // With Bluetooth off the runnable returns without rescheduling, so the poll stops.
                if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true) {
                    if (WeldevikApplication.state.enabled) {
                        // When the client is busy (printing, live view, frames) or the screen is in
                        // the background, no check starts but the poll is still rescheduled.
                        if (!WeldevikClient.instance.isBusy
                            && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)
                        ) {
                            // The next run is posted only from the task's completion, after any
                            // error dialog has been handled, so the checks of one poll never
                            // overlap.
                            checkUrlUpload {
                                handler.postDelayed(this, 2000L)
                            }
                        } else {
                            handler.postDelayed(this, 2000L)
                        }
                    } else {
                        Log2.info("$mLogTag checkUrlUpload not connected: checkAndAutoConnectDevice")
                        // The poll stops here; a successful reconnect reaches
                        // checkAndAutoConnectDevice from readConnectedDevice and so starts a new
                        // poll.
                        checkAndAutoConnectDevice()
                    }
                }
            }
        }
        // The first check is posted at once rather than after two seconds.
        handler.post(checkRunnable)
    }

    /**
     * errorCode is 0 when the server gave no code, because callers pass code ?: 0.
     */
    fun onUploadFailed(errorCode: Int) {
        val dialog = buildDialog { builder ->
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.upload_Failed)
            positiveButton(builder)
        }
        if (!dialog.isShowing && !isFinishing) {
            dialog.show()
        }
        AnalyticsTracker.logSoundChekiUpload("failure")
        EventReporter.reportSoundChekiUpload("failure", errorCode)
    }

    /**
     * Sends a sound cheki's image with its hashed play password, then stores the expiry date the
     * server returns. A communication error is tried again, three attempts in all; a final failure
     * shows the failure dialog. onUploaded runs once the image step is over, either way, so the
     * camera task always goes on.
     */
    private fun uploadImageFile(uid: String, filePath: String, token: String, hashedPassword: String, deviceId: String,
                                fwRevision: String, retryCount: Int, onUploaded: () -> Unit) {
        WeldevikApi.getInstance().uploadImage(uid, File(filePath), token, hashedPassword, deviceId, "3.0.0China",
            fwRevision, retentionPeriod, object : NumericCodeListener {
                override fun onNumericCode(code: Int) {
                }

                override fun onResult(result: ApiResult, code: Int?, message: String) {
                    Log2.info("Image upload response from server $result & $code")
                    // Only a communication error is retried: attempts run with retryCount 0, 1 and
                    // 2, and a third failure falls through to the failure dialog; any other error
                    // fails at once.
                    if (result == ApiResult.COMMUNICATION_ERROR && retryCount < 2) {
                        uploadImageFile(uid, filePath, token, hashedPassword, deviceId, fwRevision, retryCount + 1, onUploaded)
                        // The retried call runs onUploaded when it ends, so this attempt returns
                        // without it.
                        return
                    }
                    if (result == ApiResult.OK) {
                        // On success the returned message is stored as the expiry date and the
                        // image marked uploaded.
                        deviceHelper?.setStringField(uid, message!!, "_soundChekiExpiryDate")
                        deviceHelper?.setIntField2(uid, 1, "_serverImageUploadStatus")
                    } else {
                        runOnUiThread { onUploadFailed(code ?: 0) }
                    }
                    onUploaded()
                }
            })
    }

    /**
     * Sends a sound cheki's audio with the download permission, marks it uploaded and shows the
     * result. onUploaded runs after the server has answered.
     */
    private fun uploadSoundFile(uid: String, soundFilePath: String, token: String, onUploaded: () -> Unit) {
        Log2.info("Audio start to upload for id $uid")
        WeldevikApi.getInstance().uploadImageWithStatus(uid, File(soundFilePath), token,
            preferences.getSoundChekiDownloadStatus().toString(), object : NumericCodeListener {
                override fun onNumericCode(code: Int) {
                }

                override fun onResult(result: ApiResult, code: Int?, message: String) {
                    Log2.info("Audio upload response from server $result & $code")
                    if (result == ApiResult.OK) {
                        deviceHelper?.setIntField2(uid, 1, "_serverAudioUploadStatus")
                        // The success dialog follows the audio step, so an item shows it even
                        // after its image step showed the failure dialog.
                        runOnUiThread { showUploadSuccessDialog() }
                    } else {
                        runOnUiThread { onUploadFailed(code ?: 0) }
                    }
                    onUploaded()
                }
            })
    }

    fun showUploadSuccessDialog() {
        val dialog = buildDialog { builder ->
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.upload_success)
            positiveButton(builder)
        }
        if (!dialog.isShowing && !isFinishing) {
            dialog.show()
        }
    }
}
