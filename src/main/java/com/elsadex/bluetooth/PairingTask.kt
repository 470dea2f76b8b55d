/*
 * Runs on the main looper and starts bonding with the device by invoking createBond through
 * reflection. It then schedules a PairingTimeoutTask 15 seconds later to check whether the bond
 * was made.
 */
package com.elsadex.bluetooth

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper

import com.elsadex.bluetooth.util.logger.BTLog

internal class PairingTask(val service: BtcConnectionService, val device: BluetoothDevice) :
    Runnable {
    override fun run() {
        BTLog.i("${service.TAG} Pairing to device: ${device.address}")
        val btClass: Class<*> = Class.forName("android.bluetooth.BluetoothDevice")
        val btMethod = btClass.getMethod("createBond")
        val rt = btMethod.invoke(device) as Boolean
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(PairingTimeoutTask(this), 15000)
    }
}
