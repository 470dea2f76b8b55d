/*
 * Declares the callbacks through which the old connection service reports connecting, a connection
 * with its data service, disconnection, errors, and a device list to choose one from.
 */
package com.elsadex.bluetooth.old

import android.bluetooth.BluetoothDevice
import com.elsadex.bluetooth.BTConnectionError
import com.elsadex.bluetooth.BTDataService

/** Events of the old BTConnectionService. */
interface IBTConnectionCallback {
    fun onConnected(device: BluetoothDevice, dataService: BTDataService)
    fun onConnecting()
    fun onDisconnected()
    fun onConnectionError(error: BTConnectionError)
    fun selectOneDevice(devices: ArrayList<BluetoothDevice>)
}
