/*
 * Adapts a Boolean callback into SettingsFragment.handleAnalyticsSettings, ignoring the Boolean
 * value.
 */
package com.elsadex.instaxminiplay.ui.settings

class AnalyticsToggleListener(
    private val fragment: SettingsFragment
) : (Boolean) -> Unit {

    override fun invoke(enable: Boolean) {
        fragment.handleAnalyticsSettings()
    }
}
