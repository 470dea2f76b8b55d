package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID
import com.elsadex.bluetooth.util.SupportFunctionInfoType

/** Reads one kind of support function information; the payload is its type byte. */
class SupportFunctionInfoRequest(private val type: SupportFunctionInfoType) : Request(SID.SUPPORT_FUNCTION_INFO) {
    override fun toBytes(): ByteArray {
        payload = byteArrayOf(type.value)
        return super.toBytes()
    }
}
