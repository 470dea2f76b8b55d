/*
 * When a device is selected, closes the dialog and passes the chosen Bluetooth device to the
 * settings callback's connect action.
 */
package com.elsadex.instaxminiplay.dialog

import android.app.Dialog
import android.bluetooth.BluetoothDevice

class DeviceConnectHandler(private val dialog: Dialog, private val callback: SettingsDialogCallback) {

    fun onDeviceSelected(device: BluetoothDevice) {
        dialog.dismiss()
        callback.onConnectAction(device)

        dialog.cancel()
    }

}
