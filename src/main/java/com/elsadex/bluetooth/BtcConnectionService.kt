/*
 * Wraps the default Bluetooth adapter to discover, filter, pair and connect to devices of one
 * DeviceType, and reports each step to an IBtcConnectionServiceListener. One BroadcastReceiver,
 * registered in init, drives discovery: each found device that passes checkValidDevice goes into
 * devices, and discovery restarts until scanRetryCount runs out. A found or newly bonded target is
 * handed to connect. For a bonded device, connect asks ConnectionRequest for a socket; otherwise
 * it posts a PairingTask, whose PairingTimeoutTask either calls connect again or calls throwError.
 * ConnectionRequest answers through onConnected, onConnectionError and onDisconnected, and errors
 * retry through connect until connectRetry runs out.
 */
package com.elsadex.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

import com.elsadex.bluetooth.connection.ConnectionRequest
import com.elsadex.bluetooth.connection.IConnectionRequestListener
import com.elsadex.bluetooth.util.logger.BTLog

import java.lang.reflect.InvocationTargetException

/**
 * Bluetooth connection service for connection management and device discovery.
 * @property context The Android Context.
 * @property deviceType Value of DeviceType to scan specific devices.
 */
class BtcConnectionService(val context: Context, val deviceType: DeviceType) :
    IConnectionRequestListener {

    /**
     * Stays null until setBtcConnectionServiceCallback is called, and every report uses a safe
     * call, so events that happen before then are dropped.
     */
    private var callback: IBtcConnectionServiceListener? = null
    /**
     * Internal so that PairingTask and PairingTimeoutTask can use the same log prefix.
     */
    internal val TAG = "BtcConnectionService,"
    /**
     * Set when connect starts pairing. It is cleared by the BOND_BONDED broadcast or by
     * PairingTimeoutTask, and that task acts only while it is still true.
     */
    internal var isBonding = false
    /**
     * Created on the first onConnected and kept afterwards; later connections only give it the new
     * socket.
     */
    private var dataService: BTDataService? = null
    /**
     * Device of the current attempt. The bond-state receiver reads it to continue after pairing,
     * and onConnectionError reads it to retry. It is cleared on success, on disconnect and on
     * error.
     */
    private var deviceToConnect: BluetoothDevice? = null
    /**
     * Address that autoConnect is still waiting to discover; an ACTION_FOUND whose address matches
     * it starts the connection.
     */
    private var deviceAddressToAcoonect: String? = null
    private val DEFAULT_RETRY_COUNT = 3
    /**
     * Discovery runs left in one scan cycle. From 3, startScanning makes it 2, and each
     * DISCOVERY_FINISHED restarts discovery at 2 and again at 1. The finish at 0 ends the cycle,
     * so the cycle makes three runs in all.
     */
    private var scanRetryCount = DEFAULT_RETRY_COUNT
    /**
     * Lowered once for each connection request on a bonded device. With the default 3, attempts
     * leave 2, 1 and 0, and the error after the attempt that reached 0 goes to throwError.
     */
    private var connectRetry = DEFAULT_RETRY_COUNT
    private var isScannig = false

    /**
     * Value of whether the auto connection is processed or not.
     *
     *If the auto connection is enabled, BtcConnectionService starts connection when a target address device is decided or discovered.
     *
     * (default value: false).
     */
    var isAutoConnectionEnabled = false

    /**
     * Value of whether the connection is running or not.
     *
     * Usually it will be set to false by BtcConnectionService automatically when onConnected or onDisconnected calls.
     * So in ordinary cases, users do not need to manage the value. (default value: false).
     */
    var isConnecting = false
    /**
     * Also cleared by throwError and onConnected, so an old cancel cannot skip a later connect.
     */
    private var isCancelled = false
    private val btcReceiver: BroadcastReceiver

    /**
     * The list of discovered devices.
     *
     * BtcConnectionService stores the list of discovered devices. The devices infomation can be updated by scanning.
     * You can also reset the list to the paired devices by clearDevices() call.
     */
    var devices = ArrayList<BluetoothDevice>()

    /**
     * Built with this service as its listener, so its results come back through the
     * IConnectionRequestListener overrides below.
     */
    private val connectionRequest: ConnectionRequest

    init {
        // This filter covers only state changes; the other four actions are registered below, each
        // with its own filter, on the same receiver.
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        btcReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                BTLog.i("$TAG BroadcastReceiver action: ${intent?.action}")
                when (intent?.action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // Enabled or disabled is decided by the adapter's isEnabled at the moment
                        // the broadcast arrives, not by the intent's state extra.
                        val adapter = BluetoothAdapter.getDefaultAdapter()
                        if (adapter.isEnabled) {
                            BTLog.i("$TAG Bluetooth state changed: enabled")
                            callback?.onEnabled()
                        } else {
                            BTLog.i("$TAG Bluetooth state changed: disabled")
                            callback?.onDisabled()
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        isScannig = true
                        callback?.onScanningStarted()
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        // At zero the cycle ends and the counter goes back to the default. If an
                        // auto-connect address is still undiscovered, a new cycle of three runs
                        // begins.
                        if (scanRetryCount <= 0) {
                            isScannig = false
                            scanRetryCount = DEFAULT_RETRY_COUNT
                            callback?.onScanningStopped()
                            if (deviceAddressToAcoonect != null && isAutoConnectionEnabled)
                                startScanning()
                        } else {
                            startScanning()
                        }
                    }
                    BluetoothDevice.ACTION_FOUND -> {
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        // Only devices that match the DeviceType filter are listed or matched
                        // against the auto-connect target.
                        if (checkValidDevice(device)) {
                            // BluetoothDevice equality compares addresses, so a device found again
                            // in a later run is not added twice and does not notify the listener
                            // again.
                            if (!devices.contains(device)) {
                                devices.add(device)
                                callback?.onDevicesListUpdated()
                            }
                            // The address is cleared first, so later ACTION_FOUND broadcasts for
                            // the same device cannot start a second connect.
                            if (deviceAddressToAcoonect != null && deviceAddressToAcoonect == device.address && isAutoConnectionEnabled) {
                                deviceAddressToAcoonect = null
                                stopScanning()
                                connect(device)
                            }
                        }
                    }
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        BTLog.i("$TAG Bluetooth device bond state changed: ${device.bondState}, ${device.address}")
                        // Other bond states are ignored here. A bond that never completes leaves
                        // isBonding true, and PairingTimeoutTask then reports it.
                        if (device.bondState == BluetoothDevice.BOND_BONDED) {
                            isBonding = false
                            val d = deviceToConnect
                            // Continues only when the newly bonded device is the one that connect
                            // sent to pairing.
                            if (d != null && d.address.equals(device.address)) {
                                stopScanning()
                                connect(device)
                            }
                        }
                    }
                }
            }
        }
        context.registerReceiver(btcReceiver, filter)
        context.registerReceiver(btcReceiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        context.registerReceiver(btcReceiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        context.registerReceiver(btcReceiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        context.registerReceiver(btcReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        connectionRequest = ConnectionRequest(context, this)
    }

    /**
     * Rejects devices with no name. DeviceType.NONE accepts any named device. Every other type
     * first needs both shared markers, case-insensitive, and then the markers of its own type.
     */
    private fun checkValidDevice(device: BluetoothDevice): Boolean {
        val name = device.name
        if (name != null) {
            if (deviceType != DeviceType.NONE) {
                val dnm = DeviceNameMatcher(name)
                if (dnm.containsIgnoreCase("weldevik") && dnm.containsIgnoreCase("android")) {
                    when (deviceType) {
                        DeviceType.BOD -> {
                            if (dnm.containsIgnoreCase("weldevik-1")
                                || dnm.containsIgnoreCase("weldevik-0")
                            ) {
                                return true
                            }
                        }
                        DeviceType.WIDE -> {
                            return dnm.containsIgnoreCase("weldevik-2")
                        }
                        DeviceType.BO19 -> {
                            return dnm.containsIgnoreCase("weldevik-3")
                        }
                        DeviceType.BO23 -> {
                            return dnm.containsIgnoreCase("weldevik-4")
                        }
                        DeviceType.BOD_AND_BO23 -> {
                            if (dnm.containsIgnoreCase("weldevik-1")
                                || dnm.containsIgnoreCase("weldevik-0")
                                || dnm.containsIgnoreCase("weldevik-4")
                            ) {
                                return true
                            }
                        }
                        DeviceType.DM1_GLOBAL -> {
                            // DM1_GLOBAL rejects any name that contains "cn", even one with an
                            // accepted model marker. DM1_CHINA below needs only "cn" on top of the
                            // shared markers.
                            if (!dnm.containsIgnoreCase("cn")) {
                                if (dnm.containsIgnoreCase("weldevik-0")
                                    || dnm.containsIgnoreCase("weldevik-8")
                                ) {
                                    return true
                                }
                            }
                        }
                        DeviceType.DM1_CHINA -> {
                            return dnm.containsIgnoreCase("cn")
                        }
                        else -> {
                            // Any other DeviceType accepts every name that has both shared
                            // markers.
                            return true
                        }
                    }
                }
                // Reached when a shared marker is missing, or when a BOD, BOD_AND_BO23 or
                // DM1_GLOBAL name lacks its own markers.
                return false
            }
            return true
        }
        return false
    }

    /**
     * Resets all attempt state so that the next connect or autoConnect starts with the full retry
     * count. isAutoConnectionEnabled is left as it is. PairingTimeoutTask also calls this.
     */
    internal fun throwError(error: BTConnectionError) {
        BTLog.i("$TAG connection error : $error")
        isConnecting = false
        isCancelled = false
        connectRetry = DEFAULT_RETRY_COUNT
        deviceAddressToAcoonect = null
        deviceToConnect = null
        callback?.onError(error)
    }

    /**
     * Automatically connects to the device with the specified address.
     *
     * If the device is not paired yet, BtcConnectionService starts scanning for it.
     * @param address The target address for the auto connection.
     */
    fun autoConnect(address: String) {
        // Set before the lookup, so the receiver and the retry logic in onConnectionError already
        // see auto mode.
        isAutoConnectionEnabled = true
        // Only bonded devices that pass the DeviceType filter are searched.
        var device = bondedDevices.firstOrNull { v -> v.address == address }
        if (device != null) {
            BTLog.i("$TAG auto connect connecting: $address")
            connect(device)
        } else {
            BTLog.i("$TAG auto connect device not paired: $address")
            // The receiver connects once discovery reports a device with this address.
            deviceAddressToAcoonect = address
            startScanning()
        }
    }

    /**
     * Replaces the discovered list with the filtered bonded devices, dropping any unpaired device
     * found earlier.
     */
    fun clearDevices() {
        devices.clear()
        devices.addAll(bondedDevices)
        callback?.onDevicesListUpdated()
    }

    /**
     * Connects to the device.
     *
     * @param device The target device for the connection.
     */
    @Synchronized
    fun connect(device: BluetoothDevice) {
        // A cancel requested by stopConnecting() is acted on here, at the next connect call such
        // as a retry. It resets the retry counter, reports onCancelled and skips the attempt.
        if (isCancelled) {
            isCancelled = false
            isConnecting = false
            connectRetry = DEFAULT_RETRY_COUNT
            callback?.onCancelled()
            return
        }
        // Also sets scanRetryCount to 0 while discovering, so the following DISCOVERY_FINISHED
        // ends the cycle instead of restarting discovery.
        stopScanning()
        deviceToConnect = device
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            // Only bonded attempts use up a retry; a trip through pairing does not.
            connectRetry--
            isConnecting = true
            BTLog.i("$TAG Connecting to device: ${device.address}")
            connectionRequest.connect(device)
        } else {
            // createBond runs from the main looper through PairingTask. The result arrives either
            // as the bond-state broadcast or through the 15-second PairingTimeoutTask.
            isBonding = true
            val handler = Handler(Looper.getMainLooper())
            handler.post(PairingTask(this, device))
        }
    }

    /**
     * Disable the Bluetooth adapter.
     */
    fun disable() {
        // When the adapter is already off, the listener is told at once; otherwise the
        // ACTION_STATE_CHANGED broadcast reports the change.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isEnabled) {
            BluetoothAdapter.getDefaultAdapter().disable()
        } else {
            callback?.onDisabled()
        }
    }

    /**
     * Disconnects from the current connected device.
     */
    fun disconnect() {
        BTLog.i("$TAG disconnecting")
        isAutoConnectionEnabled = false
        // Both branches reset state through onDisconnected, whether or not a socket was ever
        // opened. Auto mode is turned off first, so a finishing discovery does not start a new
        // cycle.
        if (dataService != null) {
            dataService?.close()
            onDisconnected()
        } else {
            onDisconnected()
        }
    }

    /**
     * Enable the Bluetooth adapter.
     */
    fun enable() {
        // When the adapter is already on, the listener is told at once; otherwise the state
        // broadcast reports it.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (!adapter.isEnabled) {
            BluetoothAdapter.getDefaultAdapter().enable()
        } else {
            callback?.onEnabled()
        }
    }

    /**
     * The list of paired devices.
     */
    val bondedDevices: ArrayList<BluetoothDevice>
        get() {
            // Rebuilt on every read from the adapter's current bonds, filtered by
            // checkValidDevice.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val bondedList = adapter.bondedDevices.toList()
            val l = ArrayList<BluetoothDevice>()
            bondedList.forEach { d ->
                if (checkValidDevice(d))
                    l.add(d)
            }
            return l
        }

    override fun onConnected(device: BluetoothDevice, socket: BluetoothSocket) {
        BTLog.i("$TAG connected to device : ${device.address}")
        deviceAddressToAcoonect = null
        deviceToConnect = null
        connectRetry = DEFAULT_RETRY_COUNT
        if (dataService == null) {
            dataService = BTDataService(socket)
        } else {
            dataService?.setBluetoothSocket(socket)
        }
        isConnecting = false
        isCancelled = false
        // The listener gets the one shared BTDataService, which now holds the socket from this
        // connection.
        dataService?.let { dataService ->
            callback?.onConnected(device, dataService)
        }
    }

    override fun onConnecting() {
    }

    override fun onConnectionError(error: BTConnectionError) {
        // Retries go back through connect, so a pending cancel still takes effect. When only one
        // attempt is left and auto mode is off, the bond is removed by reflection first. If the
        // device then no longer reports BOND_BONDED, connect sends it to pairing again.
        if (connectRetry > 0 && deviceToConnect != null) {
            if (connectRetry == 1 && !isAutoConnectionEnabled) {
                BTLog.i("$TAG remove pairing : ${deviceToConnect?.address}")
                val btClass: Class<*> = Class.forName("android.bluetooth.BluetoothDevice")
                val btMethod = btClass.getMethod("removeBond")
                if (deviceToConnect != null) {
                    val rt = btMethod.invoke(deviceToConnect) as Boolean
                }
            }
            BTLog.i("$TAG retry connection : ${deviceToConnect?.address}")
            deviceToConnect?.let { connect(it) }
        } else {
            // Retries are used up or no target is left, so the state is reset and the error is
            // passed on.
            throwError(error)
        }
    }

    /**
     * Resets the attempt state and the retry counter but leaves isCancelled and dataService as
     * they are.
     */
    override fun onDisconnected() {
        BTLog.i("$TAG disconnected")
        isConnecting = false
        connectRetry = DEFAULT_RETRY_COUNT
        deviceAddressToAcoonect = null
        deviceToConnect = null
        callback?.onDisconnected()
    }

    /**
     * Removes pairings except for provided addresses.
     *
     * @param address1 The address of the first device to remain.
     * @param address2 The address of the second device to remain.
     */
    fun removePairingExcept(address1: String?, address2: String?) {
        // Only filtered bonded devices are checked. A null argument matches no address, so it
        // protects nothing. Each bond is removed through the reflected removeBond.
        bondedDevices.forEach { device ->
            if (device.address != address1 && device.address != address2 && device.bondState == BluetoothDevice.BOND_BONDED) {
                try {
                    val btClass: Class<*> = Class.forName("android.bluetooth.BluetoothDevice")
                    val btMethod = btClass.getMethod("removeBond")
                    val rt = btMethod.invoke(device) as Boolean
                } catch (ex: InvocationTargetException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Set the callback for the BtcConnectionService.
     */
    fun setBtcConnectionServiceCallback(callback: IBtcConnectionServiceListener) {
        this.callback = callback
    }

    /**
     * Start the discovery of the device.
     */
    fun startScanning() {
        // Joining a discovery that is already running sets the counter to 2. That run plus two
        // restarts keeps the cycle at three runs.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isDiscovering) {
            scanRetryCount = DEFAULT_RETRY_COUNT - 1
            callback?.onScanningStarted()
        } else {
            scanRetryCount--
            val rt = BluetoothAdapter.getDefaultAdapter().startDiscovery()
            print(rt)
            BluetoothAdapter.getDefaultAdapter().startDiscovery()
        }
    }

    /**
     * Stop progressing connectiom.
     */
    fun stopConnecting() {
        // When nothing is in progress, the listener is told at once. Otherwise the running request
        // goes on, and if it succeeds, onConnected clears the flag.
        if (isConnecting) {
            isCancelled = true
        } else {
            callback?.onCancelled()
        }
    }

    /**
     * Stop the discovery of the device.
     */
    fun stopScanning() {
        // While discovering, the counter is set to 0 so that DISCOVERY_FINISHED ends the cycle and
        // reports onScanningStopped; otherwise the report happens here.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isDiscovering) {
            scanRetryCount = 0
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        } else {
            isScannig = false
            callback?.onScanningStopped()
        }
    }
}
