/*
 * Builds the live-view take-picture request, whose payload is one zero byte set just before
 * delegating to Request.toBytes.
 */
package com.elsadex.bluetooth.data.command

import app.protocol.model.ResponseType
import com.elsadex.bluetooth.data.Request
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

class LiveViewTakePictureCommand : Request(ResponseType.LIVE_VIEW_TAKE_PICTURE) {

    override fun toBytes(): ByteArray {
        val baos = ByteArrayOutputStream()
        val dos = DataOutputStream(baos)

        // No argument feeds this byte, so every instance sends the same payload.
        dos.writeByte(0)
        dos.flush()
        payload = baos.toByteArray()

        return super.toBytes()
    }
}
