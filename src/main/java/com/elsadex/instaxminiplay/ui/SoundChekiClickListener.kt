/*
 * Forwards any click, whatever the view, to MenuSelectHandler to select the sound cheki item.
 */
package com.elsadex.instaxminiplay.ui

import android.view.View
import com.elsadex.instaxminiplay.util.MainMenuItem

class SoundChekiClickListener(private val menuHandler: MenuSelectHandler): View.OnClickListener {
    override fun onClick(view: View?) {
        menuHandler.selectMenu(MainMenuItem.SOUND_CHEKI)
    }
}
