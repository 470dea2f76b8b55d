package app.bluetooth

import android.bluetooth.BluetoothSocket
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Wraps one BluetoothSocket at a time. Reading starts at once, but the callback is null until
 * setCallback, so data that arrives first is dropped.
 */
class SocketConnection(private var socket: BluetoothSocket) {
    private var readerThread: StreamThread? = null

    private var callback: ConnectionCallbacks? = null

    init {
        setSocket(socket)
    }

    fun setCallback(callback: ConnectionCallbacks) {
        this.callback = callback
        readerThread?.setCallback(callback)
    }

    /**
     * Closing the old socket makes the old reader's blocking read throw. That thread then ends
     * without reporting, as its callback is cleared first. A new reader starts on the new socket.
     */
    fun setSocket(socket: BluetoothSocket) {
        this.socket = socket

        readerThread?.close()

        readerThread = StreamThread(socket, callback).apply { start() }
    }

    /** Synchronized: the requests of both stacks come from several threads, each written whole after its onWriteStart. */
    @Synchronized
    fun send(byteArray: ByteArray) {
        if (socket.isConnected) {
            callback?.onWriteStart()
            // readerThread is never null here, because init always creates one through setSocket.
            if (readerThread!!.write(byteArray)) {
                callback?.onWriteDone()
            }
        } else {
            callback?.onError(ConnectionError.SOCKET_NOT_CONNECTED)
        }
    }

    /**
     * The reader thread sees the close as an IOException or the end of the stream and reports
     * STREAM_CLOSED.
     */
    fun close() {
        if (socket.isConnected) {
            socket.close()
        }
    }

    /**
     * Reads the socket on its own thread, so onDataReceived and read errors arrive off the
     * caller's thread.
     */
    private class StreamThread(private val socket: BluetoothSocket, @Volatile private var callback: ConnectionCallbacks?): Thread() {
        private var output: OutputStream? = null
        private var input: InputStream? = null

        /**
         * If opening either stream fails, both may stay null, and run() then reports
         * SOCKET_NOT_CONNECTED instead of reading.
         */
        init {
            try {
                input = BufferedInputStream(socket.inputStream)
                output = BufferedOutputStream(socket.outputStream)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        fun setCallback(callback: ConnectionCallbacks) {
            this.callback = callback
        }

        override fun run() {
            // One read returns at most 4000 bytes, so a longer packet spans several reads.
            val bytes = ByteArray(4000)
            var chunk: ByteArray
            var count: Int
            var dataLength = 0
            val concatBytes = mutableListOf<Byte>()
            try {
                if (input == null || output == null) {
                    callback?.onError(ConnectionError.SOCKET_NOT_CONNECTED)
                    return
                }
                while (input?.read(bytes).also { count = it!! } != -1) {
                    if (count > 0) {
                        chunk = bytes.copyOfRange(0, count)
                        // Bytes are added one at a time: a packet starts with two bytes followed
                        // by its total length (big-endian unsigned, counting the whole packet),
                        // read once its first four bytes are in, and the packet is delivered
                        // exactly when that length is reached. A read may end inside a packet or
                        // hold more than one (replies to both stacks' requests).
                        for (b in chunk) {
                            concatBytes.add(b)
                            if (concatBytes.size == 4) dataLength = ((concatBytes[2].toInt() and 0xFF) shl 8) or (concatBytes[3].toInt() and 0xFF)
                            if (concatBytes.size == dataLength) {
                                callback?.onDataReceived(concatBytes.toByteArray())
                                concatBytes.clear()
                            }
                        }
                    }
                }
                // The end of the stream: the other side has closed the link.
                callback?.onError(ConnectionError.STREAM_CLOSED)
            } catch (e: IOException) {
                e.printStackTrace()
                callback?.onError(ConnectionError.STREAM_CLOSED)
            }
        }

        /**
         * Returns false after reporting STREAM_CLOSED, so send() then skips onWriteDone.
         */
        fun write(byteArray: ByteArray): Boolean {
            return try {
                output!!.write(byteArray)
                // BufferedOutputStream holds small writes until its buffer fills, so flush is
                // needed for the bytes to leave now.
                output!!.flush()
                true
            } catch (e: IOException) {
                e.printStackTrace()
                callback?.onError(ConnectionError.STREAM_CLOSED)
                return false
            }
        }

        fun close() {
            callback = null
            socket.close()
        }
    }
}
