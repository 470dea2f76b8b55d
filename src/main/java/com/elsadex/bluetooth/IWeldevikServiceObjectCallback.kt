package com.elsadex.bluetooth

/** A task that reads one object from the device: the task when it starts, then the object. */
interface IWeldevikServiceObjectCallback<in T, in Task> : IWeldevikServiceCallback {
    fun onTaskStarted(task: Task)

    fun onObjectReceived(model: T)
}
