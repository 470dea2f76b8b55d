/*
 * A clickable, underlined text span. When the network is available, it opens the guidance page
 * from a string resource in a browser; otherwise it shows the no-internet error dialog.
 */
package com.elsadex.instaxminiplay.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.util.Helper

class GuidanceClickableSpan(private val context: Context) : ClickableSpan() {

    override fun onClick(textView: View) {
        if (Helper.isNetworkAvailable(context)) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.click_here_guidence))
            )
            context.startActivity(intent)
        } else {
            DialogHelper.noInternetConnectionError(context)
        }
    }

    /**
     * Keeps the superclass link styling and forces underlining on top of it.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }

}
