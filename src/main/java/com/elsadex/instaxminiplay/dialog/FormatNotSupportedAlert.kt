/*
 * Fills an AlertDialog builder with an empty title and the unsupported-format message; the caller
 * still creates and shows the dialog.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.AlertDialog
import android.content.Context
import com.elsadex.instaxminiplay.R

class FormatNotSupportedAlert(private val context: Context) {

    fun configureAlert(builder: AlertDialog.Builder) {
        builder.setTitle("")
        builder.setMessage(context.getString(R.string.print_gallery_format_not_support))
    }

}
