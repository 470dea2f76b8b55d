/*
 * Switches MainActivity to a requested menu item, whether called as a function or through
 * selectMenu.
 */
package com.elsadex.instaxminiplay.ui

import com.elsadex.instaxminiplay.util.MainMenuItem

class MenuSelectHandler(private val activity: MainActivity): (MainMenuItem) -> Unit {
    override fun invoke(menu: MainMenuItem) {
        selectMenu(menu)
    }

    fun selectMenu(menu: MainMenuItem){
        // Selecting the menu already shown does nothing, so repeated clicks are ignored.
        if (MainActivity.getCurrentMenu(activity) != menu) {
            MainActivity.runSelectMenu(activity, menu)

            activity.handleMenuItem(menu, MenuSelectNoOpAction)
        }
    }
}
