/*
 * Loads a URL into the WebView held by the enable/disable log dialog binding.
 */
package com.elsadex.instaxminiplay.dialog

import com.elsadex.instaxminiplay.databinding.DialogEnableDisableLogBinding

class WebViewUrlLoader(private val binding: DialogEnableDisableLogBinding) {

    fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

}
