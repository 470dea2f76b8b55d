/*
 * Checks packet framing and parsing. reply() builds a device reply in the same layout a request
 * uses, with a result byte after the id. Response and TypedStringResponse parse these replies, and
 * the tests check their status, service id and fields. One test frames a DeviceInfoCommand to
 * check the request layout.
 */
package com.elsadex.bluetooth.data

import app.bluetooth.ResultCode
import app.protocol.model.DeviceInfoType
import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.command.DeviceInfoCommand
import com.elsadex.bluetooth.data.response.TypedStringResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class PacketTest {

    /** A reply packet: "Ab", whole length, id, result, payload, checksum making the sum 0xFF. */
    private fun reply(group: Int, code: Int, result: Int, payload: ByteArray = ByteArray(0)): ByteArray {
        // The 8 fixed bytes are two header bytes, two length bytes, group, code, result and
        // checksum; a 5-byte payload gives length 13, sent big-endian as 0x00, 0x0D.
        val length = 8 + payload.size
        val body = byteArrayOf(0x41, 0x62, (length shr 8).toByte(), length.toByte(), group.toByte(), code.toByte(), result.toByte()) + payload
        // Example: if the body bytes sum to 0x1234, the low byte is 0x34 and the checksum is 0xCB,
        // so the low byte of the whole sum is 0xFF; masking with 0xFF also handles negative signed
        // bytes.
        return body + (0xFF - (body.sum() and 0xFF)).toByte()
    }

    @Test
    fun requestIsFramedWithItsPayloadAndChecksum() {
        val id = ResponseType.DEVICE_INFO_SERVICE
        // A request carries no result byte, so this one is header, length 8, group, code, one type
        // byte and the checksum.
        val bytes = DeviceInfoCommand(DeviceInfoType.SERIAL_NUMBER).toBytes()
        assertArrayEquals(
            byteArrayOf(0x41, 0x62, 0, 8, id.group.toByte(), id.code.toByte(), DeviceInfoType.SERIAL_NUMBER.code.toByte()),
            bytes.copyOf(7))
        assertEquals(8, bytes.size)
        assertEquals(0xFF, bytes.sum() and 0xFF)
    }

    @Test
    fun replyIsParsedByItsId() {
        val id = ResponseType.DEVICE_INFO_SERVICE
        val text = "HM1".toByteArray()
        // The test expects the two bytes ahead of the text to parse as the type MODEL_NUMBER, with
        // the rest of the payload read as the string.
        val response = TypedStringResponse(reply(id.group, id.code, 0, byteArrayOf(1, 3) + text))
        assertEquals(ResultCode.OK, response.status)
        assertEquals(id, response.serviceId)
        assertEquals(DeviceInfoType.MODEL_NUMBER, response.type)
        assertEquals("HM1", response.text)
    }

    @Test
    fun corruptedReplyFailsTheChecksum() {
        val packet = reply(0, 0, 0, ByteArray(8))
        // The payload starts at index 7, so index 9 is its third byte; changing it breaks the 0xFF
        // sum.
        packet[9]++
        assertEquals(ResultCode.INVALID_CHECKSUM, Response(packet).status)
    }

    @Test
    fun replyToAnUnknownIdIsInvalid() {
        // No ResponseType has this group and code, so the id falls back to UNKNOWN.
        val response = Response(reply(0x7E, 0x7E, 0))
        assertEquals(ResultCode.INVALID_RESPONSE, response.status)
        assertEquals(ResponseType.UNKNOWN, response.serviceId)
    }

    @Test
    fun deviceErrorCodeIsReported() {
        val id = ResponseType.PRINT_IMAGE
        // A non-zero result byte gives the status WELDEVIK_ERROR. The test expects 0xC2 to map to
        // NOW_PRINTING_ERROR of the util ResultCode, a different type from the status's.
        val response = Response(reply(id.group, id.code, 0xC2))
        assertEquals(ResultCode.WELDEVIK_ERROR, response.status)
        assertEquals(com.elsadex.bluetooth.util.ResultCode.NOW_PRINTING_ERROR, response.resultCode)
    }
}
