/*
 * Runs 15 seconds after pairing starts and acts only if the service is still bonding. If the
 * device is bonded, it connects; otherwise it reports REQUESTED_DEVICE_NOT_PAIRED.
 */
package com.elsadex.bluetooth

import android.bluetooth.BluetoothDevice

import com.elsadex.bluetooth.util.logger.BTLog

internal class PairingTimeoutTask(private val task: PairingTask) : Runnable {
    override fun run() {
        if (task.service.isBonding) {
            BTLog.i("${task.service.TAG} Pairing time out: ${task.device.address}")
            if (task.device.bondState == BluetoothDevice.BOND_BONDED) {
                task.service.isBonding = false
                task.service.connect(task.device)
            } else {
                task.service.throwError(BTConnectionError.REQUESTED_DEVICE_NOT_PAIRED)
            }
        }
    }
}
