/*
 * Wraps a BluetoothSocket in a background ReadThread that turns incoming bytes into
 * length-prefixed frames and passes each to onRead. sendMessage writes through that thread's
 * buffered output stream. setBluetoothSocket replaces the thread whenever the socket changes, and
 * setDataServiceCallback forwards the callback to the current thread.
 */
package com.elsadex.bluetooth

import android.bluetooth.BluetoothSocket

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

class BTDataService(
    private var socket: BluetoothSocket
) {
    private var callback: IBTDataServiceCallback? = null
    private var readThread: ReadThread? = null

    /**
     * This runs after callback is set to null, so the first thread starts with no callback and
     * drops frames and errors until setDataServiceCallback is called.
     */
    init {
        setBluetoothSocket(this.socket)
    }

    /**
     * Closing the socket makes the reader's blocking read throw, which the reader reports as
     * STREAM_CLOSED.
     */
    fun close() {
        if (socket.isConnected) {
            socket.close()
        }
    }

    /**
     * onEndWrite fires only when the write and flush succeed. On IOException the reader reports
     * STREAM_CLOSED instead.
     */
    fun sendMessage(byteArray: ByteArray) {
        if (socket.isConnected) {
            callback?.onStartWrite()
            if (readThread!!.write(byteArray)) {
                callback?.onEndWrite()
            }
        } else {
            callback?.onDataServiceError(BTConnectionError.SOCKET_NOT_CONNECTED)
        }
    }

    /**
     * The old thread's callback is cleared before its socket closes, so its ending read reports
     * nothing.
     */
    fun setBluetoothSocket(socket: BluetoothSocket) {
        this.socket = socket

        // Stop previous thread if it exist.
        readThread?.close()

        readThread = ReadThread(socket, callback).apply { start() }
    }

    fun setDataServiceCallback(callback: IBTDataServiceCallback) {
        this.callback = callback
        readThread?.setCallback(callback)
    }

    /**
     * callback is volatile because it is set from the caller's thread and read on the reader
     * thread.
     */
    private class ReadThread(private val socket: BluetoothSocket, @Volatile private var callback: IBTDataServiceCallback?) : Thread() {
        private var inputStream: InputStream? = null
        private var outputStream: OutputStream? = null

        /**
         * If a stream cannot be opened it stays null, and run skips reading.
         */
        init {
            try {
                inputStream = BufferedInputStream(socket.inputStream)
                outputStream = BufferedOutputStream(socket.outputStream)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        fun close() {
            callback = null
            socket.close()
        }

        fun setCallback(callback: IBTDataServiceCallback) {
            this.callback = callback
        }

        fun write(byteArray: ByteArray): Boolean {
            try {
                with(outputStream!!) {
                    write(byteArray)
                    flush()
                }
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                callback?.onDataServiceError(BTConnectionError.STREAM_CLOSED)
            }

            return false
        }

        override fun run() {
            if (inputStream != null && outputStream != null) {
                try {
                    // These hold the partial frame across reads, so a frame can span several
                    // reads.
                    var receiveByte = ArrayList<Byte>()
                    var totalLength = 0

                    var tempLength = 0
                    val tempArray = ByteArray(4000)

                    while (true) {
                        tempLength = inputStream!!.read(tempArray)
                        if (tempLength > 0) {
                            // This turns the count into the last index for the inclusive range.
                            // For example, 10 bytes read gives 0..9.
                            tempLength -= 1
                            val dataBytes = tempArray.sliceArray(0..tempLength)

                            // Bytes are added one at a time, as SocketConnection does: a frame
                            // starts with two header bytes followed by its total length (bytes
                            // 2-3, big-endian unsigned, header included, so 0x00 0x1C means 28),
                            // read once its first four bytes are in, and the frame is emitted
                            // exactly when that length is reached. A read may end inside a frame
                            // or hold more than one.
                            for (byte in dataBytes) {
                                receiveByte.add(byte)
                                if (receiveByte.count() == 4) totalLength = ((receiveByte[2].toInt() and 0xFF) shl 8) or (receiveByte[3].toInt() and 0xFF)

                                // Message is received
                                if (receiveByte.count() == totalLength) {
                                    // toByteArray copies the bytes, so clearing the list
                                    // afterwards leaves the delivered frame intact.
                                    callback?.onRead(receiveByte.toByteArray())

                                    // Clear sentence to read new messages
                                    receiveByte.clear()
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The return skips the SOCKET_NOT_CONNECTED report below.
                    callback?.onDataServiceError(BTConnectionError.STREAM_CLOSED)
                    return
                }
            }
            // Reached only when a stream failed to open, because the read loop has no normal exit.
            callback?.onDataServiceError(BTConnectionError.SOCKET_NOT_CONNECTED)
        }
    }
}
