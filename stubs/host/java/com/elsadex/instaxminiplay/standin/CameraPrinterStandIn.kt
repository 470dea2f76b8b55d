/*
 * Stand-in for the camera-printer (not the device, not its firmware): a plain host-side fake that
 * answers the app's RFCOMM packets from its own state, written from what the app sends and parses.
 * It answers each request once and never speaks unsolicited, and keeps every request it was sent.
 * attach() puts it behind Robolectric's Bluetooth shadows: a bonded device whose name passes
 * BluetoothConnectionService's filter, and the shared RFCOMM socket, whose writes it takes and
 * whose input it feeds from one long-lived thread.
 */
package com.elsadex.instaxminiplay.standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.protocol.model.ResponseType
import app.protocol.model.ResponseType.*
import app.weldevik.bluetooth.BluetoothUuids
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.PipedOutputStream
import java.util.concurrent.LinkedBlockingQueue

class SoundPhoto(val label: String, val image: ByteArray, val audio: ByteArray?, val url: String?, val dbIndex: Int)

class CameraPrinterStandIn {
    // identity and versions: capabilities bit0 print, 1 live view, 2 URL upload, 3 frame set;
    // minimums: build, protocol, major, minor, revision, patch level, revision build
    var manufacturer = "ACME"
    var modelNumber = "HM1"
    var serialNumber = "70000001"
    var hwRevision = "1.0"
    var fwRevision = "0105"
    var swRevision = "1.0"
    var capabilities = 0x0F
    val minimums = IntArray(7)

    var batteryLevel = 12          // 0..15
    var chargeState = 1            // 1..3: powered
    var filmCount = 10
    var coverOpen = false
    var printed = 0
    var printingPolls = 0          // PRINTER_FUNCTION_INFO answers that still report "printing"
    var flash = 0
    var timer = 0
    val chunkSize = 900

    var loadedImage: ByteArray? = null
        private set
    private var upload = ByteArrayOutputStream()
    private var uploadSize = 0
    private var frameKey = 0
    val frames = HashMap<Int, ByteArray>()     // key imageNo * 4 + frame type
    val frameNames = HashMap<Int, String>()
    val soundPhotos = ArrayDeque<SoundPhoto>()

    /** Device answer code to put in the next reply to that id, once. */
    val injectedErrors = HashMap<ResponseType, Int>()
    val received: MutableList<ByteArray> = java.util.Collections.synchronizedList(ArrayList())

    /** One request packet in, one reply packet out. */
    @Synchronized
    fun reply(packet: ByteArray): ByteArray {
        received.add(packet)
        if (String(packet, 0, 2) != "Ab" || packet.sum() and 0xFF != 0xFF) {
            return frame(packet, 0x81, ByteArray(0))              // PARAMETER_ERROR
        }
        val id = ResponseType.fromCodes(packet[4].toInt() and 0xFF, packet[5].toInt() and 0xFF)
        injectedErrors.remove(id)?.let { return frame(packet, it, ByteArray(0)) }
        val inp = DataInputStream(packet.inputStream(6, packet.size - 7))
        val out = ByteArrayOutputStream()
        val o = DataOutputStream(out)
        var result = 0
        when (id) {
            SUPPORT_FUNCTION_AND_VERSION_INFO -> { o.writeByte(capabilities); minimums.forEach { o.writeByte(it) } }
            DEVICE_INFO_SERVICE -> {
                val type = inp.readByte().toInt()
                val text = listOf(manufacturer, modelNumber, serialNumber, hwRevision, fwRevision, swRevision)[type].toByteArray()
                o.writeByte(type); o.writeByte(text.size); o.write(text)
            }
            SUPPORT_FUNCTION_INFO -> {
                val type = inp.readByte().toInt()
                o.writeByte(type)
                when (type) {
                    0 -> { o.writeShort(600); o.writeShort(800); o.writeByte(24); o.writeByte(0); o.writeInt(1) }
                    1 -> { o.writeByte(chargeState); o.writeByte(batteryLevel); o.writeShort(0) }
                    2 -> {
                        val printing = printingPolls > 0
                        if (printing) printingPolls--
                        val error = filmCount <= 0
                        o.writeByte((chargeState shl 4) or batteryLevel)
                        o.writeByte((if (coverOpen) 1 else 0) or (if (printing) 2 else 0) or (if (error) 4 else 0))
                        o.writeByte(if (error) 0x02 else 0)     // no film
                        o.writeByte(filmCount); o.writeInt(0)
                    }
                    3 -> { o.writeInt(if (printingPolls > 0) 1 else 0); o.writeInt(filmCount) }
                    4 -> { o.writeByte(0); o.writeByte(flash); o.writeByte(timer); o.writeByte(soundPhotos.size); o.writeInt(0) }
                    else -> { o.writeInt(printed) }
                }
            }
            FW_PROGRAM_INFO -> o.writeShort(fwRevision.toInt(16))
            PRINT_IMAGE_DOWNLOAD_START, FRAME_PICTURE_DOWNLOAD_START -> {
                inp.readByte(); val no = inp.readByte().toInt(); val kind = inp.readByte().toInt(); inp.readByte()
                frameKey = no * 4 + kind
                uploadSize = inp.readInt(); upload = ByteArrayOutputStream()
                o.writeInt(chunkSize)
            }
            PRINT_IMAGE_DOWNLOAD_DATA, FRAME_PICTURE_DOWNLOAD -> {
                val index = inp.readInt()
                if (upload.size() != index * chunkSize) result = 0x82 else upload.write(inp.readBytes())
                o.writeInt(index)
            }
            PRINT_IMAGE_DOWNLOAD_END -> loadedImage = upload.toByteArray().copyOf(uploadSize)
            FRAME_PICTURE_DOWNLOAD_END -> frames[frameKey] = upload.toByteArray().copyOf(uploadSize)
            PRINT_IMAGE_DOWNLOAD_CANCEL -> upload = ByteArrayOutputStream()
            FRAME_PICTURE_NAME_SETTING -> {
                val no = inp.readByte().toInt(); inp.readByte()
                frameNames[no] = String(inp.readBytes())
            }
            PRINT_IMAGE -> when {
                loadedImage == null -> result = 0x82                    // SEQUENCE_ERROR
                filmCount <= 0 -> result = 0xB1                         // CAMERA_NO_FILM_ERROR
                else -> { loadedImage = null; filmCount--; printed++; printingPolls = 1; o.writeByte(1) }
            }
            CAMERA_SETTINGS -> { flash = inp.readByte().toInt(); timer = inp.readByte().toInt() }
            URL_UPLOAD_INFO -> {
                val p = soundPhotos.firstOrNull()
                o.writeByte(if (p == null) 0 else 1 or (if (p.audio != null) 2 else 0) or (if (p.url != null) 4 else 0))
                o.write((p?.label ?: "").toByteArray().copyOf(20)); o.writeInt(p?.dbIndex ?: 0)
            }
            URL_PICTURE_UPLOAD_START, URL_AUDIO_UPLOAD_START -> {
                val data = media(id, inp.readInt())
                o.writeByte(if (id == URL_PICTURE_UPLOAD_START) 1 else 0); o.writeInt(data.size); o.writeInt(chunkSize)
            }
            URL_PICTURE_UPLOAD, URL_AUDIO_UPLOAD -> {
                val index = inp.readInt()
                val data = media(id, soundPhotos.first().dbIndex)
                o.writeInt(index)
                o.write(data.copyOfRange(minOf(index * chunkSize, data.size), minOf((index + 1) * chunkSize, data.size)))
            }
            URL_UPLOAD_ADDRESS -> soundPhotos.first().url!!.toByteArray().let { o.writeByte(it.size); o.write(it) }
            URL_UPLOAD_DATA_COMPLETE -> { val db = inp.readInt(); soundPhotos.removeAll { it.dbIndex == db } }
            URL_PICTURE_UPLOAD_END, URL_AUDIO_UPLOAD_END -> {}
            else -> result = 0x80                                       // SID_NOT_SUPPORTED
        }
        return frame(packet, result, out.toByteArray())
    }

    private fun media(id: ResponseType, dbIndex: Int): ByteArray {
        val p = soundPhotos.first { it.dbIndex == dbIndex }
        return if (id == URL_PICTURE_UPLOAD_START || id == URL_PICTURE_UPLOAD) p.image else p.audio!!
    }

    /** "Ab", whole length, the request's id echoed, result, payload, checksum (all bytes sum to 0xFF). */
    private fun frame(request: ByteArray, result: Int, payload: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        DataOutputStream(out).apply {
            writeBytes("Ab"); writeShort(8 + payload.size)
            write(request, 4, 2); writeByte(result); write(payload)
        }
        val body = out.toByteArray()
        return body + (0xFF - (body.sum() and 0xFF)).toByte()
    }

    /**
     * Puts this device behind Robolectric's Bluetooth shadows: the adapter on and the device
     * bonded; the socket's writes come here and the replies go into its input, from one thread
     * that lives as long as the test (a pipe whose writer thread died reads as a broken stream).
     */
    fun attach(name: String = "Weldevik-Android-CN-0001", address: String = "00:11:22:33:44:55"): BluetoothDevice {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = ShadowBluetoothDevice.newInstance(address)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        val socket = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothUuids.sppUuid))
        val feeder = socket.inputStreamFeeder
        val incoming = LinkedBlockingQueue<ByteArray>()
        socket.setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = incoming.put(byteArrayOf(b.toByte()))
            override fun write(b: ByteArray, off: Int, len: Int) = incoming.put(b.copyOfRange(off, off + len))
            override fun flush() {}
        })
        Thread({
            var pending = ByteArray(0)
            while (true) {
                pending += incoming.take()
                while (pending.size >= 4) {
                    val length = ((pending[2].toInt() and 0xFF) shl 8) or (pending[3].toInt() and 0xFF)
                    if (length < 7) { pending = ByteArray(0); break }      // not a packet: drop it
                    if (pending.size < length) break
                    feeder.write(reply(pending.copyOf(length)))
                    feeder.flush()
                    pending = pending.copyOfRange(length, pending.size)
                }
            }
        }, "camera-printer stand-in").apply { isDaemon = true }.start()
        return device
    }
}
