/*
 * Parses a device response into battery type, color variation and printer CPU type by reading four
 * payload bytes in order, but only when the status is OK; otherwise the fields keep their
 * defaults.
 */
package com.elsadex.bluetooth.data.response.camera

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import com.elsadex.bluetooth.util.PrinterCpuType

import java.io.ByteArrayInputStream
import java.io.DataInputStream

class AdditionalCameraInfoResponse(data: ByteArray) : Response(data) {
    var printerCpuType: PrinterCpuType = PrinterCpuType.UNKNOWN
    var batteryType: Byte = 0
    var colorVariationInformation: Byte = 0

    init {
        if (status == WeldevikServiceStatus.OK) {
            val stream = DataInputStream(ByteArrayInputStream(payload!!))
            // The first payload byte is read only to move the stream past it.
            stream.readByte()
            batteryType = stream.readByte()
            colorVariationInformation = stream.readByte()
            printerCpuType = PrinterCpuType.parse(stream.readByte())
        }
    }
}
