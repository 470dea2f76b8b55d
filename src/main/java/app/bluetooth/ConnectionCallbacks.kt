/*
 * Receives SocketConnection's write start and finish, its failures and each complete received
 * packet.
 */
package app.bluetooth

interface ConnectionCallbacks {
    fun onWriteStart()
    fun onError(error: ConnectionError)
    fun onDataReceived(byteArray: ByteArray)
    fun onWriteDone()
}
