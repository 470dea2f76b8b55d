package app.weldevik.bluetooth

import java.util.UUID

/**
 * The only UUID used for the RFCOMM connections made by BluetoothConnector.
 */
object BluetoothUuids {
    // Standard SPP (Serial Port Profile) UUID for Classic Bluetooth
    val sppUuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
}
