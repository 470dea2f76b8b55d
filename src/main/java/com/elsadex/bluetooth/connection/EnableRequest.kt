/*
 * Turns the Bluetooth adapter on or off and reports the result through IEnableRequestListner. It
 * pairs a one-second blocking wait with an ACTION_STATE_CHANGED receiver. The receiver is
 * registered in the constructor, so each instance needs a matching unregisterReceiver.
 * requestEnable marks a pending request: whichever path first sees the adapter on clears it and
 * reports onEnabled.
 */
package com.elsadex.bluetooth.connection

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class EnableRequest(var context: Context, var eventListener: IEnableRequestListner) : BaseRequest() {
    /**
     * True while a request is pending; cleared once its outcome is reported.
     */
    private var requestEnable: Boolean = false
    private val enableReceiver: BroadcastReceiver

    init {
        enableReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any state change seen while the adapter is not enabled reports onDisabled, so
                // listeners can get it more than once during one switch.
                if(intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                    if(requestEnable) {
                        if(BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            requestEnable = false
                            eventListener.onEnabled()
                            return
                        }
                    }

                    if(!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        eventListener.onDisabled()
                    }
                }
            }
        }

        registerReceiver()
    }

    fun disableBluetooth() {
        if(BluetoothAdapter.getDefaultAdapter().isEnabled) {
            requestEnable = true
            BluetoothAdapter.getDefaultAdapter().disable()
            // Blocks the calling thread for one second, then reads the adapter state directly.
            Thread.sleep(1000)
            // Reports whichever state the adapter is in after the wait and clears the flag; the
            // receiver may already have reported onDisabled for the same change.
            if(requestEnable) {
                requestEnable = false
                if(BluetoothAdapter.getDefaultAdapter().isEnabled) {
                    eventListener.onEnabled()
                } else {
                    eventListener.onDisabled()
                }
            }
        } else {
            eventListener.onDisabled()
        }
    }

    fun enableBluetooth() {
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            requestEnable = true
            BluetoothAdapter.getDefaultAdapter().enable()

            // An adapter still off after the second is reported as disabled, and the request
            // stays pending, so the broadcast reports onEnabled once it turns on.
            Thread.sleep(1000)
            if(requestEnable) {
                if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
                    requestEnable = false
                    eventListener.onEnabled()
                } else {
                    eventListener.onDisabled()
                }
            }
        } else {
            // Already on, so onEnabled is reported at once and requestEnable stays untouched.
            eventListener.onEnabled()
        }
    }

    override fun registerReceiver() {
        context.registerReceiver(enableReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun unregisterReceiver() {
        context.unregisterReceiver(enableReceiver)
    }
}
