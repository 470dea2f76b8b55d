/*
 * Forwards any click, whatever the view, to MenuSelectHandler to select the settings menu item.
 */
package com.elsadex.instaxminiplay.ui

import android.view.View
import com.elsadex.instaxminiplay.util.MainMenuItem

class SettingsClickListener(private val menuHandler: MenuSelectHandler): View.OnClickListener {
    override fun onClick(view: View?) {
        menuHandler.selectMenu(MainMenuItem.SETTINGS)
    }
}
