/*
 * Wraps an AlertDialog that cannot be cancelled. It holds a message, a progress bar and a
 * percentage text, all taken from the inflated dialog_progress layout.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import com.elsadex.instaxminiLiPlayChina.R

class ProgressDialogView (private val context: Context) {

    private val dialog: AlertDialog
    val messageView: TextView
    val progressBar: ProgressBar
    val progressTextView: TextView
    /**
     * Reads the dialog's state on every access, so it reflects the current show and dismiss
     * status.
     */
    val isShowing: Boolean
        get() = this.dialog.isShowing

    /**
     * Read when the click happens, so a later setOnShowListener call replaces the action for a
     * dialog that is already shown.
     */
    private var showListener: (()->Unit)? = null

    /**
     * The views are looked up in the layout before the dialog is created, so they are ready as
     * soon as the constructor returns.
     */
    init {
        //Inflate the dialog with custom view
        val alertLayout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_progress, null)

        //Builder class for easy dialog creation
        val alert = AlertDialog.Builder(context)

        messageView = alertLayout.findViewById(R.id.txtMessage)
        progressTextView = alertLayout.findViewById(R.id.txtProgress)
        progressBar = alertLayout.findViewById(R.id.progressBar)

        alert.setTitle(R.string.app_name)

        //Set the dialog view
        alert.setView(alertLayout)
        //Set not able to dismissed when tapped outside of the alert
        alert.setCancelable(false)
        //Create AlertDialog using builder
        dialog = alert.create()

    }

    fun show() {
        dialog.show()
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
        // Shows the raw value followed by a space and a percent sign; for example, 42 gives "42
        // %".
        progressTextView.text = "$progress %"
    }

    fun setMessage(message: String) {
        messageView.text = message
    }

    /**
     * The click handler is attached inside the dialog's own show callback, so call this before
     * show(); calling it again replaces the dialog's earlier show listener.
     */
    fun setOnShowListener(listner: () -> Unit) {
        showListener = listner
        dialog.setOnShowListener { di ->
            val positiveButton = (di as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener {
                showListener?.let{
                    showListener!!.invoke()
                }
            }
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
