/*
 * Names the failures reported through onDataServiceError.
 */
package com.elsadex.bluetooth

enum class BTConnectionError {
    NO_PAIRED_DEVICES,
    REQUESTED_DEVICE_NOT_PAIRED,
    SOCKET_CONNECT_FAILED,
    STREAM_CLOSED,
    SOCKET_NOT_CONNECTED
}
