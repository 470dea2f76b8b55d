package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** A request whose payload is one 32-bit number: a data base index or a chunk sequence number. */
open class IndexRequest(serviceId: SID, private val index: Int) : Request(serviceId) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        DataOutputStream(baos).use { it.writeInt(index) }
        payload = baos.toByteArray()
        return super.toBytes()
    }
}

/** A request whose payload is one byte. */
open class ByteRequest(serviceId: SID, private val value: Int) : Request(serviceId) {
    override fun toBytes(): ByteArray {
        payload = byteArrayOf(value.toByte())
        return super.toBytes()
    }
}

class LiveViewStartRequest : ByteRequest(SID.LIVE_VIEW_START, 0)

class LiveViewStopRequest : ByteRequest(SID.LIVE_VIEW_STOP, 0)

class LiveViewTakePictureRequest : ByteRequest(SID.LIVE_VIEW_TAKE_PICTURE, 0)

class LiveViewImageDownloadDataRequest(seqNumber: Int) : IndexRequest(SID.POST_VIEW_UPLOAD, seqNumber)

class UrlPictureUploadStartRequest(dbIndex: Int) : IndexRequest(SID.URL_PICTURE_UPLOAD_START, dbIndex)

class UrlPictureUploadDataRequest(sequenceNo: Int) : IndexRequest(SID.URL_PICTURE_UPLOAD, sequenceNo)

class UrlAudioUploadStartRequest(dbIndex: Int) : IndexRequest(SID.URL_AUDIO_UPLOAD_START, dbIndex)

class UrlAudioUploadDataRequest(sequenceNo: Int) : IndexRequest(SID.URL_AUDIO_UPLOAD, sequenceNo)

class UrlAddressDataRequest(dbIndex: Int) : IndexRequest(SID.URL_UPLOAD_ADDRESS, dbIndex)

/** Tells the camera which parts of entry dbIndex arrived: [dbIndex s32][image][audio][url][printed image], one byte each. */
class UrlUploadCompleteRequest(
    private val dbIndex: Int,
    private val image: Boolean,
    private val audio: Boolean,
    private val url: Boolean,
    private val printedImage: Boolean
) : Request(SID.URL_UPLOAD_DATA_COMPLETE) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        DataOutputStream(baos).use { out ->
            out.writeInt(dbIndex)
            listOf(image, audio, url, printedImage).forEach { out.writeByte(if (it) 1 else 0) }
        }
        payload = baos.toByteArray()
        return super.toBytes()
    }
}

/** Announces a firmware image: [size s32][write address s32]. */
class FirmWareDataUploadStartRequest(private val fileSize: Int, private val writeAddress: Int) : Request(SID.FW_DOWNLOAD_START) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        DataOutputStream(baos).use { it.writeInt(fileSize); it.writeInt(writeAddress) }
        payload = baos.toByteArray()
        return super.toBytes()
    }
}

/** One chunk of the firmware image: [sequence number s32][bytes]. */
class FirmWareUploadDataRequest(private val sequenceNumber: Int, private val partialData: ByteArray) : Request(SID.FW_DOWNLOAD_DATA) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        DataOutputStream(baos).use { it.writeInt(sequenceNumber); it.write(partialData) }
        payload = baos.toByteArray()
        return super.toBytes()
    }
}

/** Sets the print head's light intensities, one 16-bit value each for red, green and blue. */
class PrinterHeadLightCorrectSettingsRequest(private val r: Int, private val g: Int, private val b: Int) :
    Request(SID.PRINTER_HEAD_LIGHT_CORRECT_INFO) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        DataOutputStream(baos).use { it.writeShort(r); it.writeShort(g); it.writeShort(b) }
        payload = baos.toByteArray()
        return super.toBytes()
    }
}
