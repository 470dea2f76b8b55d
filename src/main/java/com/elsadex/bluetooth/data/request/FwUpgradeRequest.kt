package com.elsadex.bluetooth.data.request

import com.elsadex.bluetooth.data.Request
import com.elsadex.bluetooth.util.SID
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException

object FwUpgradeRequest {

    // Send Firmware Update Request
    fun FwUpdateRequest(): Request {
        return Request(SID.FW_UPDATE_REQUEST)
    }

    // Abort the firmware update by sending a shut down request
    @Throws(IOException::class)
    fun FwUpdateAbortRequest(): Request {
        // Abort is sent as a shut-down request whose payload is one zero byte, unlike the other
        // steps here, which carry no payload.
        val request = Request(SID.SHUT_DOWN)
        val baos = ByteArrayOutputStream()
        val out = DataOutputStream(baos)
        out.writeByte(0x00)
        out.flush()
        request.payload = baos.toByteArray()
        return request
    }

    // Download Data Backup Information
    fun FwDataBackupRequest(): Request {
        return Request(SID.FW_DATA_BACKUP)
    }

    // Download Firmware program information
    fun FwProgramInfoRequest(): Request {
        return Request(SID.FW_PROGRAM_INFO)
    }

    // Upload Firmware data start
    fun FwUploadStartRequest(fileSize: Int, wrieAddress: Int): Request {
        // Only start and data have their own request classes; the other upgrade steps send a bare
        // SID.
        return FirmWareDataUploadStartRequest(fileSize, wrieAddress)
    }

    // Upload Firmware data
    fun FwUploadDataRequest(sequenceNumber: Int, partialData: ByteArray): Request {
        return FirmWareUploadDataRequest(sequenceNumber, partialData)
    }

    // Upload Firmware data end
    fun FwUploadEndRequest(): Request {
        // Upload end sends FW_DOWNLOAD_END with no payload.
        return Request(SID.FW_DOWNLOAD_END)
    }
}
