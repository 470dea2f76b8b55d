/*
 * Builds a support-function-info request whose payload is the one-byte InfoType code.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.InfoType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request

class SupportFunctionInfoCommand(private val type: InfoType) : Request(ResponseType.SUPPORT_FUNCTION_INFO) {
    override fun toBytes(): ByteArray {
        val byteList = ArrayList<Byte>()
        // Only the low 8 bits of the code survive toByte.
        byteList.add(type.code.toByte())
        payload = byteList.toByteArray()

        return super.toBytes()
    }
}
