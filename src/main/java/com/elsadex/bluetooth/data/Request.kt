/*
 * Builds an outgoing packet as a two-byte signature, a big-endian length, the service's group and
 * code bytes, an optional payload and a checksum byte. toBytes sets the length and checksum fields
 * as it writes them. The debug string therefore shows real values only after toBytes has run, and
 * toString calls it with no raw bytes.
 */
package com.elsadex.bluetooth.data

import app.protocol.model.ResponseType
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

open class Request(private val serviceId: ResponseType) {
    private var signature: String = "Ab"
    private var length: Int = 0
    var payload: ByteArray? = null
    private var checksum: Byte = 0

    /**
     * Sums the signed bytes, keeps the low 8 bits and subtracts them from 0xFF, so that all bytes
     * plus the checksum end in 0xFF. For example, a sum of 0x1234 gives 0x34 and a checksum of
     * 0xCB, because 0x34 + 0xCB = 0xFF.
     */
    private fun computeChecksum(data: ByteArray): Byte =
        data.sum().let { sumValue -> (0xff - (sumValue and 0xFF)) and 0xFF }
            .toByte()

    /***
     * Get debug string for this object
     *
     * @param requestBytes raw request bytes. If not null, this is added to the dump
     * */
    fun toDebugString(requestBytes: ByteArray?): String {
        var debugString = "----------Request-----------<br/>" +
                "Signature: $signature<br/>" +
                "Length   : $length<br/>" +
                "SID      : ${serviceId.name}<br/>"

        payload?.let {
            // Longer payloads are cut to indices 0..30, which is 31 bytes.
            val truncatePayloadBytes = it.size > 30
            val octets = it.slice(
                IntRange(
                    0, (if (truncatePayloadBytes) 30 else it.size - 1)
                )
            ).joinToString("") { "%02X,".format(it) }

            debugString += ("Payload  : " + octets + "<br/>")
        }

        debugString += "Checksum : ${"%02X".format(checksum)}"

        requestBytes?.also {
            debugString += ("<br/>Request Packet  : " + it.joinToString("") { "%02X,".format(it) } + "<br/>")

        }
        return debugString

    }

    override fun toString(): String = this.toDebugString(null)
    open fun toBytes(): ByteArray = ByteArrayOutputStream().use { baos ->
        DataOutputStream(baos).use { dos ->
            dos.writeBytes(signature)
            // The 7 counts 2 signature, 2 length, 1 group, 1 code and 1 checksum byte, so a 3-byte
            // payload gives a length of 10.
            length = 7 + (payload?.size ?: 0)
            dos.writeShort(length)
            dos.writeByte(serviceId.group.toInt())
            dos.writeByte(serviceId.code.toInt())
            payload?.let {
                dos.write(it)
            }

            // The checksum covers every byte written so far and excludes itself.
            val rawData = baos.toByteArray()
            checksum = computeChecksum(
                rawData
            )
            dos.writeByte(checksum.toInt())
            dos.flush()
            // The snapshot is taken after the checksum byte has been written, so the returned
            // packet includes it.
            baos.toByteArray()
        }
    }
}
