/*
 * Wraps an OkHttp response body so that reading it reports download progress to a restore-file
 * callback. Length and content type come straight from the wrapped body. source() lazily builds a
 * single buffered stream over a forwarding source, which counts the bytes from every read and
 * turns them into a percentage for the listener. Callers must read through source() rather than
 * through the wrapped body, or no progress is reported.
 */
package com.elsadex.instaxminiplay.network

import java.io.IOException

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class ProgressResponseBody(val mResponseBody: ResponseBody, val mListener: IBackupRestServiceRestoreFileCallback) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long {
        return mResponseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return mResponseBody.contentType()
    }

    /**
     * Cached so every caller shares one stream and one byte counter; building a second wrapper
     * would start counting again from zero.
     */
    override fun source(): BufferedSource? {
        if (bufferedSource == null) {
            val source = mResponseBody.source()
            bufferedSource = Okio.buffer(source(source))
        }
        return bufferedSource
    }

    fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead: Long = 0L
            var percent = 0f

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0L

                // Fetched again on each read. A length of zero or less, meaning the length is
                // unknown, leaves percent unchanged until end of stream forces 100. Example: 500
                // of 2000 bytes gives 500 / 2000 × 100 = 25.
                val contentLength = mResponseBody.contentLength()
                percent = if (bytesRead == -1L) 100f else if (contentLength > 0L) (totalBytesRead.toFloat() / contentLength * 100) else percent
                // Fires on every read, so the listener can get repeated values, including the
                // final end-of-stream report.
                mListener.onProgress(percent.toInt())
                return bytesRead
            }
        }
    }
}
