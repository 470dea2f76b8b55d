/*
 * Loads a firmware image from an app asset on a background thread and reports the result on the
 * main thread. prepareData chooses a loader by file extension. A .DAT asset is copied as raw bytes
 * with write address 0. A .HEX asset is parsed as Intel HEX lines into one contiguous image that
 * starts at the lowest address seen. Both loaders finish through ResultCallback, so callers should
 * read data, writeAddress, status and error only inside or after the completion.
 */
package com.elsadex.bluetooth.util.fw

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class FirmwareData(val assetFileName: String) {

    /**
     * Returns the error that have occurred.
     *
     * @return a string containing the error.
     */
    var error: String? = null
        private set

    /**
     * Returns the status of the firmware
     *
     * @return true on success false on error
     */
    var status = false
        private set

    /**
     * Returns the firmware data.
     *
     * @return a byte array containing the firmware data.
     */
    var data = ByteArray(0)
        private set

    /**
     * Returns the address to write the firmware
     *
     * @return the address to write
     */
    var writeAddress: Long = 0
        private set

    /**
     * Creates and prepares the firmware data for writing
     *
     * @param context    the context
     * @param completion the result callback
     */
    fun prepareData(context: Context, completion: (isSuccess: Boolean) -> Unit) {
        // One callback instance is shared by both loaders, and each path ends in exactly one
        // deliver call.
        val callback = ResultCallback(completion)
        val am = AssetManager(context, callback)
        val hx = HexParser(context, callback)

        // data and writeAddress are assigned on this worker thread, while status and error are
        // assigned later on the main thread.
        Thread {
            when {
                // Extension matching ignores case, so .dat and .DAT both take the raw path; any
                // other extension delivers false with a null error.
                assetFileName.endsWith(".DAT", ignoreCase = true) -> {
                    am.load()
                }
                assetFileName.endsWith(".HEX", ignoreCase = true) -> {
                    hx.parse()
                }
                else -> callback.deliver(false)
            }
        }.start()
    }

    /**
     * Internally used to send result to the caller
     */
    private inner class ResultCallback(private val completion: (isSuccess: Boolean) -> Unit) {

        fun deliver(status: Boolean, error: String? = null) {
            // Posting to the main looper sets error and status before the completion runs, so the
            // completion can read both.
            Handler(Looper.getMainLooper()).post {
                this@FirmwareData.error = error
                this@FirmwareData.status = status
                completion.invoke(status)
            }
        }
    }

    /**
     * A data loader.
     */
    private inner class AssetManager(
        private val context: Context,
        private val callback: ResultCallback
    ) {

        fun load() {
            var status = false
            var error: String? = null
            try {
                val `is`: InputStream = context.assets.open(assetFileName)
                val size = `is`.available()
                // The buffer is sized from available() and filled by a single read call; the bytes
                // carry no address, so writeAddress is reset to 0.
                data = ByteArray(size)
                `is`.read(data)
                `is`.close()
                writeAddress = 0
                status = true
            } catch (e: FileNotFoundException) {
                error = e.localizedMessage
            } catch (e: IOException) {
                error = e.localizedMessage
            } finally {
                callback.deliver(status, error)
            }
        }
    }

    /**
     * A data loader and hex parser.
     */
    private inner class HexParser(
        private val context: Context,
        private val callback: ResultCallback
    ) {

        fun parse() {
            val rows = ArrayList<String>()
            var status = false
            var error: String? = null
            try {
                val `is`: InputStream = context.assets.open(assetFileName)
                val reader = BufferedReader(InputStreamReader(`is`))
                var row: String?
                while (reader.readLine().also { row = it } != null) {
                    rows.add(row!!)
                }
                reader.close()
                // The first row must start with ':'; an empty asset makes rows[0] throw, and the
                // generic catch below turns that into a false result.
                val row1 = rows[0].toByteArray()
                if (row1[0].toChar() != ':') throw Exception("CreateTxFirmwareData Not supported")

                val hexIntel = FirmwareIntelHex()
                val gbData = ByteArray(256)
                val firmware = ArrayList<Byte>()
                val addresses = ArrayList<Long>()
                var minAddress = java.lang.Long.MAX_VALUE
                var maxAddress: Long = 0
                for (line in rows) {
                    val lnData = line.toByteArray()
                    val param = hexIntel.AnalysisHexParam()
                    param.byInputData = lnData
                    param.Address = 0
                    param.byOutputData = gbData
                    val writeSize = hexIntel.AnalysisHex(param)
                    val ln_address = param.Address
                    // Return codes -3, -4 and -5 from AnalysisHex abort the whole parse, which
                    // delivers false with the error text "-3".
                    if (writeSize == -3 ||
                        writeSize == -5 ||
                        writeSize == -4
                    ) {
                        firmware.clear()
                        throw Exception("-3")
                    }

                    // Codes -1 and -2 skip the line; any other value is used as the count of bytes
                    // written into gbData from param.Address.
                    if (writeSize == -1 ||
                        writeSize == -2
                    ) {
                        // Nothing to do here
                    } else {
                        // Bytes are collected with their addresses and placed by address below. A
                        // line at 0x100 with 16 bytes covers 0x100..0x10F.
                        for (idx in 0 until writeSize) {
                            val addr = idx + ln_address
                            if (addr < minAddress) minAddress = addr
                            if (maxAddress < addr) maxAddress = addr
                            firmware.add(gbData[idx])
                            addresses.add(addr)
                        }
                    }
                }
                // Example: records at 0x100 with 16 bytes and at 0x120 with 4 bytes give an image
                // of 36 bytes and writeAddress 0x100, and the gap 0x110..0x11F stays zero. If no
                // bytes were collected, status is false and error stays null.
                if (firmware.size > 0) {
                    writeAddress = minAddress
                    val image = ByteArray((maxAddress - minAddress + 1).toInt())
                    for (i in firmware.indices) {
                        image[(addresses[i] - minAddress).toInt()] = firmware[i]
                    }
                    data = image
                    status = true
                } else {
                    status = false
                }

            } catch (e: FileNotFoundException) {
                error = e.localizedMessage
            } catch (e: IOException) {
                error = e.localizedMessage
            } catch (e: Exception) {
                error = e.localizedMessage
            } finally {
                callback.deliver(status, error)
            }
        }
    }
}
