/*
 * Failure kinds passed to DeviceListener.onError and ConnectionCallbacks.onError.
 */
package app.bluetooth

enum class ConnectionError {
    NO_PAIRED_DEVICES,
    REQUESTED_DEVICE_NOT_PAIRED,
    SOCKET_CONNECT_FAILED,
    STREAM_CLOSED,
    SOCKET_NOT_CONNECTED,
}
