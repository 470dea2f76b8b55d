/*
 * Alert callback that logs a successful firmware update with the old and new versions when the
 * alert's cancel action fires.
 */
package com.elsadex.instaxminiplay.ui.settings

import com.elsadex.instaxminiplay.analytics.WeldevikAnalytics
import com.elsadex.instaxminiplay.dialog.BaseDialogCallback

class UpgradeCompleteDialogCallback(private val currentVersion: String, private val newVersion: String) :
    BaseDialogCallback {

    override fun onDialogCancelAction() {
        WeldevikAnalytics.shared.logFirmwareUpdateSuccess(currentVersion, newVersion)
    }
}
