/*
 * Builds the app's dialogs from one singleton object. Each create method inflates a layout, fills
 * in text and images, and wires its buttons. A button either dismisses the dialog, forwards to a
 * callback interface or lambda, or does both. Create methods return the dialog without showing it,
 * so the caller decides when to call show(); the show methods display AlertDialogs or toasts at
 * once. Two pieces of state are shared: the lateinit preferences field, which must be set before
 * the region and start-up download dialogs run, and a list of tracked dialogs that
 * dismissActiveDialogs closes together. Private helpers at the end handle password changes,
 * exporting an image for sharing, and the looping guidance video.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Html
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.elsadex.bluetooth.WeldevikDm1Service
import app.protocol.log.Log2
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.analytics.Download
import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.analytics.fa.WeldevikGA4
import com.elsadex.instaxminiplay.analytics.posthog.WeldevikPostHogAnalytics
import com.elsadex.instaxminiplay.components.CardPreview
import com.elsadex.instaxminiplay.components.CustomFrameView
import com.elsadex.instaxminiplay.components.FilmView
import com.elsadex.instaxminiplay.databinding.DialogEnableDisableLogBinding
import com.elsadex.instaxminiplay.databinding.DialogEnableOrDisableBinding
import com.elsadex.instaxminiplay.databinding.DialogLayoutWalkthroughBinding
import com.elsadex.instaxminiplay.databinding.DialogRegionSelectionBinding
import com.elsadex.instaxminiplay.databinding.DialogSoundChekiBinding
import com.elsadex.instaxminiplay.databinding.LayoutDownloadDataBinding
import com.elsadex.instaxminiplay.databinding.PopupWindowBinding
import com.elsadex.instaxminiplay.databinding.SettingsDialogBinding
import com.elsadex.instaxminiplay.model.PrintGalleryDataModel
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.ui.editscreen.adapter.BluetoothListAdapter
import com.elsadex.instaxminiplay.util.AppRegion
import com.elsadex.instaxminiplay.util.FileSaveUtil
import com.elsadex.instaxminiplay.util.Flavor
import com.elsadex.instaxminiplay.util.Helper
import com.elsadex.instaxminiplay.util.WeldevikUpLinkage
import com.elsadex.instaxminiplay.util.Preferences
import com.elsadex.instaxminiplay.util.StorageManager
import com.elsadex.instaxminiplay.util.extensions.ViewExtensions

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

object DialogHelper {

    /**
     * Read directly by createRegionSelectionDialog, createSoundChekiDownloadSettingsDialogOnStart
     * and the OK handler of createPopUpDialog, so it must be assigned before those run; reading it
     * unassigned throws UninitializedPropertyAccessException. createPopUpDialog assigns it itself
     * in its transferred-image branch. Methods that take a preferences parameter use that
     * parameter instead.
     */
    lateinit var preferences: Preferences
    /**
     * Holds the dialogs that dismissActiveDialogs closes in one sweep. Only
     * createPrintGalleryDialog and showFwUpdateDialog add entries, through addDialogToMutableList.
     */
    private var activeDialogsMutableList : MutableList<Dialog> = mutableListOf()

    /**
     * Adds the dialog to the tracked list and removes it again when it is dismissed. A Dialog
     * holds a single dismiss listener, so if a caller later sets its own, this one is replaced and
     * the dialog stays in the list.
     */
    private fun addDialogToMutableList(dialog: Dialog) {
        activeDialogsMutableList.add(dialog)
        dialog.setOnDismissListener {
            activeDialogsMutableList.remove(dialog)
        }
    }

    /**
     * This function is used to create alert dialog.
     * @param [context]
     * @param [message]
     * @param [previewDialog]
     * @param [callback]
     * @return [Dialog]
     */
    fun createDialogAlert(context: Context, message: String, previewDialog: Dialog?, callback: BaseDialogCallback? = null): Dialog {
        // With a callback, back press and outside taps are disabled, so the OK button is the only
        // way out and onDialogCancelAction is sure to run.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        if(callback != null) { dialog.setCancelable(false) }
        dialog.setContentView(R.layout.dialog_alert)

        dialog.findViewById<TextView>(R.id.txtContent).text = message
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // The alert closes at once, and the preview dialog and callback follow 500 ms later;
            // the Handler binds to the looper of the thread running the click, which is the main
            // thread.
            Handler().postDelayed({
                previewDialog?.dismiss()
                callback?.onDialogCancelAction()
            }, 500)
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * This function is used to create enable/disable intax analytics log option
     * @param [context]
     * @param [isAnalyticsEnabled]
     * @return [Dialog]
     */
    fun createAnalyticsOptionDialog(context: Context, isAnalyticsEnabled: Boolean): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        // The view binding is inflated first so that its root can be the content view and its
        // radio buttons can be reached by name below.
        val dialogBinding = DialogEnableDisableLogBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)

        //////////////////////////////  Load privacy policy page //////////////////////////////////////////////////////
        Helper.loadWebViewForCorrespondingPages(context, "file:///android_asset/privacy_policy/", WebViewUrlLoader(dialogBinding)::loadUrl)

        // Only Cancel is wired here; reading the radio buttons and storing the choice is left to
        // the caller, through the returned dialog.
        dialogBinding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // Exactly one radio button is preselected from the flag passed in; nothing here writes the
        // choice back.
        if (isAnalyticsEnabled) { dialogBinding.onRadio.isChecked = true } else { dialogBinding.offRadio.isChecked = true }
        return dialog
    }

    /**
     * This function is used to show camera log setting dialog
     * @param [context]
     * @param [preferences]
     * @return [Dialog]
     */
    fun createCameraLogSettingDialog(context: Context, preferences: Preferences): Dialog {
        // Reuses the generic enable/disable layout and relabels its title, description and both
        // radio buttons with fixed strings.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        val dialogBinding = DialogEnableOrDisableBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)

        dialogBinding.txtTitle.text = "Camera Log Setting"
        dialogBinding.txtDesc.text = "Select camera log requesting type"
        dialogBinding.onRadio.text = "Every time after connect"
        dialogBinding.offRadio.text = "Every day after connect"

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }

        // The first radio button maps to true (log on every connection) and the second to false.
        // Cancel closes without touching the preference.
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            preferences.shouldGetCameraLogOnEveryTime = dialogBinding.onRadio.isChecked
            dialog.dismiss()
        }

        // The initial selection mirrors the stored value, so reopening the dialog shows what was
        // saved last.
        if(preferences.shouldGetCameraLogOnEveryTime)
            dialogBinding.onRadio.isChecked = true
        else
            dialogBinding.offRadio.isChecked = true

        return dialog
    }

    /**
     * This function is used to create a non-cancelable confirmation alert dialog.
     * @param [context]
     * @return [Dialog]
     */
    fun createConfirmationDialogAlert(context: Context): Dialog {
        // No button gets a listener here and the dialog is non-cancelable, so the caller must wire
        // a button that dismisses it.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_confirmation_alert)
        dialog.setCancelable(false)
        return dialog
    }
    /**
     * This function is used to Show error pop up while creating custom frame.
     * @param [context]
     * @param [title]
     * @param [description]
     * @return [Dialog]
     */
    fun createCustomFrameErrorDialog(context: Context, title: String?, description: String): Dialog {
        // A null title is accepted; TextView shows null text as empty.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_create_custom_frame_error)
        dialog.findViewById<TextView>(R.id.txtWarningTitle).text = title
        dialog.findViewById<TextView>(R.id.txtWarningContent).text = description
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        return dialog
    }

    /**
     * This function is used to show custom frame dialog to set image and register.
     * @param [context]
     * @param [frame]
     * @param [value]
     * @param [title]
     * @param [arrayIndex]
     * @param [callback]
     * @return [Dialog]
     */
    fun createCustomFrameSetDialog(context: Context, frame: Bitmap?, value: Int, title:String?, arrayIndex: Int, callback: FrameSetDialogCallback): Dialog {
        // Register does not dismiss; it passes the index and the dialog to the callback, which
        // decides when to close. Delete only dismisses and does not notify the callback.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_custom_frame)
        val btnSet = dialog.findViewById<Button>(R.id.btnOk)
        btnSet.setOnClickListener {
            callback.onDialogRegisterAction(arrayIndex, dialog)
        }
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            callback.onDialogCancelAction()
        }
        dialog.findViewById<Button>(R.id.btnDelete).setOnClickListener { dialog.dismiss() }
        btnSet.text = context.getString(R.string.dialog_register)
        // The set_title string is formatted with the title (a null title becomes "null"). Every
        // "-" in the result, including any inside the title, is then replaced by value, and "?" is
        // appended. For example, a formatted "Frame A -" with value 3 gives "Frame A 3?".
        val select = context.getString(R.string.set_title).format(title.toString()).replace("-", value.toString()) + "?"

        dialog.findViewById<TextView>(R.id.txtDialogTitle).text = select

        val filmViewConstraintLayout = dialog.findViewById<FilmView>(R.id.filmViewConstraintLayout)
        filmViewConstraintLayout.bitmap = frame
        // This looks up the same FilmView again and gives it the blank base image behind the frame
        // bitmap.
        dialog.findViewById<FilmView>(R.id.filmViewConstraintLayout).backgroundImage = R.drawable.icon_custom_base_blank_l

        // Back press or an outside tap cancels the dialog and reaches the callback here. The
        // Cancel button uses dismiss, which does not fire this listener, so it calls the callback
        // itself. Each path therefore notifies the callback once.
        dialog.setOnCancelListener {
            callback.onDialogCancelAction()
        }

        val displayMetrics = context.resources.displayMetrics
        val viewLayoutParams = filmViewConstraintLayout.layoutParams
        // The preview is two thirds of the screen width; on a 1080 px wide screen the width is 720
        // px.
        viewLayoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
        filmViewConstraintLayout.layoutParams = viewLayoutParams


        return dialog
    }

    /**
     * This function is used to show custom frame selection before register
     * @param [context]
     * @return [Dialog]
     */
    fun createCustomFramedialog(context: Context): Dialog {
        // Only Cancel is wired; the frame-choice buttons in this layout are left for the caller to
        // find and wire.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_create_custom_frame)

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        return dialog
    }

    /**
     * This function is used to show data backup completed dialog
     * @param [context]
     * @param [restorePassword]
     * @param [expDate]
     * @return [Dialog]
     */
    fun createDataBackupCompletedDialog(context: Context, restorePassword: String, expDate: String): Dialog {
        // Shows the restore password and expiry text returned by a finished backup.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_data_backup_completed)
        dialog.findViewById<TextView>(R.id.txtRestorePassword).text = restorePassword
        dialog.findViewById<TextView>(R.id.txtExpdate).text = expDate

        with(dialog.findViewById<Button>(R.id.btnCancel)) {
            // bringToFront raises the button above overlapping siblings in its parent, so it draws
            // on top and receives taps first.
            bringToFront()
            setOnClickListener {
                // The context must be a MainActivity, or the cast throws ClassCastException;
                // closing clears the pending-backup flag there.
                dialog.dismiss()
                dialog.dismiss()
                (context as MainActivity).setBackupPending(false)
            }

        }
        return dialog
    }

    /**
     * This function is used to show data backup dialog
     * @param [context]
     * @return [Dialog]
     */
    fun createDataBackupDialog(context: Context): Dialog {
        // The same layout serves backup and restore; for backup, both fields are email inputs.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_data_backup_restore)
        val editTextEmail = dialog.findViewById<EditText>(R.id.editTextEmail)
        val editTextConfirmEmail = dialog.findViewById<EditText>(R.id.editTextConfirmEmail)
        // TYPE_TEXT_FLAG_NO_SUGGESTIONS stops the keyboard from suggesting text, so the
        // confirmation has to be typed rather than picked.
        editTextConfirmEmail.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // importantForAutofill exists only from API 26, hence the version check; turning autofill
        // off keeps the system from filling the confirmation field for the user.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editTextConfirmEmail.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        editTextEmail.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editTextEmail.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        val btnStartBackup = dialog.findViewById<Button>(R.id.btnStartOff)
        // The text watchers decide when Start becomes usable. The "backup" flag selects their
        // rules, and the Start click itself is wired by the caller.
        textWatcher(editTextEmail,editTextConfirmEmail,btnStartBackup,"backup")
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * This function is used to show data restore dialog
     * @param [context]
     * @return [Dialog]
     */
    fun createDataRestoreDialog(context: Context): Dialog {
        // Uses the backup layout, but for restore the second field is set up as a visible-password
        // input instead of an email input.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        // Any exception during setup is printed and swallowed, and the dialog is still returned,
        // possibly only partly set up.
        try {
            dialog.setContentView(R.layout.dialog_data_backup_restore)
            val editTextEmail = dialog.findViewById<EditText>(R.id.editTextEmail)
            val editTextConfirmEmail = dialog.findViewById<EditText>(R.id.editTextConfirmEmail)
            editTextConfirmEmail.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                editTextConfirmEmail.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            }

            editTextEmail.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                editTextEmail.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            }

            val btnStartRestore = dialog.findViewById<Button>(R.id.btnStartOff)
            textWatcher(editTextEmail,editTextConfirmEmail,btnStartRestore,"restore")
            dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                dialog.dismiss()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return dialog
    }


    /**
     * This function is used to show data restore result dialog
     * @param [context]
     * @param [title]
     * @param [message]
     * @param [drawableImage]
     * @return [Dialog]
     */
    fun createDataRestoreResultDialog(context: Context, title:String, message: String, drawableImage: Int): Dialog {
        // The image comes from a drawable resource id loaded through Glide, and the title and
        // message come from the caller.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_data_restore_completed)
        dialog.findViewById<TextView>(R.id.txtDataRestoreDesc).text = message
        dialog.findViewById<TextView>(R.id.txtDataBackupTitle).text = title
        Glide.with(context).asDrawable().load(drawableImage).into(dialog.findViewById<ImageView>(R.id.imgRestoreComplete))

        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        // The error icon itself signals a failed restore; only then is the button relabeled with
        // the back string.
        if (drawableImage == R.drawable.icon_transfer_recovery_error){
            btnCancel.text = context.getString(R.string.back_button)
        }

        // As with the backup-completed dialog, the context must be a MainActivity, and closing
        // clears its pending-backup flag.
        btnCancel.setOnClickListener {
            dialog.dismiss()
            (context as MainActivity).setBackupPending(false)
        }
        return dialog
    }

    /**
     * This function is used to show data transfer dialog
     * @param [context]
     * @return [Dialog]
     */
    fun createDataTransferDialog(context: Context): Dialog {
        // Only Cancel is wired; any start action in the layout belongs to the caller.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_data_transfer)
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * This function is used to show data transfer error  dialog
     * @param [context]
     * @param [message]
     * @return [Dialog]
     */
    fun createDataTransferErrorDialog(context: Context, message: String): Dialog {
        // Uses the same layout as createDialogAlert, but OK simply dismisses, with no delay and no
        // callback.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)

        dialog.setContentView(R.layout.dialog_alert)
        dialog.findViewById<TextView>(R.id.txtContent).text = message
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * This function is used to show data transfer progress dialog
     * @param [context]
     * @param [title]
     * @param [imageDrawable]
     * @return [Dialog]
     */
    fun createDataTransferProgressDialog(context: Context, title: String?, imageDrawable: Int): Dialog {
        // The image is loaded with asGif, so the resource passed in must be an animated GIF. No
        // button is wired and cancelability keeps the Dialog default.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)

        dialog.setContentView(R.layout.dialog_data_transfer_progress)
        val imageView = dialog.findViewById<View>(R.id.progresImage) as ImageView
        Glide.with(context).asGif().load(imageDrawable).into(imageView)
        dialog.findViewById<TextView>(R.id.txtDataBackupTitle).text = title
        return dialog
    }


    /**
     * This function is used to show frame dialog to set image and register.
     * @param [context]
     * @param [frame]
     * @param [value]
     * @param [title]
     * @param [arrayIndex]
     * @param [callback]
     * @return [Dialog]
     */
    fun createFrameSetDialog(context: Context, frame: Bitmap?, value: Int, title:String?, arrayIndex: Int, callback: com.elsadex.instaxminiplay.dialog.FrameSetDialogCallback): Dialog {
        // Same flow as createCustomFrameSetDialog, but built on the print layout, which has no
        // Delete button to wire.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_print)
        val btnSet = dialog.findViewById<Button>(R.id.btnOk)

        btnSet.setOnClickListener {
            callback.onDialogRegisterAction(arrayIndex, dialog)
        }
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            callback.onDialogCancelAction()
        }
        btnSet.text = context.getString(R.string.dialog_register)
        // The title is built as in createCustomFrameSetDialog: format with the title, replace each
        // "-" with value, then append "?".
        val select = context.getString(R.string.set_title).format(title.toString()).replace("-", value.toString()) + "?"

        dialog.findViewById<TextView>(R.id.txtDialogTitle).text = select

        val filmViewConstraintLayout = dialog.findViewById<FilmView>(R.id.filmViewConstraintLayout)
        filmViewConstraintLayout.bitmap = frame

        dialog.findViewById<FilmView>(R.id.filmViewConstraintLayout).backgroundImage = R.drawable.icon_custom_base_blank_l

        dialog.setOnCancelListener {
            callback.onDialogCancelAction()
        }

        val displayMetrics = context.resources.displayMetrics
        val viewLayoutParams = filmViewConstraintLayout.layoutParams
        viewLayoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
        filmViewConstraintLayout.layoutParams = viewLayoutParams


        return dialog
    }


    /**
     * This function is used to show license dialog
     * @param [context]
     * @return [Dialog]
     */
    fun createLicenceDialog(context: Context): Dialog {
        // Shows the open-source licence page bundled in the app assets.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_licence)
        val webView = dialog.findViewById<WebView>(R.id.webView)

        // The listener returns true only for ACTION_MOVE, consuming drags so the WebView does not
        // scroll or pan from them; taps and other events still reach it.
        webView.setOnTouchListener { _, event -> event.action == MotionEvent.ACTION_MOVE }

        with(webView.settings){
            // With wide viewport and overview mode off, the page is laid out at the view's own
            // width, and built-in zoom controls are turned off.
            useWideViewPort = false
            builtInZoomControls = false
            loadWithOverviewMode = false
        }

        webView.loadUrl("file:///android_asset/OSS.html")
        webView.visibility = View.VISIBLE
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * This function is used to show password popup dialog.
     * @param [context]
     * @param [callback]
     * @return [Dialog]
     */
    fun createLoginDialog(context: Context, callback: LoginDilaogCallback): Dialog{
        // The dialog is non-cancelable, so a non-empty password is the only way to close it.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.user_login_dialog)
        dialog.findViewById<Button>(R.id.loginButton).setOnClickListener {
            val password = dialog.findViewById<EditText>(R.id.passoword).text.toString()

            // An empty field shows a toast and leaves the dialog open. A non-empty one closes the
            // dialog first and then hands the text to the callback.
            if(password.isNotEmpty()){
                dialog.dismiss()
                callback.onLoginClicked(password)
            }
            else showToast(context,"Password missing")

        }
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * This function is used to show dialog to generate mask for selected image.
     * @param [input]
     * @param [image]
     * @param [context]
     * @param [callback]
     * @return [Dialog]
     */
    fun createMaskGenerationDialog(input: Bitmap, image: String?, context: Context, callback: com.elsadex.instaxminiplay.dialog.MaskGenerationCallback): Dialog {
        // Shows the selected image in a CustomFrameView so a mask can be generated for it.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)

        dialog.setContentView(R.layout.dialog_generate_mask)
        val customFrameView = dialog.findViewById<CustomFrameView>(R.id.frameView)
        customFrameView.bitmap = input
        customFrameView.image = image
        dialog.setOnCancelListener {
            callback.onDialogCancelAction()
        }

        val displayMetrics = context.resources.displayMetrics
        val viewLayoutParams = customFrameView.layoutParams
        viewLayoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
        customFrameView.layoutParams = viewLayoutParams

        val selectedImageView = dialog.findViewById<ImageView>(R.id.selectedImageView)
        // Helper.removeJaggedEdges is applied before display; the same ImageView is handed to the
        // callback on OK.
        Helper.removeJaggedEdges(selectedImageView)

        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // The dialog is dismissed before refreshView runs, so the callback receives a dialog
            // that is already closed along with the image view to update.
            dialog.dismiss()
            callback.refreshView(dialog, selectedImageView)
        }

        return dialog
    }
    /**
     * This function is used to create pop up dialog.
     * @param [context]
     * @param [titleStr]
     * @param [explanatory_text]
     * @param [tutorial_image]
     * @param [transferred_image_update]
     * @param [completion]
     * @return [Dialog]
     */
    fun createPopUpDialog(context: Context, titleStr: String, explanatory_text:String, tutorial_image:Int, transferred_image_update:Boolean = false, completion: () -> Unit): Dialog {
        // Non-cancelable, so OK is the only exit, and completion always runs after it.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        val dialogBinding = PopupWindowBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)

        dialogBinding.title.text = titleStr
        dialogBinding.explanatoryText.text = explanatory_text
        dialogBinding.imageView.setImageResource(tutorial_image)

        dialogBinding.buttonOk.setOnClickListener {
            dialog.dismiss()
            // Only for the transferred-image guidance: records, under the connected device id,
            // today's date in day-year-month order and the checkbox state as "true" or "false".
            // With no device info or id, nothing is stored.
            if (transferred_image_update){
                val inputFormat = SimpleDateFormat("dd-yyyy-MM")
                val isCameraIdDateToShow = dialogBinding.dontShowAgainToggle.isChecked

                // This uses the preferences field. The branch below sets it only when the title is
                // not the sound cheki menu title; otherwise the field must already be initialized.
                WeldevikDm1Service.instance.weldevikInfo?.deviceId?.let { key ->
                    val dateStr = inputFormat.format(Date())
                    preferences.setCameraIdDateIsToShowTransferImageGuidence(
                        key,
                        dateStr,
                        isCameraIdDateToShow.toString(),
                    )
                }
            }
            completion()
        }

        // Make the linked word in the explanatory text clickable
        if (titleStr == context.getString(R.string.menu_sound_cheki)){
            val contextText = explanatory_text
            val linkText = context.getString(R.string.word)
            // The link word must occur in explanatory_text; otherwise indexOf returns -1 and
            // setSpan rejects the negative start. Only the first occurrence is linked; for
            // example, "Tap here" with the word "here" links characters 4 to 8.
            val startIndex = contextText.indexOf(linkText)
            val endIndex = startIndex + linkText.length

            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val urlIntent = Intent(Intent.ACTION_VIEW).apply {
                        data =  Uri.parse("https://sound-cheki.example/")
                    }
                    Helper.openWebPortal(context, urlIntent)
                }
            }
            // The span is built on the TextView's current text, which was set from
            // explanatory_text above, so the computed indexes line up with it.
            val spannableString = SpannableString(dialog.findViewById<TextView>(R.id.explanatory_text).text)
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val textView = dialog.findViewById<TextView>(R.id.explanatory_text)
            textView.text = spannableString
            // ClickableSpan receives taps only with LinkMovementMethod set, and the transparent
            // highlight hides the pressed-link background.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.highlightColor  = Color.TRANSPARENT
        } else if (transferred_image_update){
            // The preferences field is set here, before OK can be pressed, so the OK handler above
            // can store the guidance choice.
            preferences = Preferences(context)
            dialogBinding.checkBoxHolder.visibility = View.VISIBLE
            // Tapping anywhere on the holder row flips the don't-show-again checkbox, not just the
            // box itself.
            dialogBinding.checkBoxHolder.setOnClickListener {
                dialogBinding.dontShowAgainToggle.isChecked = !dialogBinding.dontShowAgainToggle.isChecked
            }

            val contextText = explanatory_text
            val linkText = context.getString(R.string.word_guidence)
            val startIndex = contextText.indexOf(linkText)
            val endIndex = startIndex + linkText.length

            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val urlIntent = Intent(Intent.ACTION_VIEW).apply {
                        // The guidance link opens the terms-of-use URL from string resources
                        // through Helper.openWebPortal.
                        data =  Uri.parse(context.getString(R.string.guidance_terms_of_use_url))
                    }
                    Helper.openWebPortal(context, urlIntent)
                }
            }
            val spannableString = SpannableString(dialog.findViewById<TextView>(R.id.explanatory_text).text)
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val textView = dialog.findViewById<TextView>(R.id.explanatory_text)
            textView.text = spannableString
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.highlightColor  = Color.TRANSPARENT
        }

        return dialog
    }

    /**
     * This function is used to show print dialog with image preview and center crop image.
     * @param [context]
     * @param [callback]
     * @param [bitmap]
     * @return [Dialog]
     */
    fun createPrintDialog(context: Context, callback: com.elsadex.instaxminiplay.dialog.PrintDialogCallback, bitmap: Bitmap): Dialog {

        // center crop
        val x = 19
        val y = 25

        // The crop removes x pixels from the left and right and y pixels from the top and bottom.
        // For example, a 640x1000 bitmap becomes 602x950. The input must be wider than 38 px and
        // taller than 50 px, or createBitmap throws.
        val croppedFilmBitmap = Bitmap.createBitmap(bitmap, x, y, bitmap.width - (2 * x), bitmap.height - (2 * y))
        // Because the offsets are non-zero, createBitmap returns a new bitmap, so recycling the
        // source leaves the preview intact; the caller must not use the passed bitmap afterwards.
        bitmap.recycle()

        val dialog = Dialog(context, R.style.AppTheme_Dialog_Print)
        dialog.setContentView(R.layout.dialog_print)
        // OK does not dismiss; the callback owns closing the dialog once printing is handled.
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            callback.onDialogOkAction()
        }

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            callback.onDialogCancelAction()
        }

        val filmViewConstraintLayout = dialog.findViewById<FilmView>(R.id.filmViewConstraintLayout)
        filmViewConstraintLayout.bitmap = croppedFilmBitmap

        dialog.setOnCancelListener {
            callback.onDialogCancelAction()
        }

        val displayMetrics = context.resources.displayMetrics
        val viewLayoutParams = filmViewConstraintLayout.layoutParams
        viewLayoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
        filmViewConstraintLayout.layoutParams = viewLayoutParams

        return dialog
    }

    /**
     * This function is used to show print preview dialog and delete option to user.
     * @param [context]
     * @param [printGalleryEntity]
     * @param [callback]
     * @return [Dialog]
     */
    fun createPrintGalleryDialog(context: Context, printGalleryEntity: PrintGalleryDataModel, callback: PrintGalleryDialogCallback): Dialog {
        // Preview of a saved print, with delete, save, reprint and share actions; close behaviour
        // matches the print dialog.
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Print)
        dialog.setContentView(R.layout.dialog_print_gallery_preview)

        dialog.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            // Delete receives the dialog so the callback can close it after deleting.
            callback.onDeleteAction(dialog)
        }

        dialog.findViewById<ImageButton>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            callback.onDialogCancelAction()
        }

        dialog.findViewById<ImageView>(R.id.btnSave).setOnClickListener {
            // Save and share do nothing when the entry has no image path.
            printGalleryEntity.imagePath?.let { path ->
                callback.onSaveAction(path)
            }
        }

        dialog.findViewById<Button>(R.id.btnPrint).setOnClickListener {
            callback.onReprintAction()
        }

        dialog.findViewById<Button>(R.id.btnShare).setOnClickListener {
            // Share runs a chain: read the image, write it as a temporary file, share that file
            // and log the transfer. If any step yields null, the chain stops quietly and no
            // analytics event is logged.
            printGalleryEntity.imagePath?.let { path ->
                getImageBitmap(path)?.let { imageBitmap ->
                    saveExifImage(imageBitmap, context)?.let {
                        shareToWeldevikUp(it, context)
                        WeldevikAnalytics.shared.logImageTransferSendUp()
                    }
                }
            }
        }

        val cardPreview = dialog.findViewById<CardPreview>(R.id.filmViewConstraintLayout)
        // CardPreview is given the file path rather than a bitmap.
        cardPreview.image = printGalleryEntity.imagePath

        dialog.setOnCancelListener {
            callback.onDialogCancelAction()
        }

        val displayMetrics = context.resources.displayMetrics
        val viewLayoutParams = cardPreview.layoutParams
        viewLayoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
        cardPreview.layoutParams = viewLayoutParams

        // Tracked so that dismissActiveDialogs can close this preview.
        addDialogToMutableList(dialog)
        return dialog
    }

    /**
     * This function is used to create simple progress indicator dialog with default progress layout.
     * @param [context]
     * @return [Dialog]
     */
    fun createProgressIndicator(context: Context): Dialog {
        // Non-cancelable, so the caller must dismiss it when the work ends.
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        dialog.setContentView(R.layout.image_progress)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * This function is used to create region selection dialog for selecting app region.
     * @param [context]
     * @param [onRegionChange]
     * @return [Dialog]
     */
    fun createRegionSelectionDialog(context: Context, onRegionChange: (Boolean) -> Unit): Dialog {
        // The region is read from the preferences field, which must already be assigned. The
        // choice is held locally until OK, so Cancel discards it.
        var selectRegion: AppRegion = preferences.currentAppRegion
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_region_selection)

        // The binding is inflated with the dialog's own inflater, and its root becomes the content
        // view whose radio buttons are used below.
        val dialogBinding = DialogRegionSelectionBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(dialogBinding.root)
        // A stored region other than these three leaves no radio button checked.
        when (selectRegion) {
            AppRegion.OTHER -> dialogBinding.otherSelect.isChecked = true
            AppRegion.US -> dialogBinding.usaSelect.isChecked = true
            AppRegion.EU -> dialogBinding.europeSelect.isChecked = true
            else -> {}
        }
        // Each checked radio id maps to a region; ids outside the three leave the pending choice
        // unchanged.
        dialogBinding.regionGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.other_select -> {
                    selectRegion = AppRegion.OTHER
                }
                R.id.usa_select -> {
                    selectRegion = AppRegion.US
                }
                R.id.europe_select -> {
                    selectRegion = AppRegion.EU
                }
            }
        }
        dialogBinding.btnRegionSelectionOk.setOnClickListener {
            // Nothing is saved or reconfigured unless the region actually changed. The new region
            // is saved before analytics are reconfigured, since the reconfiguration reads
            // preferences.
            if (preferences.currentAppRegion != selectRegion) {
                preferences.currentAppRegion = selectRegion
                if (preferences.currentAppRegion == AppRegion.EU) {
                    // General analytics follows the user's analytics setting in every region.
                    // PostHog follows it only for EU and is turned off for every other region.
                    WeldevikAnalytics.shared.enableAnalytics(preferences.isAnalyticsEnabled, context)
                    WeldevikPostHogAnalytics.shared.enablePostHogAnalytics(preferences.isAnalyticsEnabled, context)
                    WeldevikPostHogAnalytics.shared.setRegionLogging(selectRegion)
                } else {
                    //keep shared analytics enabled
                    WeldevikAnalytics.shared.enableAnalytics(preferences.isAnalyticsEnabled, context)
                    //Disable PostHog
                    WeldevikPostHogAnalytics.shared.enablePostHogAnalytics(false, context)
                    WeldevikPostHogAnalytics.shared.setRegionLogging(selectRegion)

                }
                // The GA4 user property is refreshed after the region is saved. onRegionChange is
                // called only on a change and always with true; the dialog closes either way.
                WeldevikGA4.shared.setUserProperty()
                onRegionChange(true)
            }
            dialog.dismiss()
        }
        dialogBinding.btnRegionSelectionCancel.setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }


    /**
     * This function is used to create the bluetooth device settings dialog.
     * @param [context]
     * @param [devices]
     * @param [connectedDevice]
     * @param [callback]
     * @return [Dialog]
     */
    fun createSettingsDialog(context: Context, devices: List<BluetoothDevice>, connectedDevice: Pair<String, String>?, callback: com.elsadex.instaxminiplay.dialog.SettingsDialogCallback): Dialog {
        // Lists the given Bluetooth devices; Cancel and Search each close the dialog before
        // calling back.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        val dialogBinding = SettingsDialogBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)

        val adapter = BluetoothListAdapter(devices, context)
        // deviceList is nullable in the binding; if it is absent, the list is simply not set up.
        dialogBinding.deviceList?.layoutManager = LinearLayoutManager(context)
        dialogBinding.deviceList?.adapter = adapter

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            callback.onDialogCancelAction()
        }
        dialog.findViewById<Button>(R.id.btnSearch).setOnClickListener {
            dialog.dismiss()
            callback.onSearchAction()
        }
        // DeviceConnectHandler holds this dialog and the callback, so a tapped row is handled with
        // both at hand.
        adapter.onItemClick = DeviceConnectHandler(dialog, callback)::onDeviceSelected
        return dialog
    }

    /**
     * This function is used to create sound cheki download screen dialog
     * @param [context]
     * @param [image]
     * @param [password]
     * @param [downloadStatus]
     * @param [soundchekiDLType]
     * @param [soundChekiExpiryDate]
     * @param [isSoundChekiUploaded]
     * @param [imageDateTime]
     * @param [callback]
     * @return [Dialog]
     */
    fun createSoundCheckiDialog(context: Context, image: String?, password: String?, downloadStatus:Int? , soundchekiDLType: Int?, soundChekiExpiryDate: String?, isSoundChekiUploaded: Boolean,  imageDateTime: String?, callback: com.elsadex.instaxminiplay.dialog.SoundChekiDialogCallback): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        val dialogBinding = DialogSoundChekiBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)
        val pwdTxt = dialog.findViewById<TextView>(R.id.txtPwd)

        // When Flavor.GLOBAL's value equals "CN", the password line is hidden. Otherwise it reads
        // "label: password", and a null password shows as "null".
        if (Flavor.GLOBAL.value == "CN") {
            pwdTxt?.visibility = View.GONE
        } else {
            pwdTxt?.visibility = View.VISIBLE
            pwdTxt.text = context.getString(R.string.playPassword) + ": " + password
        }

        dialog.findViewById<Button>(R.id.btnReproduce).setOnClickListener {
            val reproduceButton = dialog.findViewById<Button>(R.id.btnReproduce)
            callback.onReprintAction(reproduceButton)
        }

        dialog.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            dialog.dismiss()
            callback.onDeleteAction(dialog)
        }

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            callback.onDialogCancelAction()
        }
        // Set download enable and disable status message
        val txtDownloadStatus = dialog.findViewById<TextView>(R.id.txtDownloadStatus)
        val giftIcon = dialog.findViewById<ImageView>(R.id.giftIcon)
        // Formatted once here, then used by the type-0 branch, which also checks it for the "0"
        // marker.
        val expirationdate = Helper.formatExpiryDate(soundChekiExpiryDate)
        // Type 0 shows the download status text, type 1 shows only the gift icon, and any other
        // value, including null, leaves the layout as inflated.
        when(soundchekiDLType) {
            0 -> {
                dialogBinding.layoutDownloadStatus.visibility = View.VISIBLE
                giftIcon.visibility = View.INVISIBLE
                val spannableBuilder = SpannableStringBuilder()
                // A formatted expiry of "0" means none is stored, so one is derived as
                // imageDateTime plus 365 days and formatted instead.
                val expDate = if (expirationdate == "0") {
                    Helper.formatExpiryDate(Helper.addDaysToDate(imageDateTime, 365))
                } else {
                    expirationdate
                }
                // The expiry line and the download-enabled label are joined by a newline and
                // colored in the primary color as one span.
                val firstString = context.getString(R.string.download_expiry_date)+ " "+expDate + "\n" + context.getString(R.string.download_enabled)
                val spannableString = SpannableString(firstString)
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 0, spannableString.length, 0)
                spannableBuilder.append(spannableString)

                // Only downloadStatus 1 gives the allow text in the primary color; null or any
                // other value gives the do-not-allow text in the disabled color.
                val secondString = if (downloadStatus==1){
                    val secondString1 = " " + context.getString(R.string.allow)
                    SpannableString(secondString1).also {
                        it.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 0, it.length, 0)
                    }
                } else {
                    val secondString2 = " " + context.getString(R.string.do_not_allow)
                    SpannableString(secondString2).also {
                        it.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.download_disabled)), 0, it.length, 0)
                    }
                }
                spannableBuilder.append(secondString)
                txtDownloadStatus.setText(spannableBuilder, TextView.BufferType.SPANNABLE)
            }
            1 -> {
                // Set Gift icon only
                dialogBinding.layoutDownloadStatus.visibility = View.GONE
                giftIcon.visibility = View.VISIBLE
                // The gift case also hides the password, even where the flavor check above showed
                // it.
                pwdTxt?.visibility = View.GONE
            }
        }
        // A card that is not uploaded never shows the status block, whatever its type.
        if (!isSoundChekiUploaded){
            dialogBinding.layoutDownloadStatus.visibility = View.GONE
        }
        val cardPreview = dialog.findViewById<CardPreview>(R.id.cardPreview)
        cardPreview.image = image

        // Back press and outside taps reach onDialogCancelAction, just as the Cancel button does.
        dialog.setOnCancelListener {
            callback.onDialogCancelAction()
        }

        val displayMetrics = context.resources.displayMetrics
        val viewLayoutParams = cardPreview.layoutParams
        // Same preview sizing as the other dialogs: two thirds of the screen width.
        viewLayoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
        cardPreview.layoutParams = viewLayoutParams
        return dialog
    }

    /**
     * This function is used to create progress indicator dialog with sound cheki progress layout.
     * @param [context]
     * @return [Dialog]
     */
    fun createSoundCheckiProgressDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        dialog.setContentView(R.layout.sound_checki_image_progress)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * This function is used to create sound cheki download complete dialog.
     * @param [context]
     * @return [Dialog]
     */
    fun createSoundChekiDownloadCompleteDialog(context: Context): Dialog {
        // Uses the progress style with no buttons wired and default cancelability.
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        dialog.setContentView(R.layout.layout_download_complete)
        return dialog
    }

    /**
     * This function is used to show all guidlines
     * @param [context]
     * @return [Dialog]
     */
    fun createSoundChekiDownloadGuideline(context: Context): Dialog {
        // Non-cancelable with no button wired here, so the caller must supply a way to close it.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_sound_cheki_settings_guidline)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * This function is used to show sound cheki progress dialog.
     * @param [context]
     * @return [Dialog]
     */
    fun createSoundChekiDownloadProgressDialog(context: Context): Dialog {
        // Shows an animated loader while download settings are applied, with the screen kept on.
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        val dialogBinding = LayoutDownloadDataBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)
        dialog.setCancelable(false)
        // A Dialog creates its window in its constructor, so the assertion holds here.
        // FLAG_KEEP_SCREEN_ON lasts only while this window is shown.
        val window: Window = dialog.window!!
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The numeric bar, the text and the Cancel button are hidden in favour of the GIF; since
        // the dialog is non-cancelable, the caller must dismiss it.
        dialogBinding.progressBar.visibility = View.GONE
        dialogBinding.progressText.visibility = View.GONE
        dialogBinding.progressBarGif.visibility = View.VISIBLE
        Glide.with(context).asGif().load(R.drawable.video_download_loader).into(dialogBinding.progressBarGif)
        dialogBinding.titleText.text = context.getString(R.string.progress_setting)
        dialogBinding.contentText.visibility = View.GONE
        dialogBinding.btnCancel.visibility = View.GONE
        return dialog
    }

    /**
     * This function is used to show download enable/disable option dialog.
     * @param [context]
     * @param [preferences]
     * @return [Dialog]
     */
    fun createSoundChekiDownloadSettingsDialog(context: Context, preferences: Preferences): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        val dialogBinding = DialogEnableOrDisableBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)
        // LinkMovementMethod makes any link spans in the description text tappable.
        dialogBinding.txtDesc.movementMethod = LinkMovementMethod.getInstance()
        dialogBinding.btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // Analytics are logged only when the choice differs from the stored status: on while
            // stored 0, or off while stored 1. For example, stored 1 and picking off logs
            // NOT_ALLOW. A stored value other than 0 or 1 is never logged.
            if ((dialogBinding.onRadio.isChecked && preferences.getSoundChekiDownloadEnableStatus() == 0) || (!dialogBinding.onRadio.isChecked && preferences.getSoundChekiDownloadEnableStatus() == 1)) {
                WeldevikAnalytics.shared.logSettingsDownload(if (dialogBinding.onRadio.isChecked) Download.ALLOW else Download.NOT_ALLOW)
            }
            // The stored value is written on every OK, changed or not, as 1 for on and 0 for off.
            if (dialogBinding.onRadio.isChecked)
                preferences.setSoundChekiDownloadEnableStatus(1)
            else
                preferences.setSoundChekiDownloadEnableStatus(0)
            dialog.dismiss()
        }
        // Any stored value other than 1 preselects the off option.
        if (preferences.getSoundChekiDownloadEnableStatus() == 1)
            dialogBinding.onRadio.isChecked = true
        else
            dialogBinding.offRadio.isChecked = true
        return dialog
    }

    /**
     * This function is used to show soundcheki download guideline popup
     * @param [context]
     * @param [onComplete]
     * @return [Dialog]
     */
    fun createSoundChekiDownloadSettingsDialogOnStart(context: Context, onComplete: (downloadAllowed: Boolean) -> Unit): Dialog {
        // Start-up variant of the download settings: a single full-width OK, with no Cancel and no
        // back exit.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        val dialogBinding = DialogEnableOrDisableBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)

        // Hiding Cancel and giving OK weight 2 lets OK take the whole button row.
        var btnLayoutParam = dialogBinding.btnOk.layoutParams as LinearLayout.LayoutParams
        btnLayoutParam.weight = 2.0F
        dialogBinding.btnOk.layoutParams = btnLayoutParam
        dialogBinding.btnCancel.visibility = View.GONE
        dialogBinding.txtDesc.movementMethod = LinkMovementMethod.getInstance()
        // Reads the preferences field, not a parameter, so the field must be assigned before this
        // method is called.
        if (preferences.getSoundChekiDownloadEnableStatus() == 1)
            dialogBinding.onRadio.isChecked = true
        else
            dialogBinding.offRadio.isChecked = true
        dialogBinding.btnOk.setOnClickListener {
            var status = if (dialogBinding.onRadio.isChecked)
             true
            else
             false

            // Unlike the settings dialog, this logs the choice on every OK, whether or not it
            // changed.
            if (dialogBinding.onRadio.isChecked) {
                preferences.setSoundChekiDownloadEnableStatus(1)
                WeldevikAnalytics.shared.logAppSettings(Download.ALLOW)
            } else {
                preferences.setSoundChekiDownloadEnableStatus(0)
                WeldevikAnalytics.shared.logAppSettings(Download.NOT_ALLOW)
            }
            dialog.dismiss()
            // The dialog closes before onComplete runs, and onComplete receives the same on/off
            // value that was stored.
            onComplete(status)
        }
        return dialog
    }

    /**
     * This function is used to show term of service dialog
     * @param [context]
     * @return [Dialog]
     */
    fun createTermsOfServiceDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_terms_of_use)
        dialog.findViewById<TextView>(R.id.txtDialogTitle).text = context.getString(R.string.setting_terms_of_use)
        val terms_of_use_webview = dialog.findViewById<WebView>(R.id.webView)

        //////////////////////////////  Load Terms of service page //////////////////////////////////////////////////////
        Helper.loadWebViewForCorrespondingPages(context, "file:///android_asset/terms_of_use/", WebViewLoader(terms_of_use_webview)::loadUrl)

        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * This function is used to show count down timer dialog.
     * @param [context]
     * @param [timer]
     * @return [Dialog]
     */
    fun createTimerDialog(context: Context, timer: Int):Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        dialog.setContentView(R.layout.timer_dialog_layout)
        val timerTv = dialog.findViewById<TextView>(R.id.TimerText)
        Log2.info("Timer Dialog started")
        // timer is Int and 1L is Long, so the sum is Long. For example, timer = 3 gives (3
        // + 1) * 1000 = 4000 ms.
        val countDownTimer = CounterCountDownTimer(timerTv, (timer + 1L) * 1000)
        // The countdown starts when the dialog is built, not when it is shown, and nothing in this
        // method cancels it. The dialog is non-cancelable, so the caller must dismiss it.
        countDownTimer.start()
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * This function is used to show Password changing option.
     * @param [context]
     * @param [password]
     * @param [completion]
     * @return [Dialog]
     */
    fun createpasswordShowDialog(context: Context, password: String, completion: (String) -> Unit): Dialog{
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_password)
        dialog.findViewById<TextView>(R.id.textDialogpassword).text = password
        dialog.findViewById<Button>(R.id.btnmodify).setOnClickListener{
            // The change dialog is prefilled with the password currently shown, which may already
            // differ from the password originally passed in.
            val currentPassword = dialog.findViewById<TextView>(R.id.textDialogpassword).text

            // PasswordFieldUpdater receives the completion and this dialog; its bound
            // updatePassword is what the change dialog calls with a new password of 4 or more
            // characters.
            val passwordChangeDialog = createpasswordChangeDialog(context, currentPassword.toString(), PasswordFieldUpdater(completion, dialog)::updatePassword)

            passwordChangeDialog.show()
        }

        dialog.findViewById<Button>(R.id.btnclose).setOnClickListener {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * This function is used to invoke Progress Dialog box
     * @param [context]
     * @return [AlertDialog]
     */
    fun createprogressDialog(context: Context): AlertDialog {
        // Builds a non-cancelable progress AlertDialog from an inflated layout.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val promptView = inflater.inflate(R.layout.dialog_progress, null)
        val alertDialogBuilder = AlertDialog.Builder(context)

        with(alertDialogBuilder){
            setTitle(R.string.app_name)
            setView(promptView)
            setCancelable(false)
            // The positive button is labeled cancel and has a null listener; AlertDialog buttons
            // dismiss the dialog by themselves, so pressing it just closes it.
            setPositiveButton(context.getString(R.string.dialog_cancel), null)
        }
        val alertD = alertDialogBuilder.create()
        return alertD
    }

    /**
     * This function is used to invoke dismiss active dialog
     */
    fun dismissActiveDialogs() {
        // Only dialogs that are currently showing are dismissed; each is then removed from the
        // list by the listener set in addDialogToMutableList.
        activeDialogsMutableList.forEach {
            it.safeDismissDialog()

        }
    }

    /**
     * This function is used to show error alert dialog with given error code.
     * @param [context]
     * @param [errorCode]
     */
    fun handleError(context: Context?, errorCode: Int) {
        // The context must be non-null, or the !! throws a NullPointerException. The message ends
        // with the code in parentheses, for example "(500)" for code 500, and the empty OK handler
        // leaves closing to AlertDialog.
        AlertDialog.Builder(context).setTitle(context!!.getString(R.string.app_name))
            .setMessage(context.getString(R.string.download_error_content) + "(" + errorCode + ")")
            .setPositiveButton(R.string.dialog_ok) { dialog, _ -> }
            .show()
    }

    /**
     * This function is used to check whether email id enterted by customer is valid one or not.
     * @param [email]
     * @return [Boolean]
     */
    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * This function is used to show no internet error
     * @param [context]
     */
    fun noInternetConnectionError(context: Context) {
        // Same shape as handleError, but with the no-internet text and the fixed code 1013 shown
        // in parentheses.
        AlertDialog.Builder(context).setTitle(context.getString(R.string.app_name))
            .setMessage(context.getString(R.string.no_internet) + "(" + 1013 + ")")
            .setPositiveButton(R.string.dialog_ok) { dialog, _ -> }
            .show()
    }

    // Dismisses the dialog only if it is currently showing
    fun Dialog.safeDismissDialog() {
        // Calling dismiss on a dialog that is not showing is avoided by checking isShowing first.
        if (this.isShowing) this.dismiss()
    }
    /**
     * This function is used to invoke Show Alert Dialog box
     * @param [context]
     * @param [dialogBuilder]
     */
    fun showAlertDialog(context: Context, dialogBuilder: AlertDialog.Builder.() -> Unit) {
        // The defaults go first: app-name title, an OK button that only closes, and no cancel. The
        // caller's block runs last, so it can override any of them. The dialog is shown at once
        // and not returned.
        AlertDialog.Builder(context).apply {
            setTitle(context.getString(R.string.app_name))
            setPositiveButton(context.getString(R.string.dialog_ok), null)
            setCancelable(false)
            dialogBuilder(this)
        }.create()
            .apply {
                // Outside taps are blocked on the created dialog as well, matching the
                // non-cancelable builder setting.
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    /**
     * This function shows the download confirmation dialog to the user.
     * @param [context] - The context from which the dialog is invoked.
     * @return [Dialog]
     */
    fun showDownloadConfirmationDialog(context: Context): Dialog {
        // Reuses the enable/disable layout as a plain allow or don't-allow prompt. The radio group
        // is hidden and the buttons are relabeled; neither button gets a listener here, and the
        // dialog is non-cancelable.
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        val dialogBinding = DialogEnableOrDisableBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(dialogBinding.root)
        dialogBinding.txtDesc.movementMethod = LinkMovementMethod.getInstance()
        dialogBinding.txtTitle.text = context.getString(R.string.v2_soundcheki_allow_download_title)
        dialogBinding.txtDesc.text = context.getString(R.string.v2_soundcheki_allow_download_desc)
        dialog.findViewById<Button>(R.id.btnCancel).text = context.getString(R.string.do_not_allow)
        dialog.findViewById<Button>(R.id.btnOk).text = context.getString(R.string.allow)
        dialogBinding.optionsRadioGroup.visibility = View.GONE
        return dialog
    }


    /**
     * Creates the non-cancelable download enable alert dialog.
     *
     * @param [context] The interface to global information about an application environment.
     * @param [okButtonCallback]
     * @param [cancelButtonCallback]
     * @return [Dialog]
     */
    fun showDownloadWarningDialog(context: Context, okButtonCallback: () -> Unit, cancelButtonCallback: () -> Unit): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_download_enable_alert)
        return dialog
    }

    fun showFwUpdateDialog(
        context: Context,
        message: String = context.getString(R.string.transferring),
        isShowCancelButton: Boolean = false,
        onCancelButtonClick: (Dialog) -> Unit
    ): Dialog = Dialog(context, R.style.AppTheme_Dialog).apply {
        // A window feature must be requested before setContentView, or Android throws;
        // FEATURE_NO_TITLE removes the title area.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_fw_update)
        setCancelable(false)

        val cancelBtn = findViewById<Button>(R.id.btnCancelFirmwareUpdate)
        // show and gone come from ViewExtensions, brought into scope by with. Cancel appears only
        // when the caller asks for it.
        with(ViewExtensions) {
            if (isShowCancelButton) {
                cancelBtn.show()
            } else {
                cancelBtn.gone()
            }
        }

        findViewById<TextView>(R.id.txtTitle).text = message

        // The click passes this dialog to the caller, who decides whether to stop the update and
        // close it.
        cancelBtn.setOnClickListener {
            onCancelButtonClick(this)
        }

        // Tracked so that dismissActiveDialogs can close a running update dialog.
        addDialogToMutableList(this)
    }

    fun showImageNotSupportedDialog(context: Context ) {
        // The bound configureAlert runs after showAlertDialog's defaults, so it sets the message
        // and can replace the defaults.
        showAlertDialog(context, FormatNotSupportedAlert(context)::configureAlert)
    }

    fun showPrintHistoryUPGuidance(context: Context): Dialog{
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setCancelable(false)
        val layoutBinding = DialogLayoutWalkthroughBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(layoutBinding.root)
        var checkboxSelected = false

        // The current window attributes are copied and only the width is changed, so the dialog
        // fills the screen width while keeping its other window settings.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window?.attributes = layoutParams

        // Load tutorial video
        with(layoutBinding) {
            // The guidance video starts playing as soon as the dialog is built, before it is
            // shown.
            val video = loadUPGuidanceVideo(context, dialogVideoView)
            checkboxAgree.setOnCheckedChangeListener { _, isChecked ->
                checkboxSelected = isChecked
            }

            // Html.fromHtml ignores raw newlines, so they become <br> before the learn-more HTML
            // is appended. FROM_HTML_MODE_LEGACY requires API 24, and older versions use the
            // one-argument call.
            val content = context.getString(R.string.print_history_up_guidance_text).replace("\n", "<br>") + context.getString(R.string.printHistory_upGuidance_learn_more)
            tvContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(content)
            }
            // Make links clickable
            tvContent.movementMethod = LinkMovementMethod.getInstance()

            btnClose.setOnClickListener {
                video.stopPlayback()
                // Closing stops the video and stores the opposite of the checkbox: a checked box
                // means the guidance is no longer required. The write goes through a new
                // Preferences instance rather than the field.
                Preferences(context).isUpGuidanceRequired = !checkboxSelected
                dialog.dismiss()
            }
        }

        return dialog
    }

    fun showToast(context: Context, string:String){
        Toast.makeText(context,string, Toast.LENGTH_SHORT).show()
    }


    fun showUnsupportedPrintImageSizeDialog(context: Context) {
        // Same pattern as showImageNotSupportedDialog, with ImageSizeErrorAlert configuring the
        // message.
        showAlertDialog(context, ImageSizeErrorAlert(context)::configureAlert)
    }

    /**
     * This function is used to create change password dialog generate password.
     * @param [context]
     * @param [currentPassword]
     * @param [completion]
     */
    private fun createpasswordChangeDialog(context: Context,
                                           currentPassword: String,
                                           completion: (String) -> Unit): Dialog {
        val dialog = Dialog(context, R.style.AppTheme_Dialog)
        dialog.setContentView(R.layout.dialog_password_change)

        // Every double quote in the Current_password string is replaced by the password wrapped in
        // quotes. For example, a string containing one quote mark, with password 1234, shows
        // "1234" in its place.
        val desContent = context.getString(R.string.Current_password).replace("\"","\"$currentPassword\"")
        dialog.findViewById<TextView>(R.id.textDialogContent).text = desContent
        // PasswordChangeTextWatcher is handed this dialog, so it can act on the dialog's views as
        // the user types.
        dialog.findViewById<TextView>(R.id.textDialogpassword).addTextChangedListener(PasswordChangeTextWatcher(dialog))
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            val newPassword = dialog.findViewById<TextView>(R.id.textDialogpassword).text.toString()
            // Fewer than 4 characters are ignored and the dialog stays open. A valid password is
            // passed to completion before the dialog closes.
            if (newPassword.length >= 4) {
                completion(newPassword)
                dialog.dismiss()
            }
        }
        dialog.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }

        return dialog
    }

    private fun getImageBitmap(imagePath: String): Bitmap? {
        val imageFile = File(imagePath)
        // Decoding is left to Helper.checkExifInterface; a null result stops the share chain in
        // createPrintGalleryDialog.
        return Helper.checkExifInterface(imageFile)
    }

    private fun loadUPGuidanceVideo(context: Context, videoView: VideoView): VideoView {
        // The raw resource URI is built from a fixed package name and a file name from string
        // resources.
        val uri = Uri.parse("android.resource://com.elsadex.instaxminiLiPlayChina/raw/"+ context.getString(R.string.weldevik_up_linkage_video_file_name))

        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(context, uri)

        // The first frame is set as the background so the view shows an image before playback
        // draws. The retriever is released once that frame is taken.
        val videoThumbnail = mediaMetadataRetriever.getFrameAtTime(0)
        mediaMetadataRetriever.release()
        videoView.background = BitmapDrawable(context.resources, videoThumbnail)
        videoView.setVideoURI(uri)
        // A VideoView draws on its own surface; setZOrderOnTop places that surface above the
        // dialog window so the video is not hidden behind it.
        videoView.setZOrderOnTop(true)
        videoView.start()

        // Restarting on completion makes the video loop until btnClose calls stopPlayback.
        videoView.setOnCompletionListener {
            videoView.start()
        }

        return videoView
    }

    private fun saveExifImage(imageBitmap: Bitmap, context: Context): String? {
        // The bitmap is written to the app's temporary directory under the name ExifImage; a null
        // result from the save becomes a null path, which ends the share chain.
        val savedImagePath = FileSaveUtil.saveImageToStorage(
            imageBitmap,
            StorageManager.tempDirectory(context),
            "ExifImage"
        )
        return savedImagePath?.path
    }

    /**
     * This function is used to send the image to weldevik UP
     * @param [imagePath] - Full path of the image to be sent
     * @param [context] - Context of the calling activity
     */
    private fun shareToWeldevikUp(imagePath: String, context: Context) {
        // WeldevikUpLinkage is built with the saved file path and performs the actual hand-off.
        WeldevikUpLinkage(context, imagePath).shareImageToUp()
    }

    /**
     * This function is used to identify whether entered field completed or not, this used in backup or restore cases.
     * @param [email_txt]
     * @param [confirm_email_txt]
     * @param [startButton]
     * @param [flag]
     */
    private fun textWatcher(email_txt:EditText,confirm_email_txt:EditText,startButton:Button,flag:String){
        try {
            // Each field gets its own watcher, but both watchers receive both fields, the button
            // and the flag, so an edit in either field re-evaluates the Start button. Any
            // exception while attaching them is printed and ignored.
            email_txt.addTextChangedListener(TransferTextWatcherFirst(startButton, flag, email_txt, confirm_email_txt))
            confirm_email_txt.addTextChangedListener(TransferTextWatcherSecond(startButton, flag, email_txt, confirm_email_txt))
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
}
