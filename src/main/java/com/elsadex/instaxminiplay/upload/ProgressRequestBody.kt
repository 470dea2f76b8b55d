/*
 * Streams a file as an OkHttp request body in 400-byte chunks. After each chunk is counted it
 * reports the integer percentage uploaded to a BackupCompletedListener through onStatusCode, then
 * writes the chunk. The length comes from the file size, and the type from the given prefix with a
 * wildcard subtype.
 */
package com.elsadex.instaxminiplay.upload

import com.elsadex.instaxminiplay.api.BackupCompletedListener
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

class ProgressRequestBody(private val mFile: File, private val mContentType: String, private val mListener: BackupCompletedListener): RequestBody() {
    companion object {
        private const val DEFAULT_BUFFER_SIZE = 400
    }
    override fun contentLength(): Long {
        return mFile.length()
    }

    override fun contentType(): MediaType? {
        return MediaType.parse("$mContentType/*")
    }

    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        // Every call opens a new stream, so if writeTo runs again the reported progress starts
        // over from zero.
        val `in` = FileInputStream(mFile)
        // For example, a 1000-byte file reports 40, 80 and 100 for its three chunks, from 400, 800
        // and 1000 of 1000.
        var uploaded = 0.0

        try {
            // An empty file returns -1 at once, so no progress is reported and the division below
            // is never reached.
            var read = `in`.read(buffer)
            while (read != -1) {
                // progress is reported after the current chunk is counted
                uploaded += read
                val progress = (uploaded / fileLength * 100).toInt()
                println("Upload Percent = $progress")
                this.mListener.onStatusCode(progress)
                sink.write(buffer, 0, read)
                read = `in`.read(buffer)
            }
        } finally {
            // The stream is closed even when writing to the sink throws.
            `in`.close()
        }
    }
}
