/*
 * Builds a request whose payload is exactly one byte, the value of the chosen info type.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.AdditionalPrinterInfoType
import com.elsadex.bluetooth.util.SID

class AdditionalPrinterInfoRequest(val type: AdditionalPrinterInfoType) : Request(SID.ADDITIONAL_PRINTER_INFO) {

    override fun toBytes(): ByteArray {
        val payloadBytes: MutableList<Byte> = ArrayList()
        payloadBytes.add(type.value)
        // The payload is set before super.toBytes() so the base call sees it.
        this.payload = payloadBytes.toByteArray()

        return super.toBytes()
    }

}
