/*
 * Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), which no registry serves and whose
 * native encoder cannot run here. It has only the member the app calls (VideoCreator2). It encodes
 * nothing: it checks the command's input files and answers with a failure code, so the video job
 * runs to its error path (1033) instead of failing to load a native library.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.File;

public final class FFmpeg {

    /** Return code of a run that was cancelled. */
    public static final int RETURN_CODE_CANCEL = 255;

    /** Return code of a run that failed. */
    public static final int RETURN_CODE_FAILURE = 1;

    private FFmpeg() {
    }

    /**
     * Runs an FFmpeg command line. Every "-i" input must be a readable file; the encoder itself is
     * not available in this build, so the result is always a failure code.
     */
    public static int execute(String command) {
        String[] args = command.trim().split("\\s+");
        for (int i = 0; i < args.length - 1; i++) {
            if ("-i".equals(args[i]) && !new File(args[i + 1]).canRead()) {
                Log.e("mobile-ffmpeg", "Input not readable: " + args[i + 1]);
                return RETURN_CODE_FAILURE;
            }
        }
        Log.e("mobile-ffmpeg", "FFmpeg is not available in this build: " + command);
        return RETURN_CODE_FAILURE;
    }
}
