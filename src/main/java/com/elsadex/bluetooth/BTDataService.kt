package com.elsadex.bluetooth

import android.bluetooth.BluetoothSocket

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

/**
 * Owns one reader thread per socket. Writes go through that thread's buffered output stream, and
 * incoming bytes are reassembled into frames before being passed to the callback.
 */
class BTDataService(
    private var socket: BluetoothSocket
) {
    private var callback: IBTDataServiceCallback? = null
    private var readThread: ReadThread? = null

    init {
        setBluetoothSocket(this.socket)
    }

    /**
     * Closing the socket makes the reader thread's blocked read throw, which ends its loop.
     */
    fun close() {
        if (socket.isConnected) {
            socket.close()
        }
    }

    fun sendMessage(byteArray: ByteArray) {
        if (socket.isConnected) {
            callback?.onStartWrite()
            // The init block always creates a reader thread, so readThread is set once
            // construction finishes.
            if (readThread!!.write(byteArray)) {
                callback?.onEndWrite()
            }
        } else {
            callback?.onDataServiceError(BTConnectionError.SOCKET_NOT_CONNECTED)
        }
    }

    fun setBluetoothSocket(socket: BluetoothSocket) {
        this.socket = socket

        // Stop previous thread if it exist.
        readThread?.close()

        // The thread takes the current callback. Later callbacks reach it through setCallback.
        readThread = ReadThread(socket, callback).apply { start() }
    }

    fun setDataServiceCallback(callback: IBTDataServiceCallback) {
        this.callback = callback
        readThread?.setCallback(callback)
    }

    private class ReadThread(private val socket: BluetoothSocket, @Volatile private var callback: IBTDataServiceCallback?) : Thread() {
        private var inputStream: InputStream? = null
        private var outputStream: OutputStream? = null

        init {
            try {
                // If either stream cannot be opened, run() skips reading and reports
                // SOCKET_NOT_CONNECTED.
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
                    // Flush so the buffered bytes reach the socket before success is reported.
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
                    var receiveByte = ArrayList<Byte>()
                    var totalLength = 0

                    var tempLength = 0
                    val tempArray = ByteArray(4000)
                    var addNextMessage = false

                    // The loop ends only through an IOException, such as when the socket is
                    // closed.
                    while (true) {
                        tempLength = inputStream!!.read(tempArray)
                        if (tempLength > 0) {
                            // Turn the count into the last index for the inclusive slice, so 10
                            // bytes read gives 0..9.
                            tempLength -= 1
                            val dataBytes = tempArray.sliceArray(0..tempLength)

                            // A frame started in an earlier read, and totalLength holds its
                            // declared size, header included.
                            if (addNextMessage) {
                                // Whole byte array is not received yet so add all bytes in the list
                                if (receiveByte.count() + dataBytes.count() < totalLength) {
                                    receiveByte.addAll(dataBytes.toList())
                                }
                                // Missed part of message is read here and it's compete. Check the bytes and call back accordingly
                                else if (receiveByte.count() + dataBytes.count() == totalLength) {
                                    receiveByte.addAll(dataBytes.toList())

                                    callback?.onRead(receiveByte.toByteArray())
                                    addNextMessage = false
                                } else {
                                    // This chunk runs past the frame end. Bytes are appended one
                                    // at a time, and when the count reaches totalLength the frame
                                    // is emitted and the list cleared.
                                    for (byte in dataBytes) {
                                        receiveByte.add(byte)

                                        // Message is received
                                        if (receiveByte.count() == totalLength) {
                                            callback?.onRead(receiveByte.toByteArray())

                                            // Clear sentence to read new messages
                                            receiveByte.clear()
                                        }
                                    }
                                }
                            } else {
                                // arrData[0], arrData[1] = header
                                // arrData[2], arrData[3] = message length
                                val dis = DataInputStream(ByteArrayInputStream(dataBytes))

                                // Skip the 2 header bytes, then read the total length
                                dis.read(ByteArray(2), 0, 2)
                                // Bytes 2-3 are read as a big-endian unsigned length covering the
                                // whole frame, so 0x00 0x1C means 28 bytes. A chunk shorter than 4
                                // bytes throws EOFException, which lands in the IOException
                                // handler.
                                totalLength = dis.readUnsignedShort()
                                if (totalLength == dataBytes.count()) {
                                    // Command response is received
                                    callback?.onRead(dataBytes)
                                } // Part of commandResponse is read
                                else {
                                    // Clear old value
                                    receiveByte.clear()

                                    // The chunk length differs from the declared length, so buffer
                                    // it and treat the following reads as continuation.
                                    receiveByte.addAll(dataBytes.toList())
                                    addNextMessage = true
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    callback?.onDataServiceError(BTConnectionError.STREAM_CLOSED)
                    // Return here, so SOCKET_NOT_CONNECTED below is reported only when the streams
                    // were never opened.
                    return
                }
            }
            callback?.onDataServiceError(BTConnectionError.SOCKET_NOT_CONNECTED)
        }
    }
}
