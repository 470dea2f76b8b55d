/*
 * Parses an incoming packet with the same layout Request builds and records failures in status and
 * errorMessage instead of throwing. The checks run in order: a minimum size, the checksum, a known
 * service id and then the result code. A size, checksum or service-id failure skips the later
 * steps. A non-OK result code still lets the payload and checksum be read. Only subclasses may
 * change status and errorMessage afterwards.
 */
package com.elsadex.bluetooth.data

import app.bluetooth.ResultCode as ResponseStatus
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.util.ResultCode
import java.io.ByteArrayInputStream
import java.io.DataInputStream

open class Response(data: ByteArray) {

    private val rawData: ByteArray = data
    var status: ResponseStatus = ResponseStatus.OK
        protected set
    var serviceId: ResponseType = ResponseType.UNKNOWN
        private set
    var resultCode: ResultCode = ResultCode.UNKNOWN
        private set
    var errorMessage: String? = null
        protected set
    private var signature: String? = null
    var length: Int = 0
        private set
    var payload: ByteArray? = null
        private set
    private var checksum: Byte? = null

    /**
     * Valid when every byte, checksum included, adds up to a low byte of 0xFF, which mirrors
     * Request's computeChecksum. Sign extension leaves the low 8 bits unchanged.
     */
    private fun isChecksumValid(data: ByteArray): Boolean {
        var sum = 0
        data.forEach { b -> sum += b.toInt() }
        return (sum and 0xFF) == 0xFF
    }

    init {
        // 8 is the packet with no payload: 2 signature, 2 length, 2 service id, 1 result code and
        // 1 checksum byte.
        if (data.size < 8) {
            status = ResponseStatus.INVALID_RESPONSE
            errorMessage = "Response packet size should be >= 8"
        } else if (!isChecksumValid(data)) {
            status = ResponseStatus.INVALID_CHECKSUM
            errorMessage = "Checksum validation failed"
        }

        if (status == ResponseStatus.OK) {
            DataInputStream(ByteArrayInputStream(rawData)).use {
                val buffer = ByteArray(2)
                it.read(buffer, 0, 2)
                signature = String(buffer)
                // The length comes from the header, not from data.size, and it decides how many
                // payload bytes are read.
                length = it.readUnsignedShort()
                val serviceId1 = it.readUnsignedByte()
                val serviceId2 = it.readUnsignedByte()
                serviceId = ResponseType.fromCodes(serviceId1, serviceId2)
                // An unknown service id stops parsing before the result code, which then keeps its
                // initial value.
                if(serviceId == ResponseType.UNKNOWN){
                    status = ResponseStatus.INVALID_RESPONSE
                    errorMessage = "Unknown service id $serviceId1 $serviceId2"
                }

                if (status == ResponseStatus.OK) {
                    resultCode = ResultCode.parse(it.readUnsignedByte())
                    if (resultCode != ResultCode.OK) {
                        status = ResponseStatus.WELDEVIK_ERROR
                        errorMessage = "Weldevik result code not ok $resultCode"
                    }
                    // The length counts the whole packet, so a length of 12 gives 4 payload bytes.
                    if (length > 8) {
                        payload = ByteArray(length - 8)
                        it.read(payload, 0, length - 8)
                    }
                    checksum = it.readByte()
                }
            }
        }
    }

    override fun toString(): String {
        var debugString = "----------Response-----------<br/>" +
                "Signature: $signature<br/>" +
                "Length   : $length<br/>" +
                "SID      : ${serviceId.name}<br/>" +
                "Result   : ${resultCode.name}(${resultCode.value})<br/>"
        payload?.let {
            // At most 31 payload bytes are shown, indices 0 through 30.
            debugString += "Payload  : " + it.slice(0..minOf(30, it.size - 1)).joinToString("") { "%02X,".format(it) }
            debugString += "<br/>"
        }

        debugString += "Checksum : ${"%02X".format(checksum)}"
        // The raw packet is dumped only when the result code is not OK.
        if (resultCode != ResultCode.OK) {
            debugString += "<br/>Response Packet  : ${rawData.joinToString("") { "%02X,".format(it) }}<br/>"
        }
        return debugString
    }
}
