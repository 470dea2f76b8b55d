/*
 * Encodes an LED and vibration setting as a four-byte payload: the LED flag, the vibration byte,
 * then two zero bytes.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID

class ArLedVibrationSetRequest(
    val turnOnLed: Boolean,
    val vibrationFreequency: Byte
) : Request(SID.AR_LED_VIBRARTION_SETTING) {

    override fun toBytes(): ByteArray {
        val payloadBytes: MutableList<Byte> = ArrayList()
        // true becomes 1 and false becomes 0.
        payloadBytes.add(if(turnOnLed) {0b1} else {0b0}) // LED on/off
        payloadBytes.add(vibrationFreequency) // vibration frequency
        payloadBytes.add(0b0) // always zero
        payloadBytes.add(0b0) // always zero
        // The payload is rebuilt on every call before the base serialization runs.
        payload = payloadBytes.toByteArray()

        return super.toBytes()
    }

}
