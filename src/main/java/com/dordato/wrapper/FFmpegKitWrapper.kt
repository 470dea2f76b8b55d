/*
 * Loads the native ffmpeg-kit-wrapper library once, when the class is first used, and exposes its
 * execute entry point.
 */
package com.dordato.wrapper

class FFmpegKitWrapper {

    companion object {
        init {
            System.loadLibrary("ffmpeg-kit-wrapper")
        }
    }

    external fun execute(command: Array<String>): Int
}
