/*
 * Streams a file as an OkHttp request body and reports upload progress to a callback as a whole
 * percentage. The length comes from the file and the media type from the given type string.
 * writeTo reads the file in 400-byte chunks, reporting each one and then writing it.
 */
package com.elsadex.instaxminiplay.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private String content_type;
    private final static int DEFAULT_BUFFER_SIZE = 400;

    private IWeldevikRestServiceFileUploadCallback mListener;

    public ProgressRequestBody (final File file, String  type,final IWeldevikRestServiceFileUploadCallback listener) {
        content_type = type;
        mFile = file;
        mListener = listener;
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(content_type + "/*");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // For an empty file the first read returns -1, so the loop never runs and there is no
        // division by a zero length.
        long length = mFile.length();
        // With a 1000-byte file and 400-byte chunks, the reports are 40, 80 and
        // 100.
        double uploaded =0;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);

        try {
            Handler handler = new Handler(Looper.getMainLooper());
            int read = in.read(buffer);
            while (read != -1) {
                // progress is reported after the current chunk is counted
                uploaded += read;
                // The division is done in doubles and then truncated, so percentages round down.
                int percent = (int) (uploaded/ (double) length * 100);
                System.out.println("Upload Percent = " + percent);
                // The callback runs on the thread that writes the body, and it hears of each chunk
                // before that chunk is passed to the sink.
                mListener.onProgress(percent);
                sink.write(buffer, 0, read);

                read = in.read(buffer);
            }
        } finally {
            // The stream is closed whether the loop finishes or a read or a write throws.
            in.close();
        }
    }
}
