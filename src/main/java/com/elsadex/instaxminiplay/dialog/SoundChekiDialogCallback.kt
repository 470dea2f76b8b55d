package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.widget.Button

/**
 * Delete receives the dialog, and re-print receives the button that was pressed.
 */
interface SoundChekiDialogCallback : BaseDialogCallback {
    /**
     * Sound Cheki delete action button.<br></br>
     *
     * @param dialog	Dialog to delete.
     */
    fun onDeleteAction(dialog: Dialog)

    /**
     * Sound Cheki re-print action button.<br></br>
     *
     * @param button	Button for re-print.
     */
    fun onReprintAction(button: Button)
}
