/*
 * Streams a file as an OkHttp request body. The file is copied to the sink in 400-byte chunks, and
 * an integer percentage goes to the NumericCodeListener before each chunk is written. The content
 * type comes from the MIME prefix and the length from the file size.
 */
package com.elsadex.instaxminiplay.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;

public class FileUploadBody extends RequestBody {
    private File file;
    private NumericCodeListener progressListener;
    private String mimeType;

    public FileUploadBody(File file, String mimeType, NumericCodeListener progressListener) {
        this.mimeType = mimeType;
        this.file = file;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mimeType + "/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) {
        try {
            long fileLength = file.length();
            byte[] buffer = new byte[400];
            FileInputStream in = new FileInputStream(file);
            try {
                double total = 1.0;
                int read;
                Handler handler = new Handler(Looper.getMainLooper());
                while ((read = in.read(buffer)) != -1) {
                    // Percent counts the bytes read before this chunk, plus the starting 1.0. For
                    // a 1000-byte file the listener gets 0, 40 and 80.
                    int percent = (int) (total / fileLength * 100.0);
                    System.out.println("Upload Percent = " + percent);
                    progressListener.onNumericCode(percent);

                    total += read;
                    sink.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
        } catch (Throwable thrown) {
            // Checked IOExceptions from reading or writing pass through rethrow unwrapped, because
            // this override declares no checked exceptions.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions that the overridden method does not declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast compiles and
        // the original throwable is thrown as is.
        throw (T) thrown;
    }

}
