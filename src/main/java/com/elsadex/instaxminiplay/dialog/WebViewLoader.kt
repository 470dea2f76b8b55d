/*
 * Forwards a URL to the wrapped WebView to load it.
 */
package com.elsadex.instaxminiplay.dialog

import android.webkit.WebView

class WebViewLoader(private val view: WebView) {

    fun loadUrl(url: String) {
        view.loadUrl(url)
    }

}
