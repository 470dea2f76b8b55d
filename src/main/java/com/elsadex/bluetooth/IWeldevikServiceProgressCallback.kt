package com.elsadex.bluetooth

/** A task that reports its progress in percent. */
interface IWeldevikServiceProgressCallback<Task> : IWeldevikServiceCallback {
    fun onTaskStarted(task: Task)

    fun onProgress(percent: Int)
}
