/*
 * Receives the three outcomes of a Bluetooth connection attempt: connecting, connected with its
 * open socket, or an error code.
 */
package app.weldevik.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import app.bluetooth.ConnectionError

// Bluetooth event listener interface
interface BluetoothEventListener {
    fun onConnecting()
    fun onConnected(device: BluetoothDevice, bluetoothSocket: BluetoothSocket)
    fun onError(error: ConnectionError)
}
