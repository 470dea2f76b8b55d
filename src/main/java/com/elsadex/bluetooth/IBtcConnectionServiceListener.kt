/*
 * Receives a Bluetooth connection's events: adapter on and off, scan start and stop, device list
 * changes, cancel, connection, disconnection and errors.
 */
package com.elsadex.bluetooth

import android.bluetooth.BluetoothDevice

/** Events of BtcConnectionService. */
interface IBtcConnectionServiceListener {
    fun onEnabled()
    fun onDisabled()
    fun onScanningStarted()
    fun onScanningStopped()
    fun onDevicesListUpdated()
    fun onCancelled()
    /**
     * The data service comes with the connected device, so a listener gets its data channel here.
     */
    fun onConnected(device: BluetoothDevice, dataService: BTDataService)
    fun onDisconnected()
    fun onError(error: BTConnectionError)
}
