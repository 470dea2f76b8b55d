/*
 * Opens an RFCOMM socket to one Bluetooth device on a background thread and reports the outcome to
 * a BluetoothEventListener. connect reports onConnecting and then starts a ConnectThread. That
 * thread tries the standard socket factory first and, on an IOException, a factory looked up by
 * reflection. It ends with either onConnected carrying the open socket or onError with
 * SOCKET_CONNECT_FAILED. The listener calls made from run happen on that thread, not on the
 * caller's thread.
 */
package app.weldevik.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import app.bluetooth.ConnectionError
import app.protocol.log.Log2
import java.io.IOException
import java.util.UUID

// BluetoothConnector: Handles Bluetooth connection logic
class BluetoothConnector(
    context: Context,
    private val eventListener: BluetoothEventListener) : Transport() {

    private class ConnectThread(private val device: BluetoothDevice,
                                private var listener: BluetoothEventListener,
                                private val secure : Boolean = true) : Thread() {
        private var socket: BluetoothSocket? = null
        private var uuid: UUID? = null

        init {
            try {
                uuid = if (device.uuids == null || device.uuids.size <= 0) {
                    BluetoothUuids.sppUuid
                } else {
                    BluetoothUuids.sppUuid
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Log2.instance.info("Error on thread constructor")
                listener.onError(ConnectionError.SOCKET_CONNECT_FAILED)
            }
        }

        override fun run() {
            super.run()

            // connected becomes true only after connect() returns without throwing on one of the
            // two attempts, and it alone decides which listener call is made at the end.
            var connected = false
            try {
                socket = if (secure) {
                    device.createRfcommSocketToServiceRecord(uuid)
                } else {
                    device.createInsecureRfcommSocketToServiceRecord(uuid)
                }
                if (socket != null) {
                    socket!!.connect()
                    connected = true
                }
            } catch (e: IOException) {
                // Fall back to the socket factory methods looked up via reflection
                try {
                    // The socket from the failed attempt is closed before a replacement is
                    // assigned, so it is not left open.
                    try { socket?.close() } catch (ce: IOException) { }
                    socket = if (secure) {
                        // In secure mode the replacement socket comes from a createRfcommSocket
                        // method that takes an int, called with 1 instead of the UUID.
                        device.javaClass.getMethod(
                            "createRfcommSocket",
                            Int::class.javaPrimitiveType!!
                        )
                            .invoke(device, 1) as BluetoothSocket
                    } else {
                        device.javaClass.getMethod(
                            "createInsecureRfcommSocketToServiceRecord",
                            UUID::class.java
                        )
                            .invoke(device, uuid!!) as BluetoothSocket
                    }
                    if (socket != null) {
                        socket!!.connect()
                        connected = true
                    }
                } catch (e2: Exception) {
                    // A fallback failure is printed and the socket closed. connected stays false, so onError is
                    // reported below.
                    e2.printStackTrace()
                    try { socket?.close() } catch (ce: IOException) { }
                }
            }

            if (connected) {
                Log2.instance.error("eventListener success")
                // Copies the var into a local so the null check still holds for the onConnected
                // call.
                val connectedSocket = socket
                if (connectedSocket != null) {
                    listener.onConnected(device, connectedSocket)
                }
            } else {
                Log2.instance.error("eventListener failed")
                listener.onError(ConnectionError.SOCKET_CONNECT_FAILED)
            }
        }
    }

    private var connectThread: ConnectThread? = null

    // Connect to a single device
    fun connect(
        device: BluetoothDevice,
    ) {
        // onConnecting is reported before the thread starts, so it comes before the onConnected or
        // onError that run sends.
        eventListener.onConnecting()
        try {
            // No secure argument is passed, so connections made here take the secure socket path.
            connectThread = ConnectThread(device, eventListener)
            connectThread!!.start()
        } catch (e: Exception) {
            eventListener.onError(ConnectionError.SOCKET_NOT_CONNECTED)
        }
    }
}
