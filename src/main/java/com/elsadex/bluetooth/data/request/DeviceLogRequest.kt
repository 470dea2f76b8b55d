/*
 * Builds the request for each step of each camera log: the subtotal log, three date logs and two
 * filter logs. Subtotal steps use a plain Request or IndexRequest and carry no type byte. Date and
 * filter steps go through TypedLogRequest, which puts the log type byte first and adds a sequence
 * number only for DATA. A caller sends START, then DATA for each sequence number, then CLEAR. It
 * takes the chunk size from the START reply.
 */
package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.CameraLogDateType
import com.elsadex.bluetooth.util.CameraLogFilterType
import com.elsadex.bluetooth.util.SID

/**
 * The camera log requests. Each log is read as START (size and chunk size), DATA by sequence
 * number, and CLEAR; the date and filter logs carry their log type byte first.
 */
object DeviceLogRequest {
    /**
     * Subtotal START and CLEAR set no payload, and its DATA payload is the 4-byte sequence number
     * alone.
     */
    fun subTotatalLogStartRequest(): Request = Request(SID.CAMERA_LOG_SUBTOTAL_START)
    fun subTotalLogDataRequest(sequenceNo: Int): Request = IndexRequest(SID.CAMERA_LOG_SUBTOTAL_DATA, sequenceNo)
    fun subTotatalLogClearRequest(): Request = Request(SID.CAMERA_LOG_SUBTOTAL_CLEAR)

    /**
     * Each date log type has its own START, DATA and CLEAR. Only DATA passes a sequence number, so
     * START and CLEAR carry just the type byte.
     */
    fun shootingDateLogStartRequest() = dateLog(SID.CAMERA_LOG_DATE_START, CameraLogDateType.SHOOTING_DATE)
    fun shootingDateLogDataRequest(sequenceNo: Int) = dateLog(SID.CAMERA_LOG_DATE_DATA, CameraLogDateType.SHOOTING_DATE, sequenceNo)
    fun shootingDateLogClearRequest() = dateLog(SID.CAMERA_LOG_DATE_CLEAR, CameraLogDateType.SHOOTING_DATE)
    fun fcReleaseDateLogStartRequest() = dateLog(SID.CAMERA_LOG_DATE_START, CameraLogDateType.FC_RELEASE_DATE)
    fun fcReleaseDateLogDataRequest(sequenceNo: Int) = dateLog(SID.CAMERA_LOG_DATE_DATA, CameraLogDateType.FC_RELEASE_DATE, sequenceNo)
    fun fcReleaseDateLogClearRequest() = dateLog(SID.CAMERA_LOG_DATE_CLEAR, CameraLogDateType.FC_RELEASE_DATE)
    fun printDateLogStartRequest() = dateLog(SID.CAMERA_LOG_DATE_START, CameraLogDateType.PRINT_DATE)
    fun printDateLogDataRequest(sequenceNo: Int) = dateLog(SID.CAMERA_LOG_DATE_DATA, CameraLogDateType.PRINT_DATE, sequenceNo)
    fun printDateLogClearRequest() = dateLog(SID.CAMERA_LOG_DATE_CLEAR, CameraLogDateType.PRINT_DATE)

    /**
     * Filter log requests follow the date log pattern, with CameraLogFilterType as the type byte.
     */
    fun shootingFilterLogStartRequest() = filterLog(SID.CAMERA_LOG_FILTER_START, CameraLogFilterType.SHOOTING_FILTER)
    fun shootingFilterLogDataRequest(sequenceNo: Int) = filterLog(SID.CAMERA_LOG_FILTER_DATA, CameraLogFilterType.SHOOTING_FILTER, sequenceNo)
    fun shootingFilterLogClearRequest() = filterLog(SID.CAMERA_LOG_FILTER_CLEAR, CameraLogFilterType.SHOOTING_FILTER)
    fun printFilterLogStartRequest() = filterLog(SID.CAMERA_LOG_FILTER_START, CameraLogFilterType.PRINTING_FILTER)
    fun printFilterLogDataRequest(sequenceNo: Int) = filterLog(SID.CAMERA_LOG_FILTER_DATA, CameraLogFilterType.PRINTING_FILTER, sequenceNo)
    fun printFilterLogClearRequest() = filterLog(SID.CAMERA_LOG_FILTER_CLEAR, CameraLogFilterType.PRINTING_FILTER)

    /**
     * A null sequenceNo means START or CLEAR, and the payload is then the single type byte.
     */
    private fun dateLog(sid: SID, type: CameraLogDateType, sequenceNo: Int? = null): Request = TypedLogRequest(sid, type.value, sequenceNo)

    private fun filterLog(sid: SID, type: CameraLogFilterType, sequenceNo: Int? = null): Request = TypedLogRequest(sid, type.value, sequenceNo)

    /** [log type][sequence number s32, DATA only]. */
    private class TypedLogRequest(sid: SID, private val type: Byte, private val sequenceNo: Int?) : Request(sid) {
        // The payload is rebuilt on every call, so calling toBytes again gives the same bytes.
        override fun toBytes(): ByteArray {
            val baos = java.io.ByteArrayOutputStream()
            // use closes the stream, which flushes it before baos is read below.
            java.io.DataOutputStream(baos).use { out ->
                out.writeByte(type.toInt())
                // writeInt is big-endian: DATA with sequence 2 gives [type][00 00 00 02], five
                // bytes in all.
                sequenceNo?.let { out.writeInt(it) }
            }
            payload = baos.toByteArray()
            return super.toBytes()
        }
    }
}
