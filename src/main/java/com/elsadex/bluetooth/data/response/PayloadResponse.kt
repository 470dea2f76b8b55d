package com.elsadex.bluetooth.data.response

import com.elsadex.bluetooth.WeldevikServiceStatus
import com.elsadex.bluetooth.data.Response
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/** A reply whose payload fields are read, in order, only when its status is OK. */
abstract class PayloadResponse(data: ByteArray) : Response(data) {
    /** Reads the payload; called by each subclass from its own init, after its fields exist. */
    protected fun read(parse: (DataInputStream) -> Unit) {
        if (status == WeldevikServiceStatus.OK) {
            DataInputStream(ByteArrayInputStream(payload ?: ByteArray(0))).use(parse)
        }
    }

    /** [len u8][text, UTF-8]. */
    protected fun DataInputStream.readText(): String = ByteArray(readUnsignedByte()).also { readFully(it) }.toString(Charsets.UTF_8)

    /** The rest of the payload after a 32-bit sequence number. */
    protected fun DataInputStream.readChunk(): ByteArray {
        readInt()
        return ByteArray(available()).also { readFully(it) }
    }
}
