/*
 * A clickable, underlined span that opens a sound help page in a browser when the network is
 * available, and shows the no-internet error dialog otherwise. Which page opens depends on the
 * China flavor value and the first locale in the device configuration.
 */
package com.elsadex.instaxminiplay.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.os.ConfigurationCompat
import com.elsadex.instaxminiplay.R
import com.elsadex.instaxminiplay.util.Flavor
import com.elsadex.instaxminiplay.util.Helper
import java.util.Locale

class SoundHelpClickableSpan(private val context: Context) : ClickableSpan() {

    override fun onClick(textView: View) {
        if (Helper.isNetworkAvailable(context)) {
            val currentLocale =
                ConfigurationCompat.getLocales(context.resources.configuration).get(0).toString()
            val intent: Intent
            // The fixed vendor page is used only when the China flavor's value is "CN" and the
            // first locale string contains the simplified Chinese locale string (for example
            // "zh_CN"). Every other case uses the click_here string resource.
            if ("CN" == Flavor.CHINA.value && currentLocale.contains(Locale.SIMPLIFIED_CHINESE.toString())) {
                intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.vendor.example/support/howtouse/index.html#sound")
                )
            } else {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.click_here)))
            }
            context.startActivity(intent)
        } else {
            DialogHelper.noInternetConnectionError(context)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Keeps the superclass link styling and forces underlining.
        super.updateDrawState(ds)
        ds.isUnderlineText = true
    }

}
