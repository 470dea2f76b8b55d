/*
 * Computes the MD5 of a file as a 32-character lowercase hex string by streaming it through a
 * MessageDigest in 8 KB chunks. Setup failures are logged and return null, while read failures
 * throw.
 */
package com.elsadex.instaxminiplay.util

import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object FileHasher {

    private var TAG = "MD5"

    fun computeMd5(updateFile: File): String? {

        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "Exception while getting digest", e)
            return null
        }

        val inputStream: InputStream
        try {
            // If the file can't be opened, no stream exists yet, so returning here leaves nothing
            // to close.
            inputStream = FileInputStream(updateFile)
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Exception while getting FileInputStream", e)
            return null
        }

        val buffer = ByteArray(8192)
        try {
            var read = inputStream.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = inputStream.read(buffer)
            }

            val md5sum = digest.digest()
            // Signum 1 keeps the digest positive; toString drops leading zeros, so a digest
            // starting with byte 0x0f gives only 31 hex digits.
            val bigInt = BigInteger(1, md5sum)
            var output = bigInt.toString(16)
            // Left-pad the hex digest to 32 characters with zeros
            output = String.format("%32s", output).replace(' ', '0')
            return output

        } catch (e: IOException) {
            // Unlike setup errors, a read error escapes as an exception; the finally block still
            // closes the stream.
            throw RuntimeException("Unable to process file for MD5", e)
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {
                Log.e(TAG, "Exception on closing MD5 input stream", e)
            }

        }
    }
}
