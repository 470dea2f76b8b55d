/*
 * Receives BluetoothConnectionService's reports: adapter on or off, discovery progress, connect
 * requests, the connected SocketConnection, disconnects and errors.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice

interface DeviceListener {
    fun onBluetoothDisabled()
    fun onBluetoothEnabled()
    fun onScanFinished()
    fun onDiscoveryStarted()
    fun onDiscoveryUpdated()
    fun onConnectRequested()
    fun onConnected(device: BluetoothDevice, connection: SocketConnection)
    fun onDisconnected()
    fun onError(error: ConnectionError)
}
