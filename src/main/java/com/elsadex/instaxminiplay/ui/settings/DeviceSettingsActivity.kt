/*
 * Lists the Bluetooth devices held by the shared btcService and lets the user connect to or
 * disconnect one, while showing whether Bluetooth is on. In onCreate the activity registers itself
 * as the service's DeviceListener. The service's discovery, connection and error callbacks then
 * update connectionState and redraw the list, which reads btcService.discoveredDevices directly.
 * Each row decides whether its button connects or disconnects from the button's current label. The
 * connected row is found by matching WeldevikApplication.enabled and the connectedDevice address.
 * After a connection succeeds, initWeldevik runs and its completion stores a camera id in
 * preferences.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bluetooth.ConnectionError
import app.bluetooth.DeviceListener
import app.bluetooth.DualCallback
import app.bluetooth.WeldevikClient
import app.bluetooth.ResultCode
import app.bluetooth.SocketConnection
import app.weldevik.device.WeldevikInfo
import app.protocol.log.Log2
import app.camera.liveview.InfoSession

import com.elsadex.instaxminiLiPlayChina.R
import com.elsadex.instaxminiplay.WeldevikApplication
import com.elsadex.instaxminiplay.analytics.AnalyticsTracker
import com.elsadex.instaxminiplay.event.EventBus
import com.elsadex.instaxminiplay.event.EventDynamicLinkStatus
import com.elsadex.instaxminiplay.ui.BaseActivity
import jp.co.elsadex.imagepickerlibrary.ItemAdapter

class DeviceSettingsActivity : BaseActivity(), DeviceListener {

    /**
     * Describes only the row of selectedDevice. The row of the globally connected device is
     * decided by WeldevikApplication.enabled and connectedDevice instead.
     */
    enum class ConnectionState {
        NOT_CONNECTED, CONNECTING, CONNECTED
    }

    private var deviceAdapter: ItemAdapter<BluetoothDevice>? = null
    private var selectedDevice : BluetoothDevice? = null
    /**
     * Reset to NOT_CONNECTED on disconnect, on error and when Bluetooth is found off in
     * updateConnectionStatus.
     */
    private var connectionState = ConnectionState.NOT_CONNECTED
    private val LOG_TAG = "DeviceSettingsActivity,"
    private val FAIL_TO_CONNECT_TAG = "FAIL_TO_CONNECT"
    /**
     * These lazy lookups are valid only after setContentView in onCreate, so nothing may touch
     * them earlier.
     */
    private val txtConnectedDevice by lazy { findViewById<TextView>(R.id.txtConnectedDevice) }
    private val txtContent by lazy { findViewById<TextView>(R.id.txtContent) }
    private val btnSearch by lazy { findViewById<Button>(R.id.btnSearch) }
    private val btnCancel by lazy { findViewById<Button>(R.id.btnCancel) }
    private val deviceList by lazy { findViewById<RecyclerView>(R.id.deviceList) }
    private val searching_indicator by lazy { findViewById<ProgressBar>(R.id.searching_indicator) }


    private fun startScan() {
        WeldevikApplication.btcService.scan()
    }


    /**
     * Posts to the UI thread so listener callbacks can call it from any thread. It shows
     * connectedDevice.first only while both the enabled flag and the adapter are on, and otherwise
     * shows "- - -".
     */
    private fun updateConnectionStatus() {
        runOnUiThread() {
            txtConnectedDevice.text = (
                if(WeldevikApplication.enabled) {
                    // If Bluetooth was turned off while the enabled flag was still set, the flag
                    // and state are cleared here so the list stops showing a connected row. If
                    // connectedDevice is null, the label gets null text.
                    if(BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        WeldevikApplication.connectedDevice?.let {
                            it.first
                        }
                    } else {
                        WeldevikApplication.enabled = false
                        connectionState = ConnectionState.NOT_CONNECTED
                        deviceAdapter?.notifyDataSetChanged()
                        "- - -"
                    }
                } else "- - -"
            )
            // When Bluetooth is off, txtContent becomes an underlined, clickable prompt that turns
            // Bluetooth on through the click listener set in onCreate. Search is dimmed and
            // disabled because scanning needs the adapter.
            if(!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                val bluetoothOff = getString(R.string.click_here_to_turn_on_bluetooth)
                val spannableName = SpannableString(bluetoothOff)
                spannableName.setSpan(UnderlineSpan(), 0, bluetoothOff.length, 0)
                txtContent.setTextColor(ContextCompat.getColor(this, R.color.textColor))
                txtContent.text = spannableName
                txtContent.isEnabled = true
                btnSearch.isEnabled = false
                btnSearch.alpha = 0.3f
            } else {
                txtContent.text = getString(R.string.bluetooth_on)
                txtContent.setTextColor(ContextCompat.getColor(this, android.R.color.black))
                // Setting a plain string already drops the UnderlineSpan; this also clears an
                // underline paint flag if one was set.
                txtContent.paintFlags = txtContent.paintFlags and  Paint.UNDERLINE_TEXT_FLAG.inv()
                txtContent.isEnabled = false
                btnSearch.isEnabled = true
                btnSearch.alpha = 1f
            }
        }
    }


    /**
     * Scanning restarts as soon as Bluetooth comes on, so the list fills without pressing Search.
     */
    override fun onBluetoothEnabled() {
        updateConnectionStatus()
        startScan()
    }

    override fun onBluetoothDisabled() {
        updateConnectionStatus()
    }

    /**
     * Posts the same false status event as the Cancel button, so leaving by Back and by Cancel
     * look alike to subscribers.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.post(EventDynamicLinkStatus(false))
    }


    companion object {
        fun start(context: Activity){
            // Request code 1002 lets the caller recognise this activity's result in its
            // onActivityResult.
            context.startActivityForResult(Intent(context, DeviceSettingsActivity::class.java),
                1002)
        }
    }


    override fun onScanFinished() {
        runOnUiThread {
            searching_indicator.visibility = View.GONE
        }
    }

    override fun onDiscoveryStarted() {
        runOnUiThread {
            searching_indicator.visibility = View.VISIBLE
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_settings)
        WeldevikApplication.btcService.setListener(this)
        // The adapter wraps the service's own list, so devices the service or this activity add
        // appear after notifyDataSetChanged.
        deviceAdapter = ItemAdapter(WeldevikApplication.btcService.discoveredDevices,
                R.layout.device_unit_cell, object: ItemAdapter.ItemCallback<BluetoothDevice>{
            override fun onBindItem(itemView: View, model: BluetoothDevice,pos:Int) {
                val titleView = itemView.findViewById(R.id.txtTitle) as TextView
                val btnConnect = itemView.findViewById(R.id.btnConnect) as Button
                // Falls back to the MAC address when the device name is null or empty, so every
                // row has a title.
                titleView.text = if(model.name != null && model.name != "") model.name else model.address
                btnConnect.isEnabled = true
                // The connected device is matched by address against connectedDevice.second. This check
                // wins over connectionState, so that row shows Disconnect whatever the state.
                if(WeldevikApplication.enabled && model.address == WeldevikApplication.connectedDevice?.second) {
                    // connected device
                    btnConnect.setText(R.string.disconnect)
                } else if(selectedDevice?.address == model.address) {
                    // The label set here is what the click listener below compares against to
                    // choose between connecting and disconnecting.
                    when(connectionState){
                        ConnectionState.NOT_CONNECTED -> {
                            // default state for not connected
                            btnConnect.setText(R.string.connect)
                        }
                        ConnectionState.CONNECTING -> {
                            // default state for connecting state
                            btnConnect.isEnabled = false
                            btnConnect.setText(R.string.connecting)
                        }
                        ConnectionState.CONNECTED -> {
                            // default state for connected state
                            btnConnect.setText(R.string.disconnect)
                        }
                    }
                } else {
                    // default state for not connected
                    btnConnect.setText(R.string.connect)
                }

                // The listener is reassigned on every bind, so it always captures the model
                // currently shown in this recycled view.
                btnConnect.setOnClickListener {
                    selectedDevice = model
                    // A row showing "connecting" matches neither branch, but its button is
                    // disabled in that state, so it cannot be clicked.
                    if(btnConnect.text == getString(R.string.connect)) {
                        connectionState = ConnectionState.CONNECTING
                        // While the service is still connecting, the request is queued rather than
                        // started. onConnectRequested below then connects selectedDevice, which is
                        // why selectedDevice is set before this check.
                        if(WeldevikApplication.btcService.isConnecting) {
                            Log2.info(LOG_TAG + ", Request for stop connection issued")
                            WeldevikApplication.btcService.queueConnect()
                        } else {
                            Log2.info(LOG_TAG + ", Request for connection started : " + model.address)
                            WeldevikApplication.btcService.connect(model)
                        }
                    } else if(btnConnect.text == getString(R.string.disconnect)) {
                        Log2.info(LOG_TAG + ", Request for disconnection started : " + model.address)
                        WeldevikApplication.btcService.disconnect()
                    }
                    // Redraws so the tapped row immediately shows its disabled "connecting" state.
                    deviceAdapter?.notifyDataSetChanged()
                }

            }

            override fun onItemClick(pos: Int) {
            }

        })

        deviceList.layoutManager = LinearLayoutManager(this)
        deviceList.adapter = deviceAdapter
        updateConnectionStatus()

        // Stops discovery before finishing so scanning does not continue after the screen is gone.
        btnCancel.setOnClickListener {
            EventBus.post(EventDynamicLinkStatus(false))
            WeldevikApplication.btcService.stopDiscovery()
            finish()
        }
        btnSearch.setOnClickListener {
            Log2.info(LOG_TAG + ", search button clicked")
            updateConnectionStatus()
            // Passes the last saved device address and the selected address, each replaced by an
            // empty string when absent.
            WeldevikApplication.btcService.unpairOthers(preferences.getLastDevice()?.second ?: "", selectedDevice?.address ?: "")
            WeldevikApplication.btcService.refreshDevices()
            startScan()
        }
        txtContent.setOnClickListener {
            WeldevikApplication.btcService.enableBluetooth()
        }

        // The list is filled only while the adapter is on, because scanning fails without it.
        if(BluetoothAdapter.getDefaultAdapter().isEnabled) {
            startScan()
            // A connected device may not come up in discovery, so the paired device whose address
            // matches connectedDevice is added; break stops after the first match.
            if(WeldevikApplication.enabled) {
                for (device in WeldevikApplication.btcService.getPairedDevices()) {
                    if (device.address == WeldevikApplication.connectedDevice?.second && !WeldevikApplication.btcService.discoveredDevices.contains(device)) {
                        WeldevikApplication.btcService.discoveredDevices.add(device)
                        deviceAdapter?.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The label is cleared directly instead of through updateConnectionStatus, so "- - -" shows
     * even if the global flags are not yet reset.
     */
    override fun onDisconnected(){
        super.onDisconnected()
        runOnUiThread {
            Log2.info(LOG_TAG + ", onDisconnected :  " + txtConnectedDevice.text)
            txtConnectedDevice.text = "- - -"
            connectionState = ConnectionState.NOT_CONNECTED
            deviceAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Completes a request queued by queueConnect in the click listener, using whichever device was
     * tapped last; does nothing if none was tapped.
     */
    override fun onConnectRequested() {
        super.onConnectRequested()
        selectedDevice?.let {
            Log2.info(LOG_TAG + ", Request for connection started : " + selectedDevice?.address)
            WeldevikApplication.btcService.connect(it)
        }
    }

    /**
     * Redraws the rows from the service's list after each discovery change.
     */
    override fun onDiscoveryUpdated() {
        deviceAdapter?.notifyDataSetChanged()
    }

    /**
     * The device is added to the list if absent so its row can show Disconnect even when it was
     * not discovered in this scan.
     */
    override fun onConnected(device: BluetoothDevice, dataService: SocketConnection){
        super.onConnected(device, dataService)
        Log2.info(LOG_TAG + ", onConnected : " + device.address)
        runOnUiThread {
            connectionState = ConnectionState.CONNECTED
            if (!WeldevikApplication.btcService.discoveredDevices.contains(device))
                WeldevikApplication.btcService.discoveredDevices.add(device)
            deviceAdapter?.notifyDataSetChanged()
            updateConnectionStatus()
        }
        // Device info is requested after connecting; only onCompleted acts, the other callbacks
        // are empty.
        WeldevikClient.getInstance().initWeldevik(object : DualCallback<WeldevikInfo, InfoSession> {
            override fun onObjectReceived(model: WeldevikInfo) {}

            override fun onTaskStarted(task: InfoSession) {}


            override fun onCompleted(status: ResultCode, response: com.elsadex.bluetooth.util.ResultCode?) {

                // Stored as "serial-manufacturer", for example "123-ABC". A null weldevikInfo
                // interpolates as the text "null".
                preferences.setCameraId("${WeldevikClient.getInstance().weldevikInfo?.serialNumber}-${WeldevikClient.getInstance().weldevikInfo?.manufacturer}")

                Log2.info(LOG_TAG + ", initWeldevik completed : $status , $response")
            }

            override fun onProcessingErrorOccured() {}


        })
    }

    /**
     * Both branches end by resetting the state and redrawing, so the tapped row returns to
     * Connect.
     */
    override fun onError(error: ConnectionError){
        Log2.info(LOG_TAG + ", onError :  " + error)
        runOnUiThread {
            // An unpaired device gets a toast and a fresh scan. Every other error is logged to
            // analytics as status 1010 and shown in a dialog whose message ends in "(1010)".
            if(error == ConnectionError.REQUESTED_DEVICE_NOT_PAIRED) {
                Toast.makeText(this, R.string.pairing_failed, Toast.LENGTH_LONG).show()
                WeldevikApplication.btcService.scan()
            } else {
                AnalyticsTracker.logErrorStatus(1010, FAIL_TO_CONNECT_TAG)
                buildDialog {
                    it.setTitle(R.string.app_name)
                    it.setMessage(getString(R.string.device_connection_failed) + "(1010)")
                    negativeButton(it)
                }.show()
            }
            connectionState = ConnectionState.NOT_CONNECTED
            deviceAdapter?.notifyDataSetChanged()
        }
    }

}
