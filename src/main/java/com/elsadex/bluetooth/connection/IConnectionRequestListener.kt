/*
 * Callbacks from ConnectionRequest; onConnected always arrives on its background thread, while
 * onConnecting and onDisconnected arrive on the caller's thread.
 */
package com.elsadex.bluetooth.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.elsadex.bluetooth.BTConnectionError

interface IConnectionRequestListener
{
    fun onConnected(device: BluetoothDevice,socket: BluetoothSocket)

    fun onDisconnected()

    fun onConnecting()

    fun onConnectionError(error: BTConnectionError)
}
