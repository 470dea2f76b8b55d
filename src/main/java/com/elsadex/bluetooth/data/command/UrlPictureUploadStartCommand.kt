/*
 * Builds the request that starts a URL picture upload for one dbIndex.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Payload is only the dbIndex, as 4 big-endian bytes.
 */
class UrlPictureUploadStartCommand(private val dbIndex: Int) : Request(ResponseType.URL_PICTURE_UPLOAD_START) {
    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // dbIndex 1 is written as 00 00 00 01, and each toBytes call replaces the payload with
        // these same 4 bytes.
        dos.writeInt(dbIndex)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
