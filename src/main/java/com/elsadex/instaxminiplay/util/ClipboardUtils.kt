/*
 * Puts plain text on the system clipboard under a label and then, if a message is given, shows it
 * in a short toast.
 */
package com.elsadex.instaxminiplay.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

object ClipboardUtils {
    fun copyTextToClipboard(context: Context, textToCopy: String, toastMsg: String?, label: String = "text") {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, textToCopy)
        clipboard.setPrimaryClip(clip)
        // A null or empty message skips the toast, but the text has already been copied by this
        // point.
        if (toastMsg.isNullOrEmpty()) return
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show()
    }
}
