/*
 * Adds the task-starting entry points for one device family on top of WeldevikService: URL upload,
 * additional camera info, frame setting, device log, live view and firmware update. Every method
 * first calls the inherited checkTaskExecutable gate. All but getAdditionalCameraInfo then require
 * weldevikInfo, which initWeldevik fills. Each then builds one task with the service itself as its
 * listener, stores it in currentTask and starts it through executeTask. Because isLoading and
 * currentTask live in the base class, only one of these tasks, or of the inherited ones, can run
 * at a time.
 */
package com.elsadex.bluetooth

import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.models.camera.WeldevikAdditionalCameraInfo
import com.elsadex.bluetooth.task.CameraLogTask
import com.elsadex.bluetooth.task.FirmwareUpdateCameraTask
import com.elsadex.bluetooth.task.FrameSetTask
import com.elsadex.bluetooth.task.LiveViewTask
import com.elsadex.bluetooth.task.URLUploadTask
import com.elsadex.bluetooth.task.camera.CameraInfoTask

import java.io.File

class WeldevikDm1Service private constructor() : WeldevikService() {
    companion object {
        /**
         * The constructor is private, so this instance is the only one, and every caller shares
         * its connection, currentTask and loading state.
         */
        val instance = WeldevikDm1Service()
    }

    // URL Upload request
    fun checkUrlUpload(imageDir: File, audioDir: File, callback: IWeldevikUrlUploadCallback){
        // A false result means the callback has already received CONNECTION_LOSE or
        // CONCURRENT_REQUEST, so nothing else is done here.
        if(checkTaskExecutable(callback)) {
            // weldevikInfo is only filled once initWeldevik has received it, so this task reports
            // NOT_INITIALIZE and starts nothing until then.
            if (this.weldevikInfo == null){
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            } else {
                currentTask = URLUploadTask(
                    weldevikInfo!!,
                    weldevikClientInfo!!,
                    imageDir,
                    audioDir,
                    callback,
                    this
                )
                executeTask(callback)
            }
        }
    }

    // Start getAdditionalCameraInfo
    fun getAdditionalCameraInfo(callback: IWeldevikServiceObjectCallback<WeldevikAdditionalCameraInfo, CameraInfoTask>) {
        if(checkTaskExecutable(callback)) {
            // This task takes only the service and callback, so no weldevikInfo check is made before
            // it starts.
            currentTask = CameraInfoTask(this, callback)
            executeTask(callback)
        }
    }

    // Start setFrame
    fun setFrame(frameNo: Int,
                 frameL:ByteArray,
                 maskL:ByteArray,
                 frameS:ByteArray,
                 maskS:ByteArray,
                 frameName: String?,
                 callback:IWeldevikServiceProgressCallback<FrameSetTask>) {
        if(checkTaskExecutable(callback)) {
            if(this.weldevikInfo==null){
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            } else {
                // The frame number, the L and S frame and mask arrays and the optional name are
                // handed to the task unchanged, with no size or range checks here;
                // weldevikClientInfo must already have been set by setDataService.
                currentTask = FrameSetTask(
                    frameNo,
                    frameL,
                    maskL,
                    frameS,
                    maskS,
                    weldevikInfo!!,
                    weldevikClientInfo!!,
                    frameName,
                    callback,
                    this
                )
                executeTask(callback)
            }
        }
    }

    // Start device log
    fun startDeviceLog(callback: IWeldevikCameraLogCallback) {
        if(checkTaskExecutable(callback)) {
            if (this.weldevikInfo==null) {
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            } else {
                currentTask = CameraLogTask(weldevikInfo!!, weldevikClientInfo!!, callback, this)
                executeTask(callback)
            }
        }
    }

    // Start liveview
    fun startLiveView(callback:IWeldevikLiveViewCallback){
        if(checkTaskExecutable(callback)) {
            if (this.weldevikInfo==null) {
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            } else {
                // Live view uses the same gate, initialisation check and single-task slot as the
                // other tasks, so no other request can start while it runs.
                currentTask = LiveViewTask(weldevikInfo!!, weldevikClientInfo!!, callback, this)
                executeTask(callback)
            }
        }
    }

    //Update Firmware
    fun updateFirmware(fwData: ByteArray, startAddress: Int, callback: IWeldevikFwUpdateCallback<FirmwareUpdateCameraTask>) {
        if(checkTaskExecutable(callback)) {
            // Like the other tasks, this one reports NOT_INITIALIZE until weldevikInfo is available.
            if (this.weldevikInfo==null) {
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            } else {
                // fwData and startAddress are passed to the task as given; this method does not
                // validate the address or the data length.
                currentTask = FirmwareUpdateCameraTask(fwData, startAddress, weldevikInfo!!, weldevikClientInfo!!, callback,this)
                executeTask(callback)
            }
        }
    }
}
