package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.IndetifyInformationType
import com.elsadex.bluetooth.util.SID

/** Reads one identification string; the payload is its type byte. */
class IndetifyInformationRequest(private val type: IndetifyInformationType) : Request(SID.IDENTIFY_INFORMATION) {
    override fun toBytes(): ByteArray {
        payload = byteArrayOf(type.value)
        return super.toBytes()
    }
}
