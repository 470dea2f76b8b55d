/*
 * Finds, pairs and connects to Bluetooth devices whose names pass a name filter, and reports each
 * stage to one DeviceListener. Adapter broadcasts come into one receiver, which fills
 * discoveredDevices, runs discovery again until its round count runs out, and starts a connection
 * when the device it is looking for is scanned or finishes bonding. connect either hands a bonded
 * device to the BluetoothConnector or asks for a bond first. The connector's onConnected and
 * onError calls come back here: failures are retried until pairRetriesLeft runs out, and then
 * reportError clears the target. The socket from a successful connection is wrapped in a single
 * SocketConnection, which is reused for later connections.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.weldevik.bluetooth.BluetoothConnector
import app.weldevik.bluetooth.BluetoothEventListener
import app.protocol.log.Log2
import java.lang.reflect.InvocationTargetException

/**
 * matchCn and matchLoose choose which device names matchesFilter accepts.
 */
class BluetoothConnectionService(private val context: Context, private val matchCn: Boolean, private val matchLoose: Boolean = false): BluetoothEventListener {
    private val logTag = "BtcConnectionService,"
    private val maxRetries = 3
    /**
     * Counts discovery rounds. Starting from 3, scan leaves 2 and the FINISHED broadcasts leave 1
     * and then 0, so one scan runs three rounds before onScanFinished.
     */
    private var retriesLeft = maxRetries
    /**
     * Connection attempts left for the current device. Each attempt on a bonded device uses one;
     * success, resetConnection and reportError put it back to maxRetries.
     */
    private var pairRetriesLeft = maxRetries
    private var connection: SocketConnection? = null
    private var listener: DeviceListener? = null
    /**
     * The target of the current connect. The bond handler and onError use it to match and retry.
     */
    private var device: BluetoothDevice? = null
    /**
     * Set only by autoConnect when the device is not paired yet, and matched against scan results.
     */
    private var address: String? = null
    /**
     * Set while a bond request is outstanding. The 15000 ms check in connect reports a timeout
     * only if this is still true.
     */
    private var pairing = false
    private var discovering = false
    /**
     * Set by queueConnect during a connection; the next connect clears it and resets the
     * connection state.
     */
    private var pendingConnect = false
    private var connecting = false
    private var autoConnecting = false
    /**
     * Devices that pass the filter, without duplicates. refreshDevices replaces the contents with
     * the paired devices.
     */
    val discoveredDevices = ArrayList<BluetoothDevice>()
    val isConnecting: Boolean
        get() = connecting
    val isAutoConnecting: Boolean
        get() = autoConnecting

    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    if(adapter.isEnabled) {
                        Log2.instance.info("$logTag Bluetooth state changed: enabled")
                        listener?.onBluetoothEnabled()
                    } else {
                        Log2.instance.info("$logTag Bluetooth state changed: disabled")
                        listener?.onBluetoothDisabled()
                    }
                }
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    discovering = true
                    listener?.onDiscoveryStarted()
                }
                // stopDiscovery sets retriesLeft to 0, so a cancelled discovery ends here. The
                // count is already back to 3 before an unfinished auto-connect search starts a new
                // cycle.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    if (retriesLeft <= 0) {
                        discovering = false
                        // discovery ended
                        retriesLeft = maxRetries
                        listener?.onScanFinished()
                        if (address != null && isAutoConnecting) {
                            scan()
                        }
                    } else {
                        scan()
                    }
                }
                BluetoothDevice.ACTION_FOUND -> {
                    // receiving scanned devices
                    val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                    if (matchesFilter(device)) {
                        if (!discoveredDevices.contains(device)) {
                            discoveredDevices.add(device)
                            listener?.onDiscoveryUpdated()
                        }
                        // Clearing address before cancelling keeps the finish handler from
                        // starting a new scan cycle.
                        if (address != null && address == device.address) {
                            if (isAutoConnecting) {
                                address = null
                                stopDiscovery()
                                connect(device)
                            }
                        }
                    }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    val pairedDevice = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                    when(pairedDevice.bondState) {
                        BluetoothDevice.BOND_BONDED -> { // device paired, try to connect
                            Log2.instance.info("$logTag Bluetooth device bonded: ${pairedDevice.address}")
                            pairing = false
                            // pairing is cleared for any bonded device, but a connection follows
                            // only for the device that connect asked to bond.
                            if (device?.address == pairedDevice.address) {
                                stopDiscovery()
                                connect(pairedDevice)
                            }
                        }
                        BluetoothDevice.BOND_BONDING -> {}
                        BluetoothDevice.BOND_NONE -> {}
                    }
                }
            }
        }
    }

    /**
     * The receiver gets these five actions from construction onward, each registered with its own
     * filter.
     */
    init {
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_FOUND))
        context.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
    }

    /**
     * The connector reports back to this object through onConnected and onError.
     */
    private val connector: BluetoothConnector = BluetoothConnector(context, this)

    override fun onConnecting() {
    }

    /**
     * Clearing device stops later errors from being retried. Reusing the SocketConnection and
     * swapping in the new socket keeps the listener's reference valid.
     */
    override fun onConnected(device: BluetoothDevice, socket: BluetoothSocket) {
        Log2.instance.info("$logTag connected to device : ${device.address}")
        this.address = null
        this.device = null
        pairRetriesLeft = maxRetries
            if (connection == null) {
                connection = (SocketConnection(socket))
            } else {
                connection!!.setSocket(socket)
            }
        connecting = false
        connection?.let { listener?.onConnected(device, it) }
    }

    override fun onError(error: ConnectionError) {
        // With maxRetries 3, connect uses one attempt (2 left) and an error retries (1 left). On
        // the next error the bond is removed, unless auto-connecting, before one more connect.
        // After that an error goes to reportError.
        if (pairRetriesLeft > 0 && device != null) {
            if (pairRetriesLeft == 1 && !autoConnecting) {
                Log2.instance.info("$logTag remove pairing : ${device?.address}")
                val removeBond = Class.forName("android.bluetooth.BluetoothDevice").getMethod("removeBond")
                device?.let { removeBond.invoke(it) as Boolean }
            }
            Log2.instance.info("$logTag retry connection : ${device?.address}")
            device?.let { connect(it) }
        } else {
            reportError(error)
        }
    }

    /**
     * Clears the target and the state and reports the disconnect. The socket is not closed here;
     * disconnect closes it first.
     */
    fun resetConnection() {
        Log2.instance.info("$logTag disconnected")
        connecting = false
        pairRetriesLeft = maxRetries
        address = null
        device = null
        listener?.onDisconnected()
    }

    /**
     * If a discovery is already running, setting the count to 2 makes that running round the first
     * of three, and no new round is started.
     */
    fun scan() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isDiscovering) {
            retriesLeft = maxRetries - 1 // restart
            listener?.onDiscoveryStarted()
        } else {
            retriesLeft -= 1
            BluetoothAdapter.getDefaultAdapter().startDiscovery()
        }
    }

    /**
     * During a connection the request waits for the next connect call; otherwise the listener is
     * asked at once.
     */
    fun queueConnect() {
        if (connecting) {
            pendingConnect = true
        } else {
            listener?.onConnectRequested()
        }
    }

    /**
     * Setting retriesLeft to 0 makes the FINISHED broadcast from the cancel end the cycle and
     * reset the count. With no discovery running, the listener is told directly.
     */
    fun stopDiscovery() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isDiscovering) {
            retriesLeft = 0 // stop
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery()
        } else {
            listener?.onScanFinished()
        }
    }

    /**
     * Turning off autoConnecting first stops the finish handler from scanning again. Closing the
     * socket makes the reader report STREAM_CLOSED.
     */
    fun disconnect() {
        Log2.instance.info("$logTag disconnecting")
        autoConnecting = false
        connection?.close()
        resetConnection()
    }

    /**
     * When the adapter is being turned on, onBluetoothEnabled comes later from the STATE_CHANGED
     * broadcast.
     */
    fun enableBluetooth() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (!adapter.isEnabled) {
            BluetoothAdapter.getDefaultAdapter().enable()
        } else {
            listener?.onBluetoothEnabled()
        }
    }


    /**
     * Returns a new list of the bonded devices that pass matchesFilter.
     */
    fun getPairedDevices(): ArrayList<BluetoothDevice> {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val pairedDevices = adapter.bondedDevices.toList()
        val matching = ArrayList<BluetoothDevice>()
        for (device in pairedDevices) {
            if (matchesFilter(device)) {
                matching.add(device)
            }
        }
        return matching
    }

    fun refreshDevices() {
        discoveredDevices.clear()
        discoveredDevices.addAll(getPairedDevices())
        listener?.onDiscoveryUpdated()
    }

    fun setAutoConnecting(value: Boolean) {
        autoConnecting = value
    }

    fun setListener(callback: DeviceListener) {
        listener = callback
    }

    /**
     * For a bonded device this uses one attempt and hands the device to the connector. For an
     * unbonded device it posts a bond request to the main looper; the connection then follows from
     * the BOND_BONDED broadcast, or after 15000 ms REQUESTED_DEVICE_NOT_PAIRED is reported.
     */
    @Synchronized
    fun connect(device: BluetoothDevice) {
        if (pendingConnect) {
            pendingConnect = false
            connecting = false
            pairRetriesLeft = maxRetries
            listener?.onConnectRequested()
        }

        // May call onScanFinished when no discovery is running.
        stopDiscovery() // stop scanning

        this.device = device // needed for pairing and retry

        if (device.bondState == BluetoothDevice.BOND_BONDED) { // already paired

            pairRetriesLeft -= 1
            connecting = true
            Log2.instance.info("$logTag Connecting to device: ${device.address}")
            connector.connect(device)
        } else {
            pairing = true
            Handler(Looper.getMainLooper()).post {
                // pair device
                Log2.instance.info("$logTag Pairing to device: ${device.address}")
                Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond").invoke(device) as Boolean
                // report the target device as not paired after a while
                Handler(Looper.getMainLooper()).postDelayed({
                    if (pairing) {
                        Log2.instance.info("$logTag Pairing time out: ${device.address}")
                        reportError(ConnectionError.REQUESTED_DEVICE_NOT_PAIRED)
                    }
                }, 15000)
            }
        }
    }

    // Filter device names
    private fun matchesFilter(device: BluetoothDevice): Boolean {
        // A device with a null name never matches. Case is ignored; a name containing both fixed
        // fragments and "CN" passes only when matchLoose or matchCn is true.
        return device.name?.let {
            if (matchLoose) {
                it.contains("weldevik", true) && it.contains("android", true)
            } else {
                if (matchCn) {
                    it.contains("weldevik", true) && it.contains("android", true) && it.contains("cn", true)
                } else {
                    it.contains("weldevik", true) && it.contains("android", true) && !it.contains("cn", true)
                }
            }
        } ?: false
    }

    /**
     * A bonded match connects at once. Otherwise the address is stored and scan cycles repeat
     * until ACTION_FOUND sees it, which needs the device to pass the filter.
     */
    fun autoConnect(address: String) {
        autoConnecting = true
        val pairedDevices = getPairedDevices()
        val device = pairedDevices.firstOrNull{ it.address == address }
        if (device != null) {
            Log2.instance.info("$logTag auto connect connecting: $address")
            connect(device)
        } else {
            Log2.instance.info("$logTag auto connect device not paired: $address")
            this.address = address
            scan()
        }
    }

    /**
     * Removes the bond of every paired device that passes the filter, except the two given
     * addresses. A failure inside removeBond is printed and the loop goes on.
     */
    fun unpairOthers(address: String, otherAddress: String) {
        getPairedDevices().forEach {
            if (it.address != address && it.address != otherAddress && it.bondState == BluetoothDevice.BOND_BONDED) {
                try {
                    Class.forName("android.bluetooth.BluetoothDevice").getMethod("removeBond")
                        .invoke(it) as Boolean
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Resets the target and the attempt count so the next connect starts fresh, then tells the
     * listener.
     */
    private fun reportError(error: ConnectionError) {
        Log2.instance.info("$logTag connection error : $error")
        connecting = false
        pairRetriesLeft = maxRetries
        address = null
        device = null
        listener?.onError(error)
    }
}
