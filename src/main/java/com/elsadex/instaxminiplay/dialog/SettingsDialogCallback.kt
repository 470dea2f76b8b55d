package com.elsadex.instaxminiplay.dialog

import android.bluetooth.BluetoothDevice

/**
 * Adds device search and connect actions to the shared cancel hook.
 */
interface SettingsDialogCallback : BaseDialogCallback {
    /**
     * Search for devices.<br></br>
     */
    fun onSearchAction()

    /**
     * Connect to the device.<br></br>
     *
     * @param device Device where to connect.
     */
    fun onConnectAction(device: BluetoothDevice)
}
