/*
 * Stand-in for the camera-printer (not the device, not its firmware): a plain host-side fake that
 * answers the app's RFCOMM packets from its own state, written from what the app sends and parses.
 * It answers each request once and never speaks unsolicited, and keeps every request it was sent.
 * attach() puts it behind Robolectric's Bluetooth shadows: a bonded device whose name passes
 * BluetoothConnectionService's filter, and a new RFCOMM socket for each connect, whose writes it
 * takes and whose input it feeds while the link lasts. With bonded = false it is a device in range not
 * yet paired, and it sends what the OS would and Robolectric's shadows don't: a discovery run finds
 * it, and the bond that createBond makes is announced.
 */
package com.elsadex.instaxminiplay.standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.protocol.model.ResponseType
import app.protocol.model.ResponseType.*
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.PipedOutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class SoundPhoto(val label: String, val image: ByteArray, val audio: ByteArray?, val url: String?, val dbIndex: Int)

class CameraPrinterStandIn {
    // identity and versions: capabilities bit0 print, 1 live view, 2 URL upload, 3 frame set;
    // info versions: device, support image, battery, printer function, printer history, camera
    // function, camera history
    var manufacturer = "FUJIFILM"
    var modelNumber = "HM1"
    var serialNumber = "70000001"
    var hwRevision = "1.0"
    var fwRevision = "0105"
    var swRevision = "1.0"
    var capabilities = 0x1F        // and bit 4 camera log (second stack)
    val infoVersions = IntArray(7)

    var batteryLevel = 12          // 0..15
    var chargeState = 3            // 1..3: powered; 2..3 enough for a firmware update
    var filmCount = 10
    var coverOpen = false
    var printed = 0
    var printingPolls = 0          // PRINTER_FUNCTION_INFO answers that still report "printing"
    var printTime = 1              // seconds a print takes (its estimate): the app polls once a second
    var flash = 0
    var timer = 0
    val chunkSize = 900

    var loadedImage: ByteArray? = null
        private set
    /** The image of the last print. */
    var printedImage: ByteArray? = null
        private set
    private var upload = ByteArrayOutputStream()
    private var uploadSize = 0
    private var frameKey = 0
    val frames = HashMap<Int, ByteArray>()     // key imageNo * 4 + frame type
    val frameNames = HashMap<Int, String>()
    val soundPhotos = ArrayDeque<SoundPhoto>()

    // camera: the live view picture (served in pieces, one frame after another), the captured one
    var liveFrame = ByteArray(2500) { (it * 7).toByte() }
    var liveView = false
    var frameInterval = 50L        // ms before each live view frame, the camera's pace
    var framesSent = 0
    private var livePos = 0
    var captured: ByteArray? = null
    // firmware as uploaded, and where it is to be written
    var firmware: ByteArray? = null
    var firmwareAddress = 0
    var writeInterval = 0L         // ms the camera takes to write each firmware chunk
    // device settings, kept as written and answered back
    val autoSleep = ShortArray(4) { 180 }
    var powerLed = 0
    var arLed = 0
    var arVibration = 0
    var ledPattern: ByteArray? = null          // the last single or double LED pattern request payload
    var powerOffEnabled = false
    var reprintEnabled = false
    var axis = shortArrayOf(0, 0, 1000)
    var voltage = 3700
    var temperature = 25
    var batteryType = 0
    var colour = 1
    var cpuType = 0
    val headLight = shortArrayOf(100, 100, 100)
    var filmCoverRejected = 0
    var favourites = ByteArray(6)
    /** Camera logs by kind: "subtotal", "date0".."date2", "filter0".."filter1". */
    val logs = HashMap<String, ByteArray>()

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
            SUPPORT_FUNCTION_AND_VERSION_INFO -> { o.writeByte(capabilities); infoVersions.forEach { o.writeByte(it) } }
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
                        o.writeByte(if (error) 0x02 else if (coverOpen) 0x01 else if (printing) 0x7F else 0)     // no film, cover open, printing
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
            PRINT_IMAGE, POST_VIEW_PRINT -> when {
                (if (id == PRINT_IMAGE) loadedImage else captured) == null -> result = 0x82   // SEQUENCE_ERROR
                filmCount <= 0 -> result = 0xB1                         // CAMERA_NO_FILM_ERROR
                else -> { if (id == PRINT_IMAGE) { printedImage = loadedImage; loadedImage = null }; filmCount--; printed++; printingPolls = printTime; o.writeByte(printTime) }
            }
            CAMERA_SETTINGS -> { flash = inp.readByte().toInt(); timer = inp.readByte().toInt() }
            LIVE_VIEW_START -> { liveView = true; livePos = 0 }
            LIVE_VIEW_STOP -> liveView = false
            LIVE_VIEW_RECEIVE -> if (!liveView) result = 0x82 else {
                if (livePos == 0) Thread.sleep(frameInterval)
                val piece = liveFrame.copyOfRange(livePos, minOf(livePos + chunkSize, liveFrame.size))
                livePos += piece.size
                val last = livePos >= liveFrame.size
                if (last) { livePos = 0; framesSent++ }
                o.writeByte(if (last) 1 else 0); o.writeByte(0); o.writeShort(piece.size); o.write(piece)
            }
            LIVE_VIEW_TAKE_PICTURE -> captured = liveFrame.copyOf()
            POST_VIEW_UPLOAD_START -> { o.writeByte(1); o.writeInt(captured?.size ?: 0); o.writeInt(chunkSize) }
            POST_VIEW_UPLOAD -> piece(o, captured ?: ByteArray(0), inp.readInt())
            POST_VIEW_UPLOAD_END -> {}
            FW_UPDATE_REQUEST -> o.writeByte(30)                        // seconds the install takes
            FW_DATA_BACKUP -> {}
            FW_DOWNLOAD_START -> {
                uploadSize = inp.readInt(); firmwareAddress = inp.readInt(); upload = ByteArrayOutputStream()
                o.writeInt(chunkSize)
            }
            FW_DOWNLOAD_DATA -> {
                Thread.sleep(writeInterval)
                val index = inp.readInt()
                if (upload.size() != index * chunkSize) result = 0x82 else upload.write(inp.readBytes())
                o.writeInt(index)
            }
            FW_DOWNLOAD_END -> if (upload.size() < uploadSize) result = 0xA1 else firmware = upload.toByteArray().copyOf(uploadSize)
            SHUT_DOWN -> upload = ByteArrayOutputStream()
            AUTO_SLEEP_SETTINGS -> {
                val mode = inp.readByte().toInt(); inp.skipBytes(3)
                if (mode == 3) for (i in 0..3) autoSleep[i] = inp.readShort()   // SET_DEFAULT; the others read
                o.writeByte(mode); o.writeByte(0); o.writeShort(0); autoSleep.forEach { o.writeShort(it.toInt()) }
            }
            POWER_ONOFF_LED_SETTING -> {
                val op = inp.readByte().toInt(); inp.skipBytes(3)
                if (op == 5) powerLed = inp.readByte().toInt()
                o.writeByte(op); o.writeByte(0); o.writeShort(0); o.writeByte(powerLed); o.write(ByteArray(11))
            }
            AR_LED_VIBRARTION_SETTING -> { arLed = inp.readByte().toInt(); arVibration = inp.readByte().toInt(); o.writeByte(arLed) }
            LED_PATTERN_SETTINGS, LED_PATTERN_SETTINGS_DOUBLE -> ledPattern = inp.readBytes()
            AXIS_ACTION_SETTINGS -> { powerOffEnabled = inp.readByte().toInt() != 0; reprintEnabled = inp.readByte().toInt() != 0 }
            XYZ_AXIS_INFO -> axis.forEach { o.writeShort(it.toInt()) }
            ADDITIONAL_PRINTER_INFO -> {
                val type = inp.readByte().toInt()
                o.writeByte(type)
                if (type == 0) { o.writeShort(voltage); o.writeShort(temperature) }
                else { o.writeInt(printed); o.writeByte(batteryType); o.writeByte(colour); o.writeByte(if (filmCount > 0) 1 else 0) }
            }
            ADDITIONAL_CAMERA_INFO -> { o.writeByte(0); o.writeByte(batteryType); o.writeByte(colour); o.writeByte(cpuType) }
            PRINTER_HEAD_LIGHT_CORRECT_INFO -> {
                if (inp.available() >= 6) for (i in 0..2) headLight[i] = inp.readShort()
                headLight.forEach { o.writeShort(it.toInt()) }; o.writeShort(2024); o.writeByte(1)
            }
            REJECT_FILM_COVER -> filmCoverRejected++
            CAMERA_SETTINGS_GET -> {
                val type = inp.readByte().toInt()
                o.writeByte(type)
                if (type == 0) o.writeByte(if (favourites.any { it.toInt() != 0 }) 1 else 0) else o.write(favourites)
            }
            CAMERA_LOG_SUBTOTAL_START -> { val log = logs["subtotal"] ?: ByteArray(0); o.writeInt(log.size); o.writeInt(chunkSize); o.writeByte(0) }
            CAMERA_LOG_SUBTOTAL_DATA -> piece(o, logs["subtotal"] ?: ByteArray(0), inp.readInt())
            CAMERA_LOG_SUBTOTAL_CLEAR -> logs.remove("subtotal")
            CAMERA_LOG_DATE_START, CAMERA_LOG_FILTER_START -> {
                val type = inp.readByte().toInt()
                o.writeByte(type); o.writeInt(logs[log(id, type)]?.size ?: 0); o.writeInt(chunkSize)
            }
            CAMERA_LOG_DATE_DATA, CAMERA_LOG_FILTER_DATA -> { val type = inp.readByte().toInt(); piece(o, logs[log(id, type)] ?: ByteArray(0), inp.readInt()) }
            CAMERA_LOG_DATE_CLEAR, CAMERA_LOG_FILTER_CLEAR -> { val type = inp.readByte().toInt(); logs.remove(log(id, type)); o.writeByte(type) }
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

    /** [index s32][that chunk of data]. */
    private fun piece(o: DataOutputStream, data: ByteArray, index: Int) {
        o.writeInt(index)
        o.write(data.copyOfRange(minOf(index * chunkSize, data.size), minOf((index + 1) * chunkSize, data.size)))
    }

    private fun log(id: ResponseType, type: Int) = (if (id.name.contains("DATE")) "date" else "filter") + type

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
     * bonded, and an RFCOMM socket for the app's next connect (listen).
     */
    fun attach(name: String = "Weldevik-Android-CN-0001", address: String = "00:11:22:33:44:55", bonded: Boolean = true): BluetoothDevice {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = ShadowBluetoothDevice.newInstance(address)
        shadowOf(device).setName(name)
        shadowOf(device).setBondState(if (bonded) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE)
        shadowOf(device).setCreatedBond(true)
        shadowOf(adapter).setBondedDevices(if (bonded) setOf(device) else emptySet())
        broadcastLikeTheOs(adapter, device)
        listen()
        return device
    }

    /**
     * The RFCOMM socket that the device hands the app's next connect (the OS gives a new one for
     * each connect). Its thread waits for the app to connect it, offers the next one, then takes
     * the app's writes and feeds the replies into its input until the link ends: the app closes
     * the socket, the device drop()s or a newer link takes its place. The app's reads then reach
     * the end of the stream.
     */
    private fun listen() {
        val rfcomm = Shadow.newInstanceOf(BluetoothSocket::class.java)
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice::class.java, "bluetoothSocket", rfcomm)
        val incoming = LinkedBlockingQueue<ByteArray>()
        val socket = shadowOf(rfcomm)
        val feeder = socket.inputStreamFeeder
        socket.setOutputStream(object : PipedOutputStream() {
            override fun write(b: Int) = incoming.put(byteArrayOf(b.toByte()))
            override fun write(b: ByteArray, off: Int, len: Int) = incoming.put(b.copyOfRange(off, off + len))
            override fun flush() {}
        })
        @Suppress("DEPRECATION") val app = RuntimeEnvironment.application
        Thread({
            while (!rfcomm.isConnected) { if (RuntimeEnvironment.application !== app) return@Thread; Thread.sleep(10) }
            link = incoming
            listen()
            var pending = ByteArray(0)
            while (link === incoming && rfcomm.isConnected) {
                pending += incoming.poll(20, TimeUnit.MILLISECONDS) ?: continue
                while (pending.size >= 4) {
                    val length = ((pending[2].toInt() and 0xFF) shl 8) or (pending[3].toInt() and 0xFF)
                    if (length < 7) { pending = ByteArray(0); break }      // not a packet: drop it
                    if (pending.size < length) break
                    feeder.write(reply(pending.copyOf(length)))
                    feeder.flush()
                    pending = pending.copyOfRange(length, pending.size)
                }
            }
            feeder.close()
        }, "camera-printer stand-in").apply { isDaemon = true }.start()
    }

    @Volatile private var link: Any? = null

    /** The device goes away (switched off, out of range): its link ends. */
    fun drop() { link = null }

    /**
     * The camera restarts as it does after installing uploaded firmware: the link drops, and the
     * next connect finds it reporting fwRevision, the installed version.
     */
    fun restart(fwRevision: String) {
        drop()
        this.fwRevision = fwRevision
    }

    /**
     * The OS's broadcasts, on the main thread, for this test's application only: a discovery run
     * the app starts sends STARTED and FOUND for this device, then FINISHED; a change of the
     * device's bond state sends BOND_STATE_CHANGED (and a bonded device joins the bonded set).
     */
    private fun broadcastLikeTheOs(adapter: BluetoothAdapter, device: BluetoothDevice) {
        val app = RuntimeEnvironment.getApplication()
        val main = Handler(Looper.getMainLooper())
        var round = false
        var bond = device.bondState
        val posted = java.util.concurrent.atomic.AtomicBoolean()
        val step = Runnable {
            posted.set(false)
            if (round) {
                round = false
                if (adapter.isDiscovering) adapter.cancelDiscovery()
                app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
            } else if (adapter.isDiscovering) {
                round = true
                app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
                app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
            }
            if (device.bondState != bond) {
                bond = device.bondState
                if (bond == BluetoothDevice.BOND_BONDED) shadowOf(adapter).setBondedDevices(setOf(device))
                app.sendBroadcast(Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, bond))
            }
        }
        // The field, not getApplication(): that would create the next test's application on this thread.
        @Suppress("DEPRECATION")
        Thread({
            while (RuntimeEnvironment.application === app) {
                Thread.sleep(20)
                if ((round || adapter.isDiscovering || device.bondState != bond) && posted.compareAndSet(false, true)) main.post(step)
            }
        }, "camera-printer stand-in: OS broadcasts").apply { isDaemon = true }.start()
    }
}
