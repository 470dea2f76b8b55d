package com.elsadex.bluetooth

import com.elsadex.bluetooth.task.CameraLogTask
import com.elsadex.bluetooth.task.FirmwareUpdateCameraTask
import com.elsadex.bluetooth.task.LiveViewTask
import com.elsadex.bluetooth.task.URLUploadTask

import java.io.File

/**
 * Singleton service for FI019 devices. Every public task passes checkTaskCanExecute before it is
 * assigned and executed.
 */
class WeldevikBo19Service private constructor(): WeldevikService() {
    /**
     * Provides an instance of [WeldevikBo19Service] for this library.
     */
    companion object {
        public val instance: WeldevikBo19Service = WeldevikBo19Service()
    }

    /**
     * To check if a task can be executed or not before executing the task.
     *
     * @param callback return the status of service.
     * @return [Boolean] return true if given conditions meet.
     */
    private fun checkTaskCanExecute(callback: IWeldevikServiceCallback): Boolean {
        // The base-class check runs first. The device info and model are examined only if it
        // passes.
        if (checkTaskExecutable(callback)) {
            weldevikInfo.let {
                if (it == null) {
                    callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
                    return false
                } else if (it.modelNumber != "FI019") {
                    callback.onCompleted(WeldevikServiceStatus.NOT_SUPPORTED, null)
                    return false
                }
            }

            return true
        }

        return false
    }

    /**
     * Starts the check URL Upload task.
     *
     * @param imageDir directory used for the URL Upload images.
     * @param callback return the status and received media of URL Upload.
     */
    public fun checkUrlUpload(
        imageDir: File,
        callback: IWeldevikUrlUploadCallback
    ): Unit {
        if (checkTaskCanExecute(callback)) {
            // weldevikInfo was checked non-null in checkTaskCanExecute. imageDir is passed for both
            // directory parameters.
            this.currentTask = URLUploadTask(
                weldevikInfo!!, weldevikClientInfo!!, imageDir, imageDir, callback, this
            )
            executeTask(callback)
        }
    }

    /**
     * Starts a device log task.
     *
     * @param callback return the device log data.
     */
    public fun startDeviceLog(
        callback: IWeldevikCameraLogCallback
    ): Unit {
        if (checkTaskCanExecute(callback)) {
            this.currentTask = CameraLogTask(
                weldevikInfo!!, weldevikClientInfo!!, callback, this
            )
            executeTask(callback)
        }
    }

    /**
     * Starts the live view session.
     *
     * @param callback return the live view images.
     */
    public fun startLiveView(
        callback: IWeldevikLiveViewCallback
    ): Unit {
        if (checkTaskCanExecute(callback)) {
            this.currentTask = LiveViewTask(
                weldevikInfo!!, weldevikClientInfo!!, callback, this
            )
            executeTask(callback)
        }
    }

    /**
     * Starts the firmware update task for the connected device.
     *
     * @param fwData firmware data.
     * @param startAddress start address of firmware.
     * @param callback return the progress and completion of firmware update.
     */
    public fun updateFirmware(
        fwData: ByteArray,
        startAddress: Int,
        callback: IWeldevikFwUpdateCallback<FirmwareUpdateCameraTask>,
    ) {
        if (checkTaskCanExecute(callback)) {
            this.currentTask = FirmwareUpdateCameraTask(
                fwData, startAddress, weldevikInfo!!, weldevikClientInfo!!, callback, this
            )
            executeTask(callback)
        }
    }
}
