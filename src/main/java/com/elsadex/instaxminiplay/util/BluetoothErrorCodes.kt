/*
 * Holds a Bluetooth request code as an integer value.
 */
package com.elsadex.instaxminiplay.util

enum class BluetoothErrorCodes(val value: Int) {
    BLUETOOTH_REQUEST_CODE(100)
}
