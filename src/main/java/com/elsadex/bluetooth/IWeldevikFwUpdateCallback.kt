package com.elsadex.bluetooth

/** Firmware update: the device's estimated install time and program number, then transfer progress. */
interface IWeldevikFwUpdateCallback<Task> : IWeldevikServiceCallback {
    fun onTaskStarted(task: Task)
    fun onFirmwareUpdateStarted(endTime: Int, fwProgramNumber: Int)
    fun onProgress(percent: Int, isDataBackup: Boolean)
}
