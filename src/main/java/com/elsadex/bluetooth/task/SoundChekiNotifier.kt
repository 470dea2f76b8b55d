/*
 * Runnable posted to the main looper by URLUploadTask; when run, it passes one SoundChekiInfo to
 * that task's callback.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.models.SoundChekiInfo

class SoundChekiNotifier(private val info: SoundChekiInfo, private val task: URLUploadTask) : Runnable {
    override fun run() {
        task.callback.onSoundCheckiReceived(info)
    }
}
