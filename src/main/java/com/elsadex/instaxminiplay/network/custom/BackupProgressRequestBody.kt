/*
 * Sends a file as an OkHttp request body while reporting upload progress. The declared length is
 * the file size, and writeTo copies the file into the sink in 400-byte chunks, passing a running
 * percentage to the listener before each chunk is written.
 */
package com.elsadex.instaxminiplay.network.custom

import com.elsadex.instaxminiplay.network.IBackupRestServiceImageandAudioUploadCallback
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class BackupProgressRequestBody(
        private val mFile: File,
        private val mContentType: String,
        private val mListener: IBackupRestServiceImageandAudioUploadCallback) : RequestBody() {

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 400
    }

    override fun contentLength(): Long {
        return mFile.length()
    }

    override fun contentType(): MediaType? {
        return MediaType.parse("$mContentType/*")
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()

        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val inStream = FileInputStream(mFile)
        var total = 0.0
        var read: Int = 0

        try {
            // The lambda stores each read count in read and yields it, so the loop stops at end of
            // file; an empty file ends at once and reports nothing.
            while ({ read = inStream.read(buffer);read }() != -1) {
                // Progress is reported before each chunk is written, from the bytes read so far.
                // For example, a 1000-byte file read 400 bytes at a time reports 40, 80 and 100.
                total += read
                val perc = (total / fileLength * 100).toInt()
                println("Upload Percent = $perc")
                mListener.onProgress(perc)
                sink.write(buffer, 0, read)
            }
        } finally {
            inStream.close()
        }
    }
}
