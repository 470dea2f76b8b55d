/*
 * Drives a Bluetooth connection to a device chosen by address. connect stores the address and asks
 * EnableRequest to turn Bluetooth on. When the enable listener reports back through onEnabled, the
 * address is looked up among bonded devices, and a match is handed to ConnectionRequest.
 * onConnected then creates or reuses one BTDataService for the socket and passes it to the
 * registered callback. Every event reaches the callback only when one is set, so
 * setBtcConnectionCallback must be called before connect for any result to be seen.
 */
package com.elsadex.bluetooth.old

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent

import com.elsadex.bluetooth.BTConnectionError
import com.elsadex.bluetooth.BTDataService
import com.elsadex.bluetooth.connection.ConnectionRequest
import com.elsadex.bluetooth.connection.EnableRequest
import com.elsadex.bluetooth.connection.IConnectionRequestListener
import com.elsadex.bluetooth.connection.IEnableRequestListner

/**
 * @suppress
 */
class BTConnectionService(context: Context) : IEnableRequestListner, IConnectionRequestListener {

  /**
   * Set by connect and compared against bonded device addresses in onEnabled. A null value matches
   * no device, which leads to the device-selection path.
   */
  private var deviceAddressToConnect: String? = null
  private var enableRequest: EnableRequest
  private var connectionRequest: ConnectionRequest
  private var callback: IBTConnectionCallback? = null
  /**
   * Created on the first connection and reused afterwards. disConnect closes it but keeps the
   * reference, so a later onConnected swaps in the new socket instead of building a new service.
   */
  private var dataService: BTDataService? = null

  init {
    this.enableRequest = EnableRequest(context, this@BTConnectionService)
    this.connectionRequest = ConnectionRequest(context, this@BTConnectionService)
  }

  @Throws(InterruptedException::class)
  fun connect(deviceAddress: String?) {
    deviceAddressToConnect = deviceAddress
    turnOn()
  }

  /**
   * The callback hears onDisconnected whether or not a data service ever existed.
   */
  fun disConnect() {
    val dataService = this.dataService
    if (dataService != null) {
      dataService.close()
      if (callback != null) {
        callback!!.onDisconnected()
      }
    } else {
      if (callback != null) {
        callback!!.onDisconnected()
      }
    }
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // 140 is the request code used by showBluetoothSettings, so returning from the settings screen
    // retries the device lookup whatever resultCode is.
    if (requestCode == 140) {
      onEnabled()
    }
  }

  override fun onConnected(device: BluetoothDevice, socket: BluetoothSocket) {
    val dataService = this.dataService
    if (dataService == null) {
      this.dataService = BTDataService(socket)
    } else {
      dataService.setBluetoothSocket(socket)
    }
    // Re-read after the assignment because the local captured above is still null on the first
    // connection.
    val connectedService = this.dataService
    if (connectedService != null) {
      if (callback != null) {
        callback!!.onConnected(device, connectedService)
      }
    }
  }

  override fun onConnecting() {
    if (callback != null) {
      callback!!.onConnecting()
    }
  }

  override fun onConnectionError(error: BTConnectionError) {
    if (callback != null) {
      callback!!.onConnectionError(error)
    }
  }

  /**
   * Bluetooth being switched off is reported to the callback as a disconnect.
   */
  override fun onDisabled() {
    if (callback != null) {
      callback!!.onDisconnected()
    }
  }

  override fun onDisconnected() {
    if (callback != null) {
      callback!!.onDisconnected()
    }
  }

  override fun onEnabled() {
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    val pairedDevices = bluetoothAdapter.bondedDevices
    var device: BluetoothDevice? = null
    // Example: with two bonded devices and no address match, the callback gets both in a list to
    // choose from. With none bonded, it gets NO_PAIRED_DEVICES instead.
    if (pairedDevices.size > 0) {
      for (d in pairedDevices) {
        if (d.address != null && d.address == deviceAddressToConnect) {
          device = d
          break
        }
      }
      if (device != null) {
        connectToSelectedDevice(device)
      } else {
        if (callback != null) {
          callback!!.selectOneDevice(ArrayList(pairedDevices))
        }
      }
    } else {
      if (callback != null) {
        callback!!.onConnectionError(BTConnectionError.NO_PAIRED_DEVICES)
      }
    }
  }

  fun setBtcConnectionCallback(callback: IBTConnectionCallback) {
    this.callback = callback
  }

  @Throws(InterruptedException::class)
  fun ternOff() {
    enableRequest.disableBluetooth()
  }

  fun startScanning() {

  }

  fun stopScanning() {

  }

  private fun connectToSelectedDevice(device: BluetoothDevice) {
    // Only devices in the bonded state are passed to ConnectionRequest. Any other state is
    // reported as REQUESTED_DEVICE_NOT_PAIRED.
    if (device.bondState == BluetoothDevice.BOND_BONDED) {
      connectionRequest.connect(device)
    } else {
      if (callback != null) {
        callback!!.onConnectionError(BTConnectionError.REQUESTED_DEVICE_NOT_PAIRED)
      }
    }

  }

  @Throws(InterruptedException::class)
  private fun turnOn() {
    enableRequest.enableBluetooth()
  }

  /**
   * Opens the system Bluetooth settings with request code 140. The host Activity must forward its
   * result to onActivityResult for onEnabled to run afterwards.
   */
  fun showBluetoothSettings(activity: Activity) {
    val intent = Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
    activity.startActivityForResult(intent, 140)
  }
}
