/*
 * Builds the settings screen and wires its buttons to dialogs, browser links, log export, the
 * analytics opt-in, a camera firmware update, and cloud backup and restore of stored
 * image-and-audio entries. Backup and restore are chains of server callbacks in which each reply
 * starts the next request. Their step state lives in fields (soundChekiList, the counters,
 * isImage, currentProgress), and each chain resets these when it begins. A firmware update goes
 * from a hex version compare, through a confirmation dialog and FirmwareData preparation, to the
 * companion's updateFw, with one ObjectRef holding the running task for the cancel handlers.
 * Transfer failures end in a result dialog whose Back button reopens the hidden input dialog.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat

import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.task.FirmwareUpdateCameraTask
import com.elsadex.bluetooth.util.fw.FirmwareData
import app.protocol.log.Log2
import com.elsadex.bluetooth.util.logger.FileLogger
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.databinding.FragmentSettingsBinding
import com.elsadex.instaxminiplay.dialog.DialogHelper
import com.elsadex.instaxminiplay.googleanalytics.AppEventHandler
import com.elsadex.instaxminiplay.network.BackupRestService
import com.elsadex.instaxminiplay.network.IBackupRestRestoreTokenCallback
import com.elsadex.instaxminiplay.network.IBackupRestServiceImageandAudioUploadCallback
import com.elsadex.instaxminiplay.network.IBackupRestServiceRestoreFileCallback
import com.elsadex.instaxminiplay.network.IBackupRestServiceRestoreKeyFileCallback
import com.elsadex.instaxminiplay.network.IBackupRestStoreTokenCallback
import com.elsadex.instaxminiplay.network.model.BackupCompletedResponse
import com.elsadex.instaxminiplay.network.model.BackupDataModel
import com.elsadex.instaxminiplay.network.model.FileInfoJsonModel
import com.elsadex.instaxminiplay.network.model.RestoreTokenResponse
import com.elsadex.instaxminiplay.network.model.ServerResponse
import com.elsadex.instaxminiplay.network.model.StoreTokenResponse
import com.elsadex.instaxminiplay.ui.BaseActivity
import com.elsadex.instaxminiplay.ui.BaseFragment
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.session.SessionManager
import com.elsadex.instaxminiplay.util.BuildConstants
import com.elsadex.instaxminiplay.util.ClipboardUtils
import com.elsadex.instaxminiplay.util.Flavor
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.WeldevikRestResponseCode
import com.elsadex.instaxminiplay.util.Preferences
import com.elsadex.instaxminiplay.util.StorageManager
import com.elsadex.instaxminiplay.util.extensions.WeldevikInfoExtensions
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions
import com.google.gson.Gson

import io.reactivex.disposables.Disposable

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

/**
 * Needs a host that implements SettingsFragmentListener, which onAttach checks. The backup and
 * restore steps also need a MainActivity host, because updateBackupInProgressFlag casts to it.
 */
class SettingsFragment : BaseFragment() {


    private lateinit var binding: FragmentSettingsBinding

    /**
     * Created in onCreate. Most uses assert it with !!, so they rely on onCreate having run first.
     */
    internal var preferences: Preferences? = null

    /**
     * Set from the restore-token reply in startRestore. getFileInfoJsonList and
     * downloadAndSaveFile stop with an error while it is null.
     */
    private var restoreToken: String? = null

    /**
     * Index into soundChekiList of the entry being restored. It only advances after that entry's
     * audio file is saved, so one entry spans two downloads.
     */
    private  var fileDownloadedCount: Int = 0

    private var newProgress:Float = 0.0f

    /**
     * Running progress-bar percentage for the active transfer. It is a float so that fractional
     * steps such as 100/7 add up before being rounded for display.
     */
    private var currentProgress:Float = 0.0f

    private var apiKey:String? =null

    private var userEmail:String? =null

    private var userPassword:String? =null

    private var dataBackupDialog: Dialog? = null

    private var progressDialog: Dialog? = null

    /**
     * Local path of the image just downloaded. It is held until the matching audio arrives, so
     * both paths can be saved together for one entry.
     */
    private var absoluteImagePath: String? = null

    private var absoluteAudioPath: String? = null
    /**
     * Entries being backed up or restored. For backup they are loaded from the database; for
     * restore they are replaced with the server's key list. During backup, their file name fields
     * are overwritten with server keys.
     */
    private var soundChekiList: List<BackupDataModel>? = null

    /**
     * Index of the entry being uploaded. It is bumped when the audio upload is chosen, before that
     * request is sent.
     */
    private var fileUploadedCount = 0

    private var soundChekiFile: File? =null

    /**
     * Which half of the current entry goes next: true for the image, false for the audio. Both
     * loops flip it while choosing a file, before the request is sent.
     */
    private var isImage : Boolean = true

    /**
     * Restore input dialog. It is kept after being hidden so the error dialogs can show it again.
     */
    private var dataRestoreDialog : Dialog? =null

    internal var fwUpdateDisposable: Disposable? = null

    /**
     * Bar inside the current progressDialog. The callbacks write to it with !!, so it must be
     * looked up before the first request is sent.
     */
    private var progressBarValue: ProgressBar? = null

    private var uploadCount: Int = 0

    /**
     * elapsedRealtime of the last accepted click. It starts at 0, so the first click passes once
     * the device has been up for more than a second.
     */
    private var lastClicked: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here, before onCreateView, because the click handlers and dialogs read it.
        preferences = Preferences(requireContext())
        // Every BackupRestService call below sends this key, asserted with !!.
        apiKey = requireContext().getString(R.string.backup_api_key)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title goes through BaseFragment's listener. While that listener is still null, no
        // title is sent.
        val listener = this.listener

        listener?.onTitleChanged(getString(R.string.settings_title),getString(R.string.settings_subTitle))

        // Attaching to a context that isn't a SettingsFragmentListener throws. onActivityResult
        // relies on this when it casts the listener to that type.
        if (context !is SettingsFragmentListener) {
            throw RuntimeException(context.toString() + "must implement SettingsFragmentListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentSettingsBinding.inflate(LayoutInflater.from(requireContext()), container, false)
        // Exactly one of these two buttons is visible, since both test the same condition with
        // opposite results.
        binding.btnChinaPassword?.visibility = if (Flavor.GLOBAL.value == "CN") View.GONE else View.VISIBLE
        binding.regionSwitchButton?.visibility = if (Flavor.GLOBAL.value == "CN") View.VISIBLE else View.GONE
        // The camera-log group starts hidden every time the view is created.
        with(ViewExtensions) { binding.groupCameraLog.gone() }
        binding.btnExportDeviceLog.setOnClickListener {
            try {
                // The chosen destination comes back in onActivityResult under EXPORT_LOG_REQUEST,
                // where the logs are written to it. If no app can handle the request, the catch
                // shows a toast.
                context?.let { startActivityForResult(FileLogger.exportLogRequestIntent(), EXPORT_LOG_REQUEST) }
            } catch (e: Exception) {
                Toast.makeText(context, "No applications are available to perform this operation", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }

        binding.privacyPolicyButton?.setOnClickListener {
            // These handlers use the container's context and do nothing when container is null.
            container?.context?.let {
                Log2.info("Privacy policy button clicked")
                DialogHelper.createTermsOfServiceDialog(it).show()
            }
        }

        binding.licenceButton?.setOnClickListener {
            container?.context?.let {
                Log2.info("Licence dialog clicked")
                DialogHelper.createLicenceDialog(it).show()
            }
        }

        binding.faqButton?.setOnClickListener {
            container?.context?.let {
                WeldevikAnalytics.shared.logSettingsFaq()
                Log2.info("FAQ dialog clicked")
                // Takes the first configured locale as a string such as "zh_CN_#Hans", which the
                // check below matches by substring.
                val currLocale = ConfigurationCompat.getLocales(resources.configuration)[0].toString()

                val intent = run {
                    // The fixed page is chosen only when the flavor value is "CN" and the locale
                    // string contains "zh_CN", the string form of Locale.SIMPLIFIED_CHINESE.
                    // "zh_CN_#Hans" matches; "zh_TW" does not and gets the R.string.FAQ_URL page.
                    if ("CN" == Flavor.CHINA.value && currLocale.contains(Locale.SIMPLIFIED_CHINESE.toString())) {
                        Intent(Intent.ACTION_VIEW, Uri.parse("http://www.camera-maker.example/support/faq/index.html"))
                    } else {
                        Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.FAQ_URL)))
                    }
                }

                // If no app can open the link, the exception is only printed and the user sees
                // nothing.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        binding.usermanualButton?.setOnClickListener {
            container?.context?.let {
                WeldevikAnalytics.shared.logSettingsManual()
                Log2.info("Usermanual dialog clicked")

                val currLocale = ConfigurationCompat.getLocales(resources.configuration)[0].toString()
                val intent = run {
                    // Same locale test as the FAQ button, here choosing between a fixed page and
                    // R.string.USER_MANUAL.
                    if ("CN" == Flavor.CHINA.value && currLocale.contains(Locale.SIMPLIFIED_CHINESE.toString())) {
                        Intent(Intent.ACTION_VIEW, Uri.parse("http://www.camera-maker.example/support/howtouse/index.html"))
                    } else {
                        Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.USER_MANUAL)))
                    }
                }

                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
            }
        }

        binding.btnChinaPassword?.setOnClickListener {
            container?.context?.let { ctx ->
                Log2.info("Password change button clicked")
                // Builds a fresh Preferences from the container's context. The dialog receives the
                // stored password with !!, so a saved password must exist. PasswordSaver writes
                // the entered password back.
                val password = Preferences(ctx)
                DialogHelper.createpasswordShowDialog(ctx, password.password!!, PasswordSaver(password)).show()
            }
        }
        binding.btnDataTransfer?.setOnClickListener {
            // On API 33 and later, image access is checked with READ_MEDIA_IMAGES; on older
            // versions, with READ_EXTERNAL_STORAGE. If access isn't granted, the base activity's
            // settings dialog is shown instead of the transfer dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if ((context?.let { it1 -> ContextCompat.checkSelfPermission(it1, Manifest.permission.READ_MEDIA_IMAGES) } == PackageManager.PERMISSION_GRANTED)) {
                    callDataTransferDialog()
                }
                else{
                    (requireActivity() as BaseActivity).showSettingsDialog(requireActivity(), getString(R.string.guidance_permission), BLUETOOTH_REQUEST_CODE)
                }
            } else {
                if (context?.let { it1 -> ContextCompat.checkSelfPermission(it1, Manifest.permission.READ_EXTERNAL_STORAGE) } == PackageManager.PERMISSION_GRANTED) {
                    callDataTransferDialog()
                }
                else{
                    (requireActivity() as BaseActivity).showSettingsDialog(requireActivity(), getString(R.string.guidance_permission), DATA_TRANSFER_REQUEST_CODE)
                }
            }
        }

        binding.btnAnalyticsSettings.setOnClickListener {
            handleAnalyticsSettings()
        }


        binding.regionSwitchButton?.setOnClickListener {
            // After a region is chosen, AnalyticsToggleListener recreates the activity so the
            // screen is rebuilt.
            container?.context?.let { ctx ->
                DialogHelper.createRegionSelectionDialog(ctx) { AnalyticsToggleListener(this).invoke() }.show()
            }
        }

        binding.btnDownloadEnableDisable.setOnClickListener {
            container?.context?.let {
                // On first use the guideline dialog is shown. Only its OK button clears the
                // first-run flag and then opens the download settings, after which taps go
                // straight to the settings dialog.
                if (preferences!!.isSoundChekiDownloadFirstRun()){
                    val dialog = DialogHelper.createSoundChekiDownloadGuideline(requireContext())
                    val ok = dialog.findViewById<Button>(R.id.btnOk)
                    ok.setOnClickListener {
                        preferences?.setSoundChekiDownloadFirstRun(false)
                        dialog.dismiss()
                        DialogHelper.createSoundChekiDownloadSettingsDialog(requireContext(),preferences!!).show()
                    }
                    dialog.show()
                }
                else{
                    DialogHelper.createSoundChekiDownloadSettingsDialog(requireContext(),preferences!!).show()
                }
            }
        }

        binding.btnCameraLogSettings.setOnClickListener {
            DialogHelper.createCameraLogSettingDialog(container?.context!!, preferences!!).show()
        }

        binding.btnShowCameraLog.setOnClickListener {
            startActivity(CameraLogActivity.startIntent(container?.context!!))
        }

        binding.versionNumber.setOnLongClickListener {
            // A long press copies the user ID text to the clipboard and shows the copied toast.
            // Returning true consumes the event, so no click follows.
            ClipboardUtils.copyTextToClipboard(
                    requireContext(),
                    Helper.getUserIdText(requireContext()).toString(),
                    getString(R.string.user_id_copied_toast)
            )
            true
        }

        // Firmware update of the connected camera
        binding.btnFirmwareUpdate.setOnClickListener {
            val ctx = context
            // The context check runs first, so a tap with no context doesn't record a click time
            // in avoidMultipleClick.
            if ((ctx != null) && avoidMultipleClick()) {
                if (WeldevikApplication.enabled) {
                    // When connected, weldevikInfo is asserted non-null. Cameras whose info
                    // reports no update support get an alert instead.
                    if (!with(WeldevikInfoExtensions) { WeldevikDm1Service.instance.weldevikInfo!!.isFirmwareUpdateSupportable() }) {
                        DialogHelper.createDialogAlert(ctx, getString(R.string.not_supported_error), null).show()
                    } else {
                        // The update file is a fixed asset path whose name carries the target
                        // version after the underscore.
                        checkForFirmwareUpdate(ctx, "Firmware/FW_0307.DAT")
                    }
                } else {
                    showNotConnectedDialog(null)
                }
            }
        }

        // Replaces whatever text the layout gives the version label.
        binding.versionNumber?.text = "V 6.3.2"
        return binding.root
    }

    override fun releaseViews() {}

    /**
     * Forwards to the inherited showError, so callers outside this class can report service
     * errors.
     */
    internal fun handleError(status: WeldevikServiceStatus, error: com.elsadex.bluetooth.util.ResultCode?) = showError(status, error)

    override fun onStart() {
        super.onStart()
        // Set on every start, which keeps this fragment instance across configuration changes.
        retainInstance = true
    }

    // Ignores clicks that follow the previous one within a second.
    private fun avoidMultipleClick(): Boolean {
        // Example: with lastClicked at 5000, a click at 5600 gives 600 < 1000, so it is rejected
        // and lastClicked stays 5000. A click at 6100 then passes.
        if ((SystemClock.elapsedRealtime() - lastClicked) < 1000L) {
            return false
        }
        lastClicked = SystemClock.elapsedRealtime()
        return true
    }

    private fun handleAnalyticsSettings() {
        // The dialog opens preset to the stored choice.
        val dialog = DialogHelper.createAnalyticsOptionDialog(requireContext(), preferences!!.isAnalyticsEnabled)
        val submit = dialog.findViewById<Button>(R.id.btnOk)
        submit.setOnClickListener {
            // The choice is read from the "on" radio button alone; any other selection counts as
            // off.
            val isAnalyticsEnabled =
                dialog.findViewById<RadioButton>(R.id.onRadio).isChecked

            // Only a change from the stored value needs the server. Picking the same value just
            // closes the dialog.
            if (preferences == null || preferences?.isAnalyticsEnabled != isAnalyticsEnabled){
                // Without a network, the error is shown and the option dialog stays open, so the
                // user can try again.
                if (Helper.isNetworkAvailable(requireContext())) {
                    val loader = DialogHelper.createProgressIndicator(requireContext())
                    // The loader's text line is hidden. AnalyticsUpdateAction receives both
                    // dialogs so it can close them.
                    loader.findViewById<TextView>(R.id.progressText).visibility=View.GONE
                    loader.show()

                    // AnalyticsUpdateAction sends the choice to the server, saves it and switches the trackers.
                    SessionManager.obtainBearerToken(requireContext(), completion = AnalyticsUpdateAction(isAnalyticsEnabled, this, loader, dialog))
                } else {
                    DialogHelper.noInternetConnectionError(requireContext())
                }
            } else if (dialog.isShowing){
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun checkForFirmwareUpdate(ctx: Context, filePath: String) {
        if (WeldevikApplication.enabled) {
            // A camera with no reported revision is treated as "0", so any file version counts as
            // newer.
            var deviceFirmwareVersion = WeldevikDm1Service.instance.weldevikInfo?.fwRevision ?: "0"
            // Reads the version from the file name: "Firmware/FW_0307.DAT" gives the name
            // "FW_0307", and splitting on "_" gives "0307".
            var updatingFwVersion = File(filePath).nameWithoutExtension.split("_")[1].uppercase()
            deviceFirmwareVersion = deviceFirmwareVersion.uppercase()
            updatingFwVersion = updatingFwVersion.uppercase()

            // Both strings are parsed as hex. "0307" is 0x307 = 775, so a camera on "0306" (774)
            // is offered the update.
            val firmwareNumDevice = deviceFirmwareVersion.toLong(16)
            val firmwareNumFile = updatingFwVersion.toLong(16)

            // Debug builds offer the update even when the versions are equal or the camera is
            // newer.
            if (firmwareNumDevice < firmwareNumFile || BuildConstants.IS_DEBUG) {
                val updateContent = getString(R.string.firmware_update_available_content)
                val updateDialog = DialogHelper.createConfirmationDialogAlert(ctx)
                // The title ends with both versions, for example "0306 >>> 0307".
                updateDialog.findViewById<TextView>(R.id.txtTitle).text = context?.getString(R.string.firmware_update_available_title) + "\n\n" + deviceFirmwareVersion.uppercase() + " >>> " + updatingFwVersion.uppercase()
                updateDialog.findViewById<TextView>(R.id.txtContent).text = updateContent
                // The confirmation dialog's delete button is relabelled OK and starts the update.
                updateDialog.findViewById<Button>(R.id.btnDelete).text = getString(R.string.dialog_ok)

                updateDialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                    updateDialog.dismiss()
                }
                updateDialog.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                    updateDialog.dismiss()

                    // Start the update shortly after the confirmation dialog has closed.
                    Handler(Looper.getMainLooper()).postDelayed({createTxFirmwareData(deviceFirmwareVersion, updatingFwVersion, ctx, filePath)}, 100)
                }
                updateDialog.show()
            } else if(firmwareNumDevice > firmwareNumFile) {
                val dialog = DialogHelper.createDialogAlert(ctx, getString(R.string.firmware_app_update_required_title) + deviceFirmwareVersion, null)
                dialog.show()
            } else {
                val dialog = DialogHelper.createDialogAlert(ctx, getString(R.string.firmware_is_up_to_date_content), null)
                dialog.show()
            }
        } else {
            showNotConnectedDialog(null)
        }
    }

    private fun createTxFirmwareData(deviceFirmwareVersion: String, updatingFwVersion: String, ctx: Context, filePath: String) {
        // Empty holder for the update task, shared by reference with both cancel handlers and the
        // data callback. Until a task is stored in it, cancel taps find null.
        val fuTask = Ref.ObjectRef<FirmwareUpdateCameraTask?>()
        // Cleared again when the update ends (FirmwareUpdateCallback, FwUpdateCompleteHandler), or
        // in updateFw when the connection is gone.
        this.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Progress dialog shown during the transfer, built without its cancel button.
        val fwDialog = DialogHelper.showFwUpdateDialog(ctx,
            isShowCancelButton = false,
            // The top-level handlers (the fuller twins of the inner ones): Cancel also closes
            // the dialog and lets the screen sleep again.
            onCancelButtonClick = com.elsadex.instaxminiplay.ui.settings.CancelFirmwareUpdateHandler(fuTask, this)
        )

        val cancelDialogTxt = getString(R.string.reconnect)
        // Second dialog, built with the reconnect text and a cancel button. It is not shown here;
        // it is handed to the callback.
        val cancelDialog = DialogHelper.showFwUpdateDialog(
            ctx, cancelDialogTxt,true,
            com.elsadex.instaxminiplay.ui.settings.CancelFirmwareUpdateDialogHandler(fuTask, this)
        )

        // The cancel button inside the progress dialog starts hidden. It is passed on to the
        // callback together with the title view.
        val btnRetry = fwDialog.findViewById<Button>(R.id.btnCancelFirmwareUpdate)
        with(ViewExtensions) { btnRetry.gone() }
        val txtTitle = fwDialog.findViewById<TextView>(R.id.txtTitle)
        // The title text, with both versions after a line break, is also passed on as txtAllFwID.
        val txtAllFwID = getString(R.string.on_fw_upgrade) + " \n " + deviceFirmwareVersion + " >>> " + updatingFwVersion
        txtTitle.text = txtAllFwID
        fwDialog.show()

        // FirmwareData loads the file at filePath. prepareData reports to
        // SettingsFragmentFirmwareDataCallback, which receives the same dialogs, views, versions
        // and task holder that updateFw takes.
        val firmwareDataLoad = FirmwareData(filePath)
        firmwareDataLoad.prepareData(ctx, SettingsFragmentFirmwareDataCallback(firmwareDataLoad, this, fwDialog, btnRetry, txtTitle, txtAllFwID, ctx, cancelDialog, deviceFirmwareVersion, updatingFwVersion, fuTask))
    }

    private fun callDataTransferDialog(){
        val dialog = DialogHelper.createDataTransferDialog(requireActivity())
        val btnBackup = dialog.findViewById<LinearLayout>(R.id.btnBackup)
        val btnRestore = dialog.findViewById<LinearLayout>(R.id.btnRestore)
        // One LayoutParams instance (full width, wrap height, bottom margin scaled by
        // adjustHeight) is set on all three views.
        val btnBackupParams : LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        btnBackupParams.setMargins(0,0,0,adjustHeight(15.0f))
        dialog.findViewById<LinearLayout>(R.id.btnBackup).layoutParams = btnBackupParams
        dialog.findViewById<TextView>(R.id.txtBackupDesc).layoutParams = btnBackupParams
        dialog.findViewById<TextView>(R.id.txtRestoreDesc).layoutParams = btnBackupParams
        // Both pictures get a height scaled from 88 by adjustHeight. For example, on a 1920 px
        // display, 88 × 1920 / 634 ≈ 266 px.
        dialog.findViewById<ImageView>(R.id.imgTransferRecovery).layoutParams.height = adjustHeight(88.0f)
        dialog.findViewById<ImageView>(R.id.imgTransferBackup).layoutParams.height = adjustHeight(88.0f)
        btnBackup.setOnClickListener {
            dialog.dismiss()
            // The list is loaded here only to skip the email dialog when nothing needs backing up.
            // startBackup loads it again.
            soundChekiList = WeldevikApplication.dbContext.getFilesToBackup()
            if (soundChekiList!!.isEmpty()) {
                showMessage(getString(R.string.no_backup_data_found))
            }
            else{
                callDataBackupDialog()
            }
        }
        btnRestore.setOnClickListener{
            dialog.dismiss()
            callRestoreData()
        }
        dialog.show()
    }


    private fun callRestoreData(){
        // The restore dialog reuses the backup layout's IDs. The texts set below turn it into an
        // email-and-password form, with the editTextConfirmEmail field taking the password.
        dataRestoreDialog = DialogHelper.createDataRestoreDialog(requireActivity())

        if (dataRestoreDialog != null) {
            dataRestoreDialog!!.findViewById<TextView>(R.id.txtDataBackup).text = getString(R.string.data_restore_title)
            dataRestoreDialog!!.findViewById<TextView>(R.id.txtDataBackupDesc).text = getString(R.string.data_restore_operation_instruction)
            dataRestoreDialog!!.findViewById<TextView>(R.id.txtEditTextLabel1).text = getString(R.string.email_text)
            dataRestoreDialog!!.findViewById<TextView>(R.id.txtEditTextLabel2).text = getString(R.string.password_text)
            dataRestoreDialog!!.findViewById<EditText>(R.id.editTextEmail).hint = getString(R.string.tap_to_enter_your_Email_address)
            dataRestoreDialog!!.findViewById<EditText>(R.id.editTextConfirmEmail).hint = getString(R.string.tap_to_enter_your_password)
            dataRestoreDialog!!.findViewById<Button>(R.id.btnStartOff).text = getString(R.string.start_restore)

            dataRestoreDialog!!.findViewById<Button>(R.id.btnStartOff).setOnClickListener {
                // The email is lowercased in the default locale; the password is taken as typed.
                userEmail = dataRestoreDialog!!.findViewById<EditText>(R.id.editTextEmail).text.toString().lowercase(Locale.getDefault())
                userPassword = dataRestoreDialog!!.findViewById<EditText>(R.id.editTextConfirmEmail).text.toString()
                startRestore()
            }
            dataRestoreDialog!!.show()
        }
    }

    private fun startRestore(){

        // With no network, nothing is created and code 1030 goes to cancelRestoreAndShowError,
        // which checks the network again to pick its message.
        if (Helper.isNetworkAvailable(requireActivity())) {

            // Hidden rather than dismissed, so the Back button in the error dialog can show it
            // again with its fields intact.
            dataRestoreDialog!!.hide()

            // Reset so each restore starts at the first entry, with its image.
            fileDownloadedCount = 0

            isImage = true

            progressDialog = DialogHelper.createDataTransferProgressDialog(requireActivity(), getString(R.string.restore_in_progress),  R.drawable.icon_transfer_recovery_start)

            progressBarValue = progressDialog!!.findViewById<ProgressBar>(R.id.progressBarBackup)

            progressDialog!!.show()

            // Tells MainActivity a transfer is running. Within this class, only the Back button
            // set up in showEmailDialog clears the flag.
            updateBackupInProgressFlag(true)

            // The dialog can't be cancelled and keeps the screen on while its window shows, so
            // neither a tap outside nor a screen timeout stops the chain.
            progressDialog!!.setCancelable(false)

            progressDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // Exchanges the key, email and password for a restore token. An OK reply moves on to
            // the key list; any other code maps to 1015, and a transport error passes its own
            // code.
            BackupRestService.getInstance().generateRestoreToken(apiKey!!,userEmail!!,userPassword!!, object: IBackupRestRestoreTokenCallback{
                override fun onCompleted(responseCode: WeldevikRestResponseCode, response: RestoreTokenResponse?) {
                    Log.i(TAG, "restore token received: ${response?.restoreToken != null}")
                    if (responseCode == WeldevikRestResponseCode.OK){
                        // A null token inside an OK reply isn't checked here; getFileInfoJsonList
                        // then stops with 1017.
                        restoreToken = response?.restoreToken

                        getFileInfoJsonList()

                    } else {
                        cancelRestoreAndShowError(1015)
                    }

                }
                override fun onError(errorCode: Int) {
                    cancelRestoreAndShowError(errorCode)
                }
            })
        } else
        {
            cancelRestoreAndShowError(1030)
        }
    }

    private fun getFileInfoJsonList(){

        if (restoreToken != null)
        {

            // Fetches the entry list stored under "Backup_File_Info_Key", the same key
            // uploadKeyListJsonFile writes during backup.
            BackupRestService.getInstance().getRestoreKeyFile(apiKey!!,restoreToken!!,"Backup_File_Info_Key",object: IBackupRestServiceRestoreKeyFileCallback {
                override fun onRestoreFileFetched(responseCode: WeldevikRestResponseCode, response: FileInfoJsonModel?) {

                    if (responseCode == WeldevikRestResponseCode.OK){

                        // The server list replaces soundChekiList. Its file name fields hold the
                        // server keys written during backup, and downloadAndSaveFile requests
                        // files by those keys.
                        soundChekiList = response?.file_keys

                        fileDownloadedCount = 0

                        newProgress = 0.0f

                        currentProgress = 0.0f

                        downloadAndSaveFile()
                    } else {
                        cancelRestoreAndShowError(1015)
                    }
                }

                override fun onError(errorCode: Int) {
                    cancelRestoreAndShowError(errorCode)
                }

            } )
        } else {
            cancelRestoreAndShowError(1017)
        }
    }

    private fun downloadAndSaveFile() {

        if (restoreToken != null) {

            val fileName : String?

            val mediaName : File

            // Each entry takes two passes: image first, then audio. isImage is flipped now, before
            // the request, so in the callback !isImage means an image was just fetched.
            if (isImage) {
                fileName= soundChekiList!![fileDownloadedCount].imageFileName

                // Files are saved locally as <uId>.jpg in the image directory and <uId>.wav in the
                // audio directory, whatever the server key is.
                val tempFileName = "${soundChekiList!![fileDownloadedCount].uId}${".jpg"}"
                mediaName = File(StorageManager.imageDirectory(requireContext()), tempFileName)

                isImage = false
            }

            else{
                fileName= soundChekiList!![fileDownloadedCount].audioFileName

                val tempFileName = "${soundChekiList!![fileDownloadedCount].uId}${".wav"}"
                mediaName = File(StorageManager.audioDirectory(requireContext()), tempFileName)
                isImage=true

            }

            // Only one request runs at a time: the next download starts only from this callback.
            BackupRestService.getInstance().getRestoreFile(
                apiKey!!,
                restoreToken!!,
                fileName!!,
                object : IBackupRestServiceRestoreFileCallback {

                    override fun onRestoreFileFetched(responseCode: WeldevikRestResponseCode, response: ResponseBody?) {
                        if (responseCode == WeldevikRestResponseCode.OK) {
                            // Each file adds 100 / (2 × entries). With 2 entries, each of the 4
                            // files adds 25.
                            currentProgress += 100.0f / (soundChekiList!!.size * 2)
                            progressBarValue!!.progress = currentProgress.roundToInt()
                            val localFullPath: String =
                                StorageManager.writeResponseToFile(response!!, mediaName) ?: "-1"

                            if (localFullPath != "-1")
                            {
                                // isImage was already flipped, so false here means the file just
                                // saved was the image.
                                if (!isImage)
                                {
                                    absoluteImagePath = localFullPath
                                }
                                else
                                {
                                    absoluteAudioPath = localFullPath

                                    // With both paths known, the entry is written to the database
                                    // with them, and only then does the index move on.
                                    Helper.saveSoundChekiDownloadedToDB(activity!!,soundChekiList!![fileDownloadedCount],WeldevikApplication.dbContext,absoluteImagePath!!,absoluteAudioPath!!)
                                    fileDownloadedCount++

                                }

                                // Once every entry is saved, the bar is set to 100 and the result
                                // dialog appears a second later. The count is logged immediately.
                                if (fileDownloadedCount >= soundChekiList!!.size) {

                                    progressBarValue!!.progress = 100

                                    dataRestoreDialog?.dismiss()

                                    Handler().postDelayed({
                                        progressDialog!!.dismiss()
                                        DialogHelper.createDataRestoreResultDialog(
                                            activity!!,
                                            getString(R.string.successfully_restored),
                                            getString(R.string.restore_completed_successfully),
                                            R.drawable.icon_transfer_recovery_end
                                        ).show()
                                    }, 1000)
                                    WeldevikAnalytics.shared.logSettingsRestoreData(fileDownloadedCount)
                                } else {
                                    // Fetches the next file, using the updated isImage and index.
                                    downloadAndSaveFile()
                                }
                            } else {
                                cancelRestoreAndShowError(1028)
                            }
                        } else {
                            cancelRestoreAndShowError(1015)
                        }
                    }

                    override fun onError(errorCode: Int) {
                        cancelRestoreAndShowError(errorCode)
                    }

                    override fun onProgress(progress: Int) {
                        //Nothing to do here
                    }

                })
        } else {
            cancelRestoreAndShowError(1015)
        }

    }

    private fun cancelRestoreAndShowError(errorCode: Int){
        // Every restore failure is logged as a non-fatal event with its code.
        AppEventHandler.logNonFatalEvent(errorCode,"DATA_COULD_NOT_BE_RESTORED_CORRECTLY")
        // The null check covers a start without network, where no progress dialog was created.
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()

        // For code 1030 the network is checked again. If it is back, the generic failure text with
        // (1030) is shown; if not, the no-internet text with (1013).
        if (errorCode==1030){
            if (Helper.isNetworkAvailable(requireActivity())){

                val dialog = DialogHelper.createDataRestoreResultDialog(requireActivity(),getString(R.string.restore_failed_title),getString(R.string.restore_failed) + " ($errorCode)" ,R.drawable.icon_transfer_recovery_error)

                // dataRestoreDialog is always set by this point, because startRestore only runs
                // from that dialog's button.
                showEmailDialog(dialog,dataRestoreDialog!!)

                dialog.show()
            }
            else{
                val dialog = DialogHelper.createDataRestoreResultDialog(requireActivity(), getString(R.string.restore_failed_title),getString(R.string.no_internet) + "(1013)",R.drawable.icon_transfer_recovery_error )

                showEmailDialog(dialog,dataRestoreDialog!!)

                dialog.show()
            }
        }
        else{

            val dialog = DialogHelper.createDataRestoreResultDialog(requireActivity(),getString(R.string.restore_failed_title),getString(R.string.restore_failed) + " ($errorCode)",R.drawable.icon_transfer_recovery_error)

            showEmailDialog(dialog,dataRestoreDialog!!)
            dialog.show()
        }

    }

    private fun showMessage(message:String){
        val dialog = DialogHelper.createDataTransferErrorDialog(requireActivity(),message)
        dialog.show()
    }

    private fun callDataBackupDialog(){
        // The backup form asks only for the email, which processCompleteStore later passes to
        // completeStore.
        dataBackupDialog = DialogHelper.createDataBackupDialog(requireActivity())
        dataBackupDialog!!.findViewById<TextView>(R.id.txtDataBackupDesc).text=  getString(R.string.data_backup_operation_instruction)

        dataBackupDialog!!.findViewById<Button>(R.id.btnStartOff).setOnClickListener{
            userEmail = dataBackupDialog!!.findViewById<EditText>(R.id.editTextEmail).text.toString().lowercase(Locale.getDefault())
            dataBackupDialog!!.hide()
            startBackup()
        }
        dataBackupDialog!!.show()
    }

    private fun startBackup(){
        // Reloaded so the backup runs on the current state of the database.
        soundChekiList = WeldevikApplication.dbContext.getFilesToBackup()

        if (soundChekiList!!.isEmpty()){
            showMessage(getString(R.string.no_backup_data_found))
        }
        else {
            if (Helper.isNetworkAvailable(requireActivity())) {
                progressDialog = DialogHelper.createDataTransferProgressDialog(requireActivity(), getString(R.string.backing_up),R.drawable.icon_transfer_backup_start)

                progressBarValue = progressDialog!!.findViewById<ProgressBar>(R.id.progressBarBackup)

                progressDialog?.show()

                updateBackupInProgressFlag(true)

                progressDialog?.setCancelable(false)

                progressDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                // Only whether the reply is non-null is checked; its contents aren't kept, and the
                // uploads send apiKey with each file.
                BackupRestService.getInstance().generateStoreToken(apiKey!!, object : IBackupRestStoreTokenCallback {
                    override fun onCompleted(response: StoreTokenResponse?) {
                        if (response !=null) {
                            // Resets the upload loop: first entry, image first, bar at 0.
                            fileUploadedCount = 0

                            isImage = true

                            newProgress = 0.0f

                            currentProgress = 0.0f

                            uploadCount = 0

                            uploadFile()
                        } else {
                            cancelBackupAndShowError(1015)
                        }
                    }

                    override fun onError(errorCode: Int) {
                        cancelBackupAndShowError(errorCode)
                    }

                })
            } else {
                cancelBackupAndShowError(1030)
            }

        }
    }

    private fun cancelBackupAndShowError(errorCode: Int){

        // Every "()" in the failure string is replaced with the code in brackets, so a string
        // ending in "()" ends in "(1015)" instead.
        val errorText = getString(R.string.backup_failed).replace("()","($errorCode)",false)

        AppEventHandler.logNonFatalEvent(errorCode, "BACKUP_FAILED_WITH_SERVER_ERROR")

        progressDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }


        // Same 1030 network recheck as the restore path; the no-internet message uses (1013).
        var dialog = if (errorCode == 1030){

            if (Helper.isNetworkAvailable(requireActivity())) {
                DialogHelper.createDataRestoreResultDialog(requireActivity(),getString(R.string.backup_failed_title),errorText ,R.drawable.icon_transfer_recovery_error)
            }
            else{
                DialogHelper.createDataRestoreResultDialog(requireActivity(),getString(R.string.backup_failed_title),getString(R.string.no_internet) + "(1013)" ,R.drawable.icon_transfer_recovery_error)
            }

        }
        else{
            DialogHelper.createDataRestoreResultDialog(requireActivity(),getString(R.string.backup_failed_title),errorText,R.drawable.icon_transfer_recovery_error)
        }
        dialog.show()
        // Back on this dialog reopens the hidden email form.
        showEmailDialog(dialog,dataBackupDialog!!)
    }

    private fun uploadFile() {
        newProgress=currentProgress.roundToInt().toFloat()

        var currentTime : String

        // currentTime holds the storage key for this upload. The image branch leaves the index
        // alone and the audio branch advances it, so one entry takes two calls.
        currentTime = if (isImage) {

            // The File is built from the local path before that field is overwritten with the key.
            soundChekiFile = File(soundChekiList!![fileUploadedCount]?.imageFileName)

            isImage = false

            val imageKey = "image_${soundChekiList!![fileUploadedCount]?.uId}"

            // The entry's name field now holds "image_<uId>", so the key list uploaded at the end
            // maps each uId to its server keys.
            soundChekiList!![fileUploadedCount]?.imageFileName = imageKey

            imageKey

        } else {

            soundChekiFile = File(soundChekiList!![fileUploadedCount]?.audioFileName)

            val audioKey = "audio_${soundChekiList!![fileUploadedCount]?.uId}"

            isImage = true

            soundChekiList!![fileUploadedCount]?.audioFileName = audioKey

            // Counts the entry as done before its audio upload starts. The callback then compares
            // this count with the list size.
            fileUploadedCount++

            audioKey
        }

        Log.i(TAG, "upload file with name: ${soundChekiFile!!.name}")

        BackupRestService.getInstance().storeFile(apiKey!!, currentTime, soundChekiFile!!,object : IBackupRestServiceImageandAudioUploadCallback {
            override fun onCompleted(responseCode: WeldevikRestResponseCode, response: ServerResponse?) {
                if (responseCode == WeldevikRestResponseCode.OK) {
                    // Each file adds 100 / (2n + 1), leaving one share for the key list. With 3
                    // entries, each file adds about 14.29, so the sixth upload reaches about 85.7
                    // (shown as 86), and the key list upload sets 100.
                    currentProgress += 100.0f / (soundChekiList!!.size * 2 + 1)
                    progressBarValue!!.progress = currentProgress.roundToInt()
                    Log.i(TAG, "onCompleted: $responseCode and $response")

                    // After the last entry's audio, the key list is uploaded; otherwise the next
                    // file is.
                    if (fileUploadedCount >= soundChekiList!!.size) {
                        newProgress=currentProgress.roundToInt().toFloat()
                        uploadKeyListJsonFile()
                    } else {
                        uploadFile()
                    }
                } else {
                    cancelBackupAndShowError(1015)
                }
            }

            override fun onError(errorCode: Int) {
                cancelBackupAndShowError(errorCode)
            }

            override fun onProgress(progress: Int) {
                //Nothing to do here
            }

            override fun onRestorePasswordCreated(responseCode: WeldevikRestResponseCode, response: BackupCompletedResponse?) {
                Log.i(TAG, "onRestorePasswordCreated: ")
            }

        } )
    }

    private fun uploadKeyListJsonFile(){

        // Copies each entry field by field into new models, carrying over the key names that
        // uploadFile set.
        val updatedList = mutableListOf<BackupDataModel>()

        val fileInfoJson = FileInfoJsonModel("Backup_File_Info_Key",updatedList)

        soundChekiList!!.forEach{
            val temp = BackupDataModel(it.uId,it.imageFileName,it.audioFileName,it.imageUploadStatus,it.audioUploadStatus,it.deleteStatus,it.deviceId,it.firmwareVersion,it.creationDateTime,it.password,it.urlPath,it.downloadStatus,it.soundChekiExpiryDate)
            updatedList.add(temp)
        }

        Log.i(TAG, "json model : ${updatedList.size} entries")

        // Serialised with Gson into a temp file named BACKUP_FILE_NAME. If no file comes back, the
        // backup ends with code 1031.
        val jsonFile = StorageManager.createTempTextFile(requireContext(),Gson().toJson(fileInfoJson), BACKUP_FILE_NAME)

        if (jsonFile != null) {
            // Stored under "Backup_File_Info_Key", the key that getFileInfoJsonList reads on
            // restore.
            BackupRestService.getInstance().storeFile(apiKey!!, "Backup_File_Info_Key", jsonFile, object : IBackupRestServiceImageandAudioUploadCallback {
                override fun onCompleted(responseCode: WeldevikRestResponseCode, response: ServerResponse?) {
                    if (responseCode == WeldevikRestResponseCode.OK) {

                        progressBarValue!!.progress = 100

                        processCompleteStore()

                    } else {
                        cancelBackupAndShowError(1015)
                    }
                }

                override fun onError(errorCode: Int) {
                    cancelBackupAndShowError(errorCode)
                }

                override fun onProgress(progress: Int) {
                    //Nothing to do here
                }

                override fun onRestorePasswordCreated(responseCode: WeldevikRestResponseCode, response: BackupCompletedResponse?) {
                    Log.i(TAG, "onRestorePasswordCreated: ")
                }

            })
        } else {
            Log.i(TAG, "Json File Creation Failed")
            cancelBackupAndShowError(1031)
        }
    }

    private fun processCompleteStore() {
        // Completion sends the stored email. Success is handled in onRestorePasswordCreated rather
        // than onCompleted.
        BackupRestService.getInstance().completeStore(apiKey!!, userEmail!!, object : IBackupRestServiceImageandAudioUploadCallback {
            override fun onCompleted(responseCode: WeldevikRestResponseCode, response: ServerResponse?) {
            }

            override fun onError(errorCode: Int) {
                cancelBackupAndShowError(errorCode)
            }

            override fun onProgress(progress: Int) {
                //Nothing to do here
            }

            override fun onRestorePasswordCreated(responseCode: WeldevikRestResponseCode, backupCompletedResponse: BackupCompletedResponse?) {
                if (responseCode == WeldevikRestResponseCode.OK) {
                    Log.i(TAG, "responseCode: $responseCode")

                    progressDialog!!.dismiss()

                    dataBackupDialog?.dismiss()

                    // Shows the returned restore password and an expiry text built from the time
                    // two days ahead.
                    DialogHelper.createDataBackupCompletedDialog(activity!!, backupCompletedResponse!!.restorePassword,getString(R.string.expiry_date)+" "+addTwoDaysToCurrentDate()+getString(R.string.expiry_date_text)).show()

                    soundChekiList?.let { WeldevikAnalytics.shared.logSettingsBackUpData(it.size) }

                }

            }
        } )
    }

    private fun showEmailDialog(dialog:Dialog, dataTransferDialog:Dialog){
        // Turns the result dialog's cancel button into Back. It reopens the hidden transfer form
        // and clears MainActivity's in-progress flag.
        dialog.findViewById<Button>(R.id.btnCancel).text=getString(R.string.back_button)
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dataTransferDialog.show()
            updateBackupInProgressFlag(false)
            dialog.dismiss()

        }
    }

    /**
     * The host must be a MainActivity, or the cast throws.
     */
    private fun updateBackupInProgressFlag(isRunning: Boolean) {
        (activity as MainActivity).setBackupPending(isRunning)
    }

    private fun adjustHeight(percentage:Float):Int{
        val displayHeight = resources.displayMetrics.heightPixels
        val targetLayoutHeight = 634
        val targetDensity = 100f
        // The two factors of 100 cancel, so this reduces to value × heightPixels / 634. For
        // example, 15 on a 1920 px display gives 28800 / 634 ≈ 45.4, truncated to 45.
        return (percentage / targetLayoutHeight * targetDensity * displayHeight / targetDensity).toInt()
    }

    private fun addTwoDaysToCurrentDate(): String {

        val calendarInstance = Calendar.getInstance()

        calendarInstance.time = Date()

        // Calendar rolls over months and years, so two days past the end of a month lands in the
        // next month. The result is formatted as "yyyy/MM/dd HH:mm" in the default locale.
        calendarInstance.add(Calendar.DATE, 2)

        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")

        return sdf.format(calendarInstance.time)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The BLUETOOTH_REQUEST_CODE result asks for permissions through the listener and then
        // opens device settings. The cast relies on the check in onAttach.
        if (requestCode == BLUETOOTH_REQUEST_CODE) {
            if(this.listener !=null) {
                this.listener?.requestPermissionsThen {
                    (this.listener as SettingsFragmentListener).showDeviceSettings()
                }
            }
        }
        // Handle activity result for log export
        else if (requestCode == EXPORT_LOG_REQUEST && data?.data != null) {
            // Writes the logs to the chosen URI and shows the returned result in a toast. Any
            // exception is reported in a toast instead.
            data.data?.let { uri ->
                try {
                    context?.let {
                        val exportSuccess = FileLogger.exportLogsTo(uri, it)
                        Toast.makeText(context, "Log exported: $exportSuccess", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, "Error exporting log : ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    interface SettingsFragmentListener: BaseFragment.BaseFragmentListener {
        fun showDeviceSettings()
    }

    /**
     * Passed to the password dialog as its save action; it stores the entered password in
     * preferences.
     */
    private class PasswordSaver(private val preferences: Preferences) : (String) -> Unit {
        override fun invoke(password: String) {
            preferences.password = password
        }
    }

    /**
     * Used as the region dialog's callback. Recreating the activity rebuilds it along with this
     * fragment.
     */
    private class AnalyticsToggleListener(private val settingsFragment: SettingsFragment) : () -> Unit {
        override fun invoke() {
            settingsFragment.activity?.recreate()
        }
    }

    /**
     * Cancels the task in the shared holder if one has been stored. Before that, a tap does
     * nothing.
     */
    private class CancelFirmwareUpdateHandler(private val fuTask: Ref.ObjectRef<FirmwareUpdateCameraTask?>,
                                              private val settingsFragment: SettingsFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            Log2.info("CancelFirmwareUpdateHandler: cancel()")
            fuTask.element?.cancel()
        }
    }

    /**
     * Holds the analytics choice and both dialogs for an authentication result. On success it
     * stores the choice; then, once the listener's permission step runs its block, it hides the
     * loader and closes the option dialog two seconds later. On failure it hides the loader and
     * shows a generic alert.
     */
    private class AnalyticsAuthenticationCallback(
            private val isAnalyticsEnabled: Boolean,
            settingsFragment: SettingsFragment,
            loader: Dialog,
            dialog: Dialog
    ) {
        private val settingsFragment = settingsFragment
        private val loader = loader
        private val dialog = dialog
        fun onAuthenticationSuccess() {
            settingsFragment.preferences!!.isAnalyticsEnabled = isAnalyticsEnabled
            settingsFragment.listener?.requestPermissionsThen {
                loader.hide()
                Handler(Looper.getMainLooper()).postDelayed({
                    dialog.dismiss()
                }, 2000)
            }
        }

        fun onAuthenticationFailure(errorCode: String?, errorDesc: String?) {
            loader.hide()
            DialogHelper.createDialogAlert(
                    settingsFragment.requireContext(),
                    settingsFragment.getString(R.string.issue_encountered),
                    null
            ).show()
        }

    }
    /**
     * Acts only once a task is in the holder. It cancels the task, then shows the not-connected
     * dialog when WeldevikApplication.enabled is true, and the connection-lost error when it
     * isn't.
     */
    private class CancelFirmwareUpdateDialogHandler(private val fuTask: Ref.ObjectRef<FirmwareUpdateCameraTask?>,
                                                    private val settingsFragment: SettingsFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            Log2.info("CancelFirmwareUpdate: cancel()")
            val cameraTask = fuTask.element
            if (cameraTask != null) {
                cameraTask.cancel()
                if (WeldevikApplication.enabled) {
                    settingsFragment.showNotConnectedDialog(null)
                } else {
                    settingsFragment.showError(WeldevikServiceStatus.CONNECTION_LOSE, null)
                }
            }
        }

    }
    companion object {
        /**
         * Request codes for activity results. Besides EXPORT_LOG_REQUEST, BLUETOOTH_REQUEST_CODE
         * is the only one onActivityResult acts on.
         */
        private var BLUETOOTH_REQUEST_CODE: Int =100
        private var DATA_TRANSFER_REQUEST_CODE: Int = 111
        const val EXPORT_LOG_REQUEST = 101
        const val BACKUP_FILE_NAME = "Backup_File_Info.json"

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }

        /**
         * Starts the camera transfer once the link is free. If disconnected, it tears down on the
         * UI thread and stops. If the service is busy, it polls again. Otherwise it gives the
         * service the file bytes and start address, with a FirmwareUpdateCallback carrying the
         * same views, versions and task holder.
         */
        internal fun updateFw(fragment: SettingsFragment, fwDialog: Dialog, btnRetry: Button?, txtTitle: TextView, txtAllFwID: String, ctx: Context, cancelDialog: Dialog, finalDeviceFirmwareVersion: String, updatingFwVersion: String, fuTask: Ref.ObjectRef<FirmwareUpdateCameraTask?>, fwFile: ByteArray, startAddress: Int) {
            if (!WeldevikApplication.enabled) {
                // Runs on the UI thread whichever thread calls in. With no activity, nothing in
                // the block runs, including clearing the keep-screen-on flag.
                fragment.activity?.runOnUiThread {
                    fragment.listener?.onPrinterStatusUpdated(null)
                    fwDialog.dismiss()
                    fragment.showError(WeldevikServiceStatus.CONNECTION_LOSE, null)
                    fragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                return
            } else if (WeldevikDm1Service.instance.isLoading) {
                Log2.info("ContentValues"+"run:isLoading")
                // While the service is busy, this checks again every 100 ms with no upper limit.
                // startAddress passes through unchanged.
                Handler(Looper.getMainLooper()).postDelayed({ updateFw(fragment, fwDialog, btnRetry, txtTitle, txtAllFwID, ctx, cancelDialog, finalDeviceFirmwareVersion, updatingFwVersion, fuTask, fwFile, startAddress) }, 100)
            } else {
                Log2.info("ContentValues" +"run:")
                // New holders for each attempt: the last transfer percentage and the install time
                // the camera reports, both starting at 0.
                val currentProgress = Ref.IntRef()
                val lastProgress = Ref.IntRef()
                WeldevikDm1Service.instance.updateFirmware(
                    fwFile, startAddress,
                    FirmwareUpdateCallback(
                        fragment, btnRetry, txtTitle, txtAllFwID, lastProgress, currentProgress, fwDialog, ctx, cancelDialog, finalDeviceFirmwareVersion, updatingFwVersion, fuTask
                    )
                )
            }
        }
    }
}
