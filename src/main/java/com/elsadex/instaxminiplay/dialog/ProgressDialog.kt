/*
 * Wraps a non-cancelable AlertDialog built once from the progress layout, and exposes its message
 * label, percent label and progress bar for updates. The show, dismiss and isShowing calls forward
 * to that dialog. setCancelListner must be called before show, because it works through the
 * dialog's show listener.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import com.elsadex.instaxminiplay.R

class ProgressDialog(val context: Context) {

    val messageText: TextView
    val progressText: TextView
    val progressBar: ProgressBar
    val dialog: AlertDialog
    private var onCancelAction: (() -> Unit)? = null

    init {
        val inflatter = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflatter.inflate(R.layout.dialog_progress, null)
        val builder = AlertDialog.Builder(context)
        messageText = view.findViewById<TextView>(R.id.txtMessage)
        progressText = view.findViewById<TextView>(R.id.txtProgress)
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        builder.setTitle(R.string.app_name)
        builder.setView(view)
        // Back press and outside touches do not close the dialog; closing it is left to dismiss().
        builder.setCancelable(false)
        dialog = builder.create()

    }

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    fun setCancelListner(listner: () -> Unit) {
        // The action is read from this field at click time, so a later call replaces the action
        // that runs.
        onCancelAction = listner

        dialog.setOnShowListener { d ->
            (d as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onCancelAction?.invoke() }
        }
    }

    fun setMessage(message: String) {
        messageText.text = message
    }

    fun setProgress(value: Int) {
        progressBar.progress = value
        // The bar and the label stay in step: a value of 45 sets the bar to 45 and shows "45 %".
        progressText.text = "$value %"
    }

    fun show() {
        dialog.show()
    }

}
