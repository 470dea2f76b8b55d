/*
 * Case-insensitive substring test on a device name, used by checkValidDevice.
 */
package com.elsadex.bluetooth

internal class DeviceNameMatcher(private val name: String) {
    fun containsIgnoreCase(key: String): Boolean {
        return name.contains(key, true)
    }
}
