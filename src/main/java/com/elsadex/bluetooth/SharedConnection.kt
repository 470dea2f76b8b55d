package com.elsadex.bluetooth

import app.bluetooth.ConnectionCallbacks
import app.bluetooth.ConnectionError
import app.bluetooth.SocketConnection
import java.util.ArrayDeque

/**
 * Lets a WeldevikService use the app's one SocketConnection beside the client that already listens
 * to it (WeldevikClient): the connection keeps its one reader, each reply goes to the stack whose
 * request it answers (replies come in request order), and a request of this service waits while
 * a reply is still due, so only one request is outstanding at a time.
 */
internal class SharedConnection(
    private val connection: SocketConnection,
    private val client: ConnectionCallbacks,
    private val service: IBTDataServiceCallback
) : ConnectionCallbacks {
    private val owners = ArrayDeque<Boolean>()
    private val waiting = ArrayDeque<ByteArray>()
    private var sending = false

    init {
        connection.setCallback(this)
    }

    fun sendMessage(data: ByteArray) {
        synchronized(this) {
            if (owners.isNotEmpty()) {
                waiting.add(data)
                return
            }
        }
        // The connection's send holds the same lock, so no client request (another thread) comes
        // between and takes this one's mark.
        synchronized(connection) {
            sending = true
            try {
                connection.send(data)
            } finally {
                sending = false
            }
        }
    }

    override fun onWriteStart() {
        synchronized(this) { owners.add(sending) }
        if (sending) service.onStartWrite() else client.onWriteStart()
    }

    override fun onWriteDone() {
        if (sending) service.onEndWrite() else client.onWriteDone()
    }

    override fun onDataReceived(byteArray: ByteArray) {
        if (synchronized(this) { owners.poll() } == true) service.onRead(byteArray) else client.onDataReceived(byteArray)
        synchronized(this) { if (owners.isEmpty()) waiting.poll() else null }?.let { sendMessage(it) }
    }

    override fun onError(error: ConnectionError) {
        synchronized(this) { owners.clear(); waiting.clear() }
        service.onDataServiceError(BTConnectionError.STREAM_CLOSED)
        client.onError(error)
    }
}
