/*
 * Builds the app's Android dialogs: each builder inflates a layout into a themed Dialog, fills its
 * views, wires buttons to dismiss or to caller callbacks and returns the dialog unshown, while the
 * show-named functions build and display an AlertDialog at once. Film and frame previews are
 * resized to two thirds of the screen width after inflation. The password dialog opens a nested
 * change dialog whose result updates both the caller and the outer dialog's text. The backup and
 * restore dialogs share two text watchers that re-check both fields after every edit and switch
 * the start button on or off.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.ConfigurationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.ViewIds
import com.elsadex.instaxminiplay.analytics.EventReporter
import com.elsadex.instaxminiplay.analytics.SettingsEvent
import com.elsadex.instaxminiplay.components.CustomFrameView
import com.elsadex.instaxminiplay.components.FilmView
import com.elsadex.instaxminiplay.ui.MainActivity
import com.elsadex.instaxminiplay.util.AppPreferences
import com.elsadex.instaxminiplay.util.AppUtils
import com.elsadex.instaxminiplay.util.Region
import java.util.Locale

/**
 * Holds no state of its own, so every builder call creates a fresh, independent Dialog; building
 * the same dialog twice yields two windows with separate listeners.
 */
object DialogFactory {

    // --- Private Helpers ---

    private fun buildPasswordChangeDialog(context: Context, initialText: String, completion: (String) -> Unit): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_password_change)

            // Each double-quote character in the resource text is replaced by the current password
            // wrapped in quotes, e.g. a resource ending in `: "` with password 1234 becomes `:
            // "1234"`.
            var message = context.getString(R.string.Current_password)
            message = message.replace("\"", "\"$initialText\"")

            findViewById<TextView>(R.id.textDialogContent).text = message

            findViewById<TextView>(R.id.textDialogpassword).addTextChangedListener(object : TextWatcher {
                // Every edit first dims OK to 0.3; onTextChanged then restores full opacity only
                // when the new text is long enough, so the look always follows the latest text.
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    findViewById<TextView>(R.id.btnOk).alpha = 0.3f

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Typing the fourth character gives 0.3 then 1; deleting back to three
                    // characters leaves 0.3 because nothing restores it below the threshold.
                    if (s?.length!! >= 4) {
                        findViewById<TextView>(R.id.btnOk).alpha = 1f
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            // Opacity is only visual and the button stays clickable, so the length is checked
            // again here; a tap with fewer than four characters does nothing and the dialog stays
            // open.
            findViewById<Button>(R.id.btnOk).setOnClickListener {
                val password = findViewById<TextView>(R.id.textDialogpassword).text.toString()
                if (password.length >= 4) {
                    // The caller's completion runs before this dialog closes.
                    completion(password)
                    dismiss()
                }
            }
            // Cancel closes without calling completion, so the old password stays in effect.
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        }
        return dialog
    }

    // --- Public Builders ---

    fun createBackupCompletedDialog(context: Context, restorePassword: String, expDate: String): Dialog {
        // The success event is reported when the dialog is built, not when it is shown, so each
        // call reports once even if the dialog is never displayed.
        EventReporter.reportSettingsStatus(SettingsEvent.SETTINGS_SOUND_CHEKI_BACKUP, "success")
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_data_backup_completed)
            findViewById<TextView>(R.id.txtRestorePassword).text = restorePassword
            findViewById<TextView>(R.id.txtExpdate).text = expDate
            findViewById<Button>(R.id.btnCancel).apply {
                // Moves the button to the end of its parent's child order so it draws above
                // overlapping siblings and gets their touches first.
                bringToFront()
                // The context is cast to MainActivity when the button is tapped; any other context
                // throws ClassCastException at that point, not when the dialog is built.
                setOnClickListener {
                    dismiss()
                    dismiss()
                    (context as MainActivity).showUpdateDialog(false)
                }
            }
        }
        return dialog
    }

    /**
     * Shows the current password; the modify button opens the change dialog on top while this
     * dialog stays open.
     */
    fun createPasswordDialog(context: Context, password: String, completion: (String) -> Unit): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_password)
            findViewById<TextView>(R.id.textDialogpassword).text = password

            findViewById<Button>(R.id.btnmodify).setOnClickListener {
                // Reads the text on display rather than the password parameter, so a second modify
                // starts from the password set by the first change.
                val currentText = findViewById<TextView>(R.id.textDialogpassword).text
                // findViewById inside this lambda resolves to the outer password dialog, so after
                // the caller's completion runs, the outer dialog shows the new password.
                val changeDialog = buildPasswordChangeDialog(context, currentText.toString()) { newPwd ->
                    completion(newPwd)
                    findViewById<TextView>(R.id.textDialogpassword).text = newPwd
                }
                changeDialog.show()
            }
            findViewById<Button>(R.id.btnclose).setOnClickListener { dismiss() }
        }
        return dialog
    }

    /**
     * Not cancelable, so back and outside taps are ignored and OK is the only way out; OK
     * dismisses first, then runs completion.
     */
    fun createPopupWindowDialog(context: Context, title: String, explanatory_text: String, @DrawableRes imageRes: Int, completion: () -> Unit): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setCancelable(false)
            setContentView(R.layout.popup_window)

            findViewById<TextView>(R.id.title).text = title
            findViewById<TextView>(R.id.explanatory_text).text = explanatory_text
            findViewById<ImageView>(R.id.imageView).setImageResource(imageRes)


            findViewById<Button>(R.id.button_ok).setOnClickListener {
                dismiss()
                completion()
            }

            // The link is added only when the title equals the menu_sound_cheki string; every
            // other title leaves the explanation as plain text.
            if (title == context.getString(R.string.menu_sound_cheki)) {
                val clickableText = context.getString(R.string.word)
                // explanatory_text must contain the word string: for "Tap here for help" with word
                // "here", start is 4 and end is 8, but a missing word gives -1 and setSpan throws.
                val startIndex = explanatory_text.indexOf(clickableText)
                val endIndex = startIndex + clickableText.length

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        // Connectivity is checked on each tap; when offline, the no-internet alert
                        // shows instead of a browser launch.
                        if (AppUtils.isNetworkConnected(context)) {
                            val intent: Intent
                            // The first configured locale as a string, e.g. "zh_CN_#Hans", which
                            // contains "zh_CN" (Locale.SIMPLIFIED_CHINESE) and so picks the fixed
                            // page when Region.CHINA's value is "china"; every other case opens
                            // the address in the click_here resource.
                            val language: String = ConfigurationCompat.getLocales(context.resources.configuration)[0].toString()
                            intent = if ("china" == Region.CHINA.value && language.contains(Locale.SIMPLIFIED_CHINESE.toString())) {
                                Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/support/howtouse/index.html#sound"))

                            } else {
                                Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.click_here)))
                            }
                            context.startActivity(intent)
                        } else {
                            showNoInternetAlert(context)
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Keeps the default link colour from super, then forces an underline on
                        // the clickable word.
                        super.updateDrawState(ds)
                        ds.isUnderlineText = true
                    }
                }
                // Wraps the text set a few lines above from explanatory_text, so the indices
                // computed on the parameter line up with the displayed text.
                val spannableString = SpannableString(findViewById<TextView>(R.id.explanatory_text).text)
                spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.explanatory_text).apply {
                    text = spannableString
                    // A ClickableSpan receives taps only with LinkMovementMethod; the transparent
                    // highlight stops the link area from being tinted while pressed.
                    movementMethod = LinkMovementMethod.getInstance()
                    highlightColor = Color.TRANSPARENT
                }
            }
        }
        return dialog
    }

    /**
     * OK hands code and this dialog to the callback without dismissing, so closing on OK is left
     * to the callback; cancel and back both reach onCancel.
     */
    fun createPrintDialog(context: Context, bitmap: Bitmap?, number: Int, name: String?, code: Int, callback: DialogIntListener): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_print)
            // Inside apply, `this` is the Dialog, so the callback receives the dialog itself.
            findViewById<Button>(R.id.btnOk).setOnClickListener { callback.onButtonClick(code, this) }
            findViewById<Button>(R.id.btnCancel).setOnClickListener {
                dismiss()
                callback.onCancel()
            }
            // Replaces the button label from the layout with the register text.
            findViewById<Button>(R.id.btnOk).setText(R.string.dialog_register)

            var title = context.getString(R.string.set_title)
            // The name goes into the format placeholder (null becomes "null"), then every hyphen
            // is replaced by the number, including hyphens inside the name, and "?" is appended;
            // e.g. template "Set %s to -" with name Cat and number 3 gives "Set Cat to 3?".
            title = String.format(title, name.toString())
            title = title.replace("-", number.toString())
            findViewById<TextView>(R.id.txtDialogTitle).text = "$title?"

            findViewById<FilmView>(R.id.filmView).apply {
                this.bitmap = bitmap
                backgroundImage = R.drawable.icon_custom_base_blank_l
            }



            // dismiss() does not fire this listener, so the cancel button and a back press each
            // reach onCancel exactly once.
            setOnCancelListener {
                callback.onCancel()
            }

            val metrics = context.resources.displayMetrics
            findViewById<FilmView>(R.id.filmView).apply {
                layoutParams = layoutParams.apply {
                    // Only the width changes; e.g. a 1080 px wide screen gives 1080 / 1.5 = 720
                    // px, truncated to Int.
                    width = (metrics.widthPixels / 1.5).toInt()
                }
            }
        }
        return dialog
    }

    /**
     * Both fields take an email without suggestions; the start button is enabled only by the
     * validation watchers, which require a valid email typed identically twice.
     */
    fun createBackupDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_data_backup_restore)
            val email = findViewById<EditText>(R.id.editTextEmail)
            val confirm = findViewById<EditText>(R.id.editTextConfirmEmail)
            confirm.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            // importantForAutofill exists from API 26, hence the version guard; on older devices
            // the fields keep default autofill behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) confirm.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            email.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) email.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
            attachValidationWatchers(email, confirm, findViewById(R.id.btnStartOff), "backup")
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        }
        return dialog
    }

    /**
     * Same layout as backup, but the second field holds the restore password, so mode "restore"
     * checks only its length; any setup failure is logged and a partly set up dialog is still
     * returned.
     */
    fun createRestoreDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            try {
                setContentView(R.layout.dialog_data_backup_restore)
                val email = findViewById<EditText>(R.id.editTextEmail)
                val confirm = findViewById<EditText>(R.id.editTextConfirmEmail)
                confirm.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) confirm.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
                email.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) email.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
                attachValidationWatchers(email, confirm, findViewById(R.id.btnStartOff), "restore")
                findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return dialog
    }

    fun createDataTransferDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_data_transfer)
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        }
        return dialog
    }

    /**
     * Shows the bundled OSS.html asset in a WebView with wide viewport, overview mode and zoom
     * controls turned off.
     */
    fun createLicenceDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_licence)

            findViewById<WebView>(R.id.webView).apply {
                // Returning true for ACTION_MOVE consumes drag events before the WebView handles
                // them, so dragging does not scroll it; down and up events still pass through.
                setOnTouchListener { _, event ->
                    event.action == MotionEvent.ACTION_MOVE
                }
                settings.useWideViewPort = false
                settings.builtInZoomControls = false
                settings.loadWithOverviewMode = false
                loadUrl("file:///android_asset/OSS.html")
                visibility = View.VISIBLE
            }
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        }
        return dialog
    }

    fun createTermsOfUseDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_terms_of_use)
            findViewById<TextView>(R.id.txtDialogTitle).text = context.getString(R.string.termsHeader)
            findViewById<TextView>(R.id.txtTermsOfUse).apply {
                text = context.getString(R.string.terms_of_use)
                // Lets the TextView scroll its own long text without a surrounding ScrollView.
                movementMethod = ScrollingMovementMethod()
            }
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        }
        return dialog
    }

    /**
     * Progress dialogs are not cancelable, so they stay up until the caller dismisses them.
     */
    fun createImageProgressDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.ProgressDialogTheme).apply {
            setContentView(R.layout.image_progress)
            setCancelable(false)
        }
        return dialog
    }

    fun createSoundChekiProgressDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.ProgressDialogTheme).apply {
            setContentView(R.layout.sound_checki_image_progress)
            setCancelable(false)
        }
        return dialog
    }

    /**
     * Unlike the progress dialogs, this one keeps default cancel behaviour, so back closes it.
     */
    fun createDownloadCompleteDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.ProgressDialogTheme).apply {
            setContentView(R.layout.layout_download_complete)
        }
        return dialog
    }

    fun createSoundChekiGuidelineDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_sound_cheki_settings_guidline)
            setCancelable(false)
        }
        return dialog
    }

    fun createDownloadProgressDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.ProgressDialogTheme).apply {
            setContentView(R.layout.layout_download_data)
            setCancelable(false)
            // Keeps the screen on only while this dialog's window is visible; the flag goes away
            // with the window.
            window!!.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        return dialog
    }

    /**
     * Not cancelable and no button is wired here, so the caller must attach click handlers to the
     * returned dialog or it cannot be closed.
     */
    fun createEnableOrDisableDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setCancelable(false)
            setContentView(R.layout.dialog_enable_or_disable)
            findViewById<TextView>(ViewIds.txtDesc).movementMethod = LinkMovementMethod.getInstance()
        }
        return dialog
    }

    /**
     * Shown immediately rather than returned; the fixed suffix is appended to the message, and the
     * OK button closes the alert on its own because AlertDialog dismisses after a button click.
     */
    fun showNoInternetAlert(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.app_name))
            .setMessage(context.getString(R.string.no_internet) + "(1013)")
            .setPositiveButton(R.string.dialog_ok, AlertNoOpClickListener)
            .show()
    }

    /**
     * Reuses the enable-or-disable layout as a plain two-button prompt: new title, text and button
     * labels, with the radio group hidden; button handlers are left to the caller.
     */
    fun createSoundChekiDownloadPermissionDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setCancelable(false)
            setContentView(R.layout.dialog_enable_or_disable)
            findViewById<TextView>(ViewIds.txtDesc).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(ViewIds.txtTitle).text = context.getString(R.string.v2_soundcheki_allow_download_title)
            findViewById<TextView>(ViewIds.txtDesc).text = context.getString(R.string.v2_soundcheki_allow_download_desc)
            findViewById<Button>(R.id.btnCancel).text = context.getString(R.string.do_not_allow)
            findViewById<Button>(R.id.btnOk).text = context.getString(R.string.allow)
            findViewById<RadioGroup>(ViewIds.optionsRadioGroup).visibility = View.GONE
        }
        return dialog
    }

    fun createDownloadEnableAlertDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setCancelable(false)
            setContentView(R.layout.dialog_download_enable_alert)
        }
        return dialog
    }

    fun createSoundChekiDialog(
        context: Context,
        imagePath: String?,
        spassword: String?,
        allowFlag: Int?,
        status: Int?,
        expiryDate: String?,
        showStatus: Boolean,
        downloadDate: String?,
        callback: ButtonDialogListener
    ): Dialog {
        // Builds a sound cheki detail dialog; status 0 shows the download status block, status 1
        // shows the gift icon, and any other value, including null, leaves both as the layout
        // defines them.
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_sound_cheki)

            val txtPwdSoundCheki = findViewById<TextView>(R.id.txtPwd)

            // The password line is hidden only when Region.GLOBAL's value equals "china";
            // otherwise it reads "<label>: <password>", with a null password shown as "null".
            if (Region.GLOBAL.value == "china") {
                txtPwdSoundCheki?.visibility = View.GONE
            } else {
                txtPwdSoundCheki?.visibility = View.VISIBLE
                txtPwdSoundCheki.text = context.getString(R.string.playPassword) + ": " + spassword
            }

            findViewById<Button>(R.id.btnReproduce).setOnClickListener {
                // Reproduce keeps the dialog open and passes the button so the callback can update
                // it.
                callback.onButtonReady(findViewById(R.id.btnReproduce))
            }
            findViewById<Button>(R.id.btnDelete).setOnClickListener {
                // The dialog is dismissed before onDialogReady receives it, so the callback gets
                // an already closed dialog whose views are still reachable.
                dismiss()
                callback.onDialogReady(this)
            }
            findViewById<Button>(R.id.btnCancel).setOnClickListener {
                dismiss()
                callback.onCancel()
            }

            val txtDownloadStatus = findViewById<TextView>(R.id.txtDownloadStatus)
            val giftImage = findViewById<ImageView>(R.id.giftIcon)

            // A formatted expiry of "0" means no expiry date is set; the expiry is then taken as
            // the download date plus 365 days, formatted the same way.
            var updatedExpiryDate = AppUtils.formatDate(expiryDate)
            if (status == 0) {
                findViewById<ConstraintLayout>(ViewIds.layoutDownloadStatus).apply {
                    visibility = View.VISIBLE
                }
                giftImage.visibility = View.INVISIBLE
                val spannable = SpannableStringBuilder()
                if (updatedExpiryDate == "0") {
                    val updatedDownloadDate = AppUtils.addDaysToDate(downloadDate, 365)
                    updatedExpiryDate = AppUtils.formatDate(updatedDownloadDate)
                }
                // The first line is "<expiry label> <date>", then a newline and the
                // download-enabled label, all tinted colorPrimary.
                val txtExpdate = context.getString(R.string.download_expiry_date) + " " + updatedExpiryDate + "\n" + context.getString(R.string.download_enabled)
                val span = SpannableString(txtExpdate)
                span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 0, span.length, 0)
                spannable.append(span)

                val spanStatus: SpannableString
                // allowFlag 1 appends " allow" in colorPrimary; 0, any other value or null appends
                // " do not allow" in the download_disabled colour.
                if (allowFlag == 1) {
                    spanStatus = SpannableString(" " + context.getString(R.string.allow))
                    spanStatus.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 0, spanStatus.length, 0)
                } else {
                    spanStatus = SpannableString(" " + context.getString(R.string.do_not_allow))
                    spanStatus.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.download_disabled)), 0, spanStatus.length, 0)
                }
                spannable.append(spanStatus)
                txtDownloadStatus.setText(spannable, TextView.BufferType.SPANNABLE)

            } else if (status == 1) {
                findViewById<ConstraintLayout>(ViewIds.layoutDownloadStatus).apply {
                    visibility = View.GONE
                }
                giftImage.visibility = View.VISIBLE
                // Status 1 hides the password line even in the branch where the region check
                // showed it.
                txtPwdSoundCheki?.visibility = View.GONE
            }

            // showStatus false overrides the status branch, hiding the status block even for
            // status 0.
            if (!showStatus) {
                findViewById<ConstraintLayout>(ViewIds.layoutDownloadStatus).apply {
                    visibility = View.GONE
                }
            }

            findViewById<FilmView>(R.id.filmView).apply {
                image = imagePath
            }

            setOnCancelListener {
                callback.onCancel()
            }

            val metrics = context.resources.displayMetrics
            findViewById<FilmView>(R.id.filmView).apply {
                layoutParams = layoutParams.apply {
                    // Same sizing rule as the print dialogs: 1080 px screen width gives a 720 px
                    // wide preview.
                    width = (metrics.widthPixels / 1.5).toInt()
                }
            }
        }
        return dialog
    }

    fun createCreateCustomFrameDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_create_custom_frame)
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        }
        return dialog
    }

    /**
     * The radio buttons start from the stored status; OK saves it, cancel discards the choice, and
     * the dialog is not cancelable otherwise.
     */
    fun createSoundChekiDownloadSettingDialog(context: Context, preferences: AppPreferences): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setCancelable(false)
            setContentView(R.layout.dialog_enable_or_disable)
            findViewById<TextView>(ViewIds.txtDesc).movementMethod = LinkMovementMethod.getInstance()
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
            findViewById<Button>(R.id.btnOk).setOnClickListener {
                val radioGroup = findViewById<RadioGroup>(ViewIds.optionsRadioGroup)

                // The on radio stores 1; any other selection, including none, stores 0.
                if (radioGroup.findViewById<RadioButton>(ViewIds.onRadio).isChecked) {
                    preferences.setSoundChekiDownloadStatus(1)
                } else {
                    preferences.setSoundChekiDownloadStatus(0)
                }

                // Reports the value read back from preferences, so the event carries what was
                // actually stored.
                EventReporter.reportSettingsToggle(
                    preferences.getSoundChekiDownloadStatus(),
                    SettingsEvent.SETTINGS_SOUND_CHEKI_DOWNLOAD_STATUS
                )
                dismiss()
            }

            // The preselection reflects the stored value at build time; a dialog built earlier and
            // shown later can show an outdated choice.
            if (preferences.getSoundChekiDownloadStatus() == 1) {
                findViewById<RadioGroup>(ViewIds.optionsRadioGroup).findViewById<RadioButton>(ViewIds.onRadio).isChecked = true
            } else {
                findViewById<RadioGroup>(ViewIds.optionsRadioGroup).findViewById<RadioButton>(ViewIds.offRadio).isChecked = true
            }
        }
        return dialog
    }

    fun createBitmapPrintDialog(context: Context, callback: BitmapListener, bitmap: Bitmap?): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_print)
            // bitmap must be non-null when OK is tapped, or the !! throws; OK does not dismiss,
            // leaving that to the callback.
            findViewById<Button>(R.id.btnOk).setOnClickListener { callback.onBitmapReady(bitmap!!) }
            findViewById<Button>(R.id.btnCancel).apply {
                setOnClickListener {
                    dismiss()
                    callback.onCancel()
                }
            }
            findViewById<FilmView>(R.id.filmView).bitmap = bitmap

            // As in the print dialog, only cancel and back reach onCancel; OK never does.
            setOnCancelListener {
                callback.onCancel()
            }

            val metrics = context.resources.displayMetrics
            findViewById<FilmView>(R.id.filmView).apply {
                layoutParams = layoutParams.apply {
                    width = (metrics.widthPixels / 1.5).toInt()
                }
            }
        }
        return dialog
    }

    /**
     * OK closes this alert at once and the previous dialog 500 ms later; a null previous dialog is
     * skipped.
     */
    fun createDelayedDismissAlertDialog(context: Context, message: String, previous: Dialog?): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_alert)
            findViewById<TextView>(R.id.txtContent).text = message

            findViewById<Button>(R.id.btnOk).setOnClickListener {
                // The no-argument Handler binds to the calling thread's Looper, so this tap
                // handler runs the delayed dismiss on the UI thread that received the click.
                android.os.Handler().postDelayed({
                    previous?.dismiss()
                }, 500)
                dismiss()
            }
        }
        return dialog
    }

    /**
     * Only inflates the layout; every button behaviour is left to the caller.
     */
    fun createConfirmationDialog(context: Context): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_confirmation_alert)
        }
        return dialog
    }

    /**
     * Shows immediately; context must be non-null. The number is appended in parentheses, e.g. 5
     * gives "<error text>(5)".
     */
    fun showDownloadErrorAlert(context: Context?, number: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context!!.getString(R.string.app_name))
            .setMessage(context.getString(R.string.download_error_content) + "(" + number + ")")
            .setPositiveButton(R.string.dialog_ok, DismissNoOpClickListener)
            .show()
    }

    fun createDataTransferProgressDialog(context: Context, text: String?, @DrawableRes imageRes: Int): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_data_transfer_progress)

            // Glide decodes the drawable resource as an animated GIF into the progress image;
            // imageRes must point to GIF data for asGif to load it.
            Glide.with(context)
                .asGif()
                .load(imageRes)
                .into(findViewById<ImageView>(R.id.progresImage)!!)
            // A null text leaves the title empty.
            findViewById<TextView>(R.id.txtDataBackupTitle).text = text
        }
        return dialog
    }

    fun createRestoreCompletedDialog(context: Context, title: String, message: String, @DrawableRes imageRes: Int): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_data_restore_completed)

            findViewById<TextView>(R.id.txtDataRestoreDesc).text = message
            findViewById<TextView>(R.id.txtDataBackupTitle).text = title

            Glide.with(context)
                .asDrawable()
                .load(imageRes)
                .into(findViewById<ImageView>(R.id.imgRestoreComplete))

            val btnCancel = findViewById<Button>(R.id.btnCancel)
            // Only the button label differs for the recovery-error icon; the tap action is the
            // same in both cases.
            if (imageRes == R.drawable.icon_transfer_recovery_error) {
                btnCancel.text = context.getString(R.string.back_button)
            }
            btnCancel.setOnClickListener {
                // As in the backup-completed dialog, the context is cast to MainActivity only when
                // the button is tapped.
                dismiss()
                (context as MainActivity).showUpdateDialog(false)
            }
        }
        return dialog
    }

    /**
     * A null title leaves the warning title empty; the button only dismisses.
     */
    fun createCustomFrameErrorDialog(context: Context, title: String?, description: String): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_create_custom_frame_error)
            findViewById<TextView>(R.id.txtWarningTitle).text = title
            findViewById<TextView>(R.id.txtWarningContent).text = description
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }
        }
        return dialog
    }

    fun createFrameMaskDialog(input: Bitmap, name: String?, context: Context, callback: ImageDialogListener): Dialog {
        // The dialog is assigned before apply so the OK lambda can refer to it by name.
        val dialog = Dialog(context, R.style.DialogTheme)
        dialog.apply {
            setContentView(R.layout.dialog_generate_mask)

            // Passes the source bitmap, the name and a fixed blank base drawable to the frame view
            // before it is laid out.
            findViewById<CustomFrameView>(R.id.frameView).apply {
                bitmap = input
                image = name
                backgroundImage = R.drawable.icon_custom_base_blank_l
            }

            setOnCancelListener {
                callback.onCancel()
            }

            val metrics = context.resources.displayMetrics
            findViewById<CustomFrameView>(R.id.frameView).apply {
                layoutParams = layoutParams.apply {
                    width = (metrics.widthPixels / 1.5).toInt()
                }
            }

            // Applied to the selected image view before OK can read it.
            AppUtils.enableHardwareLayer(findViewById<ImageView>(R.id.selectedImageView))

            findViewById<Button>(R.id.btnOk).setOnClickListener {
                // The view is looked up before dismiss and both go to the callback, so the
                // callback receives a dismissed dialog together with a view from that dialog.
                val selectedImageView = dialog.findViewById<ImageView>(R.id.selectedImageView)
                dialog.dismiss()
                callback.onImageReady(dialog, selectedImageView)
            }
        }
        return dialog
    }

    /**
     * Same title and preview rules as createPrintDialog; OK passes code and the dialog without
     * dismissing, while delete just closes.
     */
    fun createCustomFrameDialog(context: Context, bitmap: Bitmap?, number: Int, name: String?, code: Int, callback: DialogIntListener): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme)
        dialog.apply {
            setContentView(R.layout.dialog_custom_frame)
            findViewById<Button>(R.id.btnOk).apply {
                setOnClickListener { callback.onButtonClick(code, dialog) }
                setText(R.string.dialog_register)
            }
            findViewById<Button>(R.id.btnCancel).setOnClickListener {
                dismiss()
                callback.onCancel()
            }
            // Delete calls dismiss(), which does not fire the cancel listener, so the callback
            // hears nothing on this path.
            findViewById<Button>(R.id.btnDelete).setOnClickListener { dismiss() }

            var title = context.getString(R.string.set_title)
            title = String.format(title, name.toString())
            title = title.replace("-", number.toString())
            findViewById<TextView>(R.id.txtDialogTitle).text = "$title?"

            findViewById<FilmView>(R.id.filmView).apply {
                this.bitmap = bitmap
                backgroundImage = R.drawable.icon_custom_base_blank_l
            }

            setOnCancelListener {
                callback.onCancel()
            }

            val metrics = context.resources.displayMetrics
            findViewById<FilmView>(R.id.filmView).apply {
                layoutParams = layoutParams.apply {
                    width = (metrics.widthPixels / 1.5).toInt()
                }
            }
        }
        return dialog
    }

    // --- Listeners ---

    private class ValidationTextWatcher(private val button: Button, private val mode: String, private val email: EditText, private val confirm: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            button.apply {
                alpha = 0.3f
                isEnabled = false
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Any other mode string keeps the button disabled after the first edit.
            when (mode) {
                "backup" -> if (isValidEmail(email.text.toString()) && email.text.toString() == confirm.text.toString()) {
                    button.apply {
                        alpha = 1f
                        isEnabled = true
                    }
                }
                "restore" -> if (isValidEmail(email.text.toString()) && confirm.text.toString().length > 3) {
                    button.apply {
                        alpha = 1f
                        isEnabled = true
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Attached to the confirm field with the same rules, so editing either field re-evaluates the
     * button.
     */
    private class RestoreValidationTextWatcher(private val button: Button, private val mode: String, private val email: EditText, private val confirm: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            button.apply {
                alpha = 0.3f
                isEnabled = false
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            when (mode) {
                "backup" -> if (isValidEmail(email.text.toString()) && email.text.toString() == confirm.text.toString()) {
                    button.apply {
                        alpha = 1f
                        isEnabled = true
                    }
                }
                "restore" -> if (isValidEmail(email.text.toString()) && confirm.text.toString().length > 3) {
                    button.apply {
                        alpha = 1f
                        isEnabled = true
                    }
                }
            }
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * One watcher per field, so the button updates whichever field changes; any failure while
     * attaching is logged and swallowed.
     */
    private fun attachValidationWatchers(email: EditText, confirm: EditText, button: Button, mode: String) {
        try {
            email.addTextChangedListener(ValidationTextWatcher(button, mode, email, confirm))
            confirm.addTextChangedListener(RestoreValidationTextWatcher(button, mode, email, confirm))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern against the whole string, so an empty string or one
     * with surrounding spaces fails.
     */
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A single-button alert whose OK only closes it.
     */
    fun createAlertDialog(context: Context, message: String): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setContentView(R.layout.dialog_alert)
            findViewById<TextView>(R.id.txtContent).text = message
            findViewById<Button>(R.id.btnOk).setOnClickListener { dismiss() }
        }
        return dialog
    }

    /**
     * preferences must be non-null; the radio starts from the stored analytics flag, but OK is not
     * wired here, so saving the choice is left to the caller.
     */
    fun createAnalyticsSettingsDialog(context: Context, preferences: AppPreferences?): Dialog {
        val dialog = Dialog(context, R.style.DialogTheme).apply {
            setCancelable(false)
            setContentView(R.layout.dialog_enable_or_disable)
            findViewById<TextView>(ViewIds.txtTitle).text = context.getString(R.string.analytics_settings_title)
            findViewById<TextView>(ViewIds.txtDesc).text = context.getString(R.string.analytics_settings_content)
            findViewById<RadioButton>(ViewIds.onRadio).text = context.getString(R.string.analytics_radio_btn_on)
            findViewById<RadioButton>(ViewIds.offRadio).text = context.getString(R.string.analytics_radio_btn_off)
            findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }

            if (preferences!!.isAnalyticsEnabled()) {
                findViewById<RadioGroup>(ViewIds.optionsRadioGroup).findViewById<RadioButton>(ViewIds.onRadio).isChecked = true
            } else {
                findViewById<RadioGroup>(ViewIds.optionsRadioGroup).findViewById<RadioButton>(ViewIds.offRadio).isChecked = true
            }
        }
        return dialog
    }

    /**
     * Defaults are applied first, so the dialogBuilder lambda can override the title, the OK
     * button or cancelability.
     */
    fun showCustomAlertDialog(context: Context, dialogBuilder: AlertDialog.Builder.() -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.apply {
            setTitle(context.getString(R.string.app_name))
            setPositiveButton(context.getString(R.string.dialog_ok), null)
            setCancelable(false)
            dialogBuilder()
        }
        builder.create().apply {
            // Set after create, so outside taps never close this alert even if the lambda made it
            // cancelable; only back would then cancel it.
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * No-op click listener; AlertDialog still closes itself after the button is pressed.
     */
    private object DismissNoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    private object AlertNoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
}
