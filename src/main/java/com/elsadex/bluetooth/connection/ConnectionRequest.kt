/*
 * Opens a Bluetooth RFCOMM socket to a device on a background thread and reports the outcome
 * through IConnectionRequestListener. connect reports onConnecting, closes the earlier thread's
 * socket and starts a new ConnectionThread. The thread tries the standard socket factory, then a
 * factory looked up by reflection if that throws, and ends with onConnected or onConnectionError.
 * The cancelled flag is checked after each blocking step, so a cancelled thread neither reports
 * nor keeps its socket open. unregisterReceiver cancels the current thread and reports
 * onDisconnected.
 */
package com.elsadex.bluetooth.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import com.elsadex.bluetooth.BTConnectionError
import com.elsadex.bluetooth.util.logger.BTLog
import java.io.IOException
import java.util.UUID

class ConnectionRequest(private val context: Context, private var eventListener: IConnectionRequestListener) : BaseRequest() {
    /**
     * Only the latest thread is kept; connect cancels the previous one before replacing it.
     */
    private var connectionThread: ConnectionThread? = null

    private class ConnectionThread(private val device:BluetoothDevice, private var listener: IConnectionRequestListener, private val secure: Boolean = true) : Thread() {
        private var uuid: UUID? = null
        private var socket: BluetoothSocket? = null
        /**
         * Volatile because closeSocket runs on the caller's thread while run reads the flag on the
         * connection thread.
         */
        @Volatile private var cancelled = false

        init {
            try {
                uuid = if(device.uuids != null && device.uuids.size > 0) {
                    MY_UUID
                } else {
                    MY_UUID
                }
            } catch(e: IOException) {
                e.printStackTrace()
                BTLog.i("Error on thread constructor")
                listener.onConnectionError(BTConnectionError.SOCKET_CONNECT_FAILED)
            }
        }

        /**
         * Sets cancelled before closing, so the IOException that close causes in a blocked connect
         * is treated as a cancel and not reported.
         */
        fun closeSocket() {
            cancelled = true
            closeQuietly(socket)
        }

        private fun closeQuietly(s: BluetoothSocket?) {
            try {
                s?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        override fun run() {
            super.run()
            try {
                // connect never passes secure, so within this class the secure factory is the one
                // used.
                socket = if (secure) device.createRfcommSocketToServiceRecord(uuid) else device.createInsecureRfcommSocketToServiceRecord(uuid)
                val createdSocket = socket
                if (createdSocket == null) {
                    BTLog.e("eventListener failed")
                    listener.onConnectionError(BTConnectionError.SOCKET_CONNECT_FAILED)
                    return
                }
                createdSocket.connect()
            } catch(e: IOException) {
                // An IOException from either creating or connecting closes the first socket before
                // the fallback is tried.
                closeQuietly(socket)
                if (cancelled) return
                // Fall back to creating the socket through reflection
                try {
                    val fallbackSocket = if(secure) {
                        // Reflection call to createRfcommSocket with the literal argument 1
                        // instead of the service UUID.
                        device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType!!).invoke(device,1) as BluetoothSocket
                    } else {
                        device.javaClass.getMethod("createInsecureRfcommSocketToServiceRecord", UUID::class.java).invoke(device,uuid!!) as BluetoothSocket
                    }
                    // Stored before connect so that closeSocket on another thread can close the
                    // fallback socket too.
                    socket = fallbackSocket
                    // closeSocket may have run before socket was updated, so a cancel at this
                    // point closes the new socket here.
                    if (cancelled) {
                        closeQuietly(fallbackSocket)
                        return
                    }

                    fallbackSocket.connect()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    closeQuietly(socket)
                    if (cancelled) return
                    BTLog.e("eventListener failed")
                    listener.onConnectionError(BTConnectionError.SOCKET_CONNECT_FAILED)
                    return
                }
            }

            // Covers a cancel that landed after connect returned.
            if (cancelled) {
                closeQuietly(socket)
                return
            }
            BTLog.e("eventListener success")
            socket?.let {
                // The thread keeps its reference to the open socket, so a later closeSocket, from
                // connect or unregisterReceiver, closes the listener's connection too.
                listener.onConnected(device = device, socket = it)
            }
        }
    }

    private fun disConnect() {
        this.connectionThread?.let {
            it.closeSocket()
        }
        // Reported even when no thread was ever started.
        eventListener.onDisconnected()
    }

    fun connect(device: BluetoothDevice) {
        eventListener.onConnecting()
        try {
            connectionThread?.closeSocket()
            connectionThread = ConnectionThread(device, eventListener)
            connectionThread?.start()
        } catch (ex: Exception) {
            eventListener.onConnectionError(BTConnectionError.SOCKET_NOT_CONNECTED)
        }
    }

    override fun registerReceiver() {
    }

    override fun unregisterReceiver() {
        disConnect()
    }
}
