/*
 * Common shape for requests that hold a receiver registration and release it.
 */
package com.elsadex.bluetooth.connection

abstract class BaseRequest {
    abstract fun registerReceiver()
    abstract fun unregisterReceiver()
}
