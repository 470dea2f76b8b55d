/*
 * Binds FwUpgradeTask's type parameter to this class, so each IWeldevikFwUpdateCallback event
 * carries the camera task itself; all sequencing, chunking and cancel handling come from
 * FwUpgradeTask.
 */
package com.elsadex.bluetooth.task

import com.elsadex.bluetooth.IWeldevikFwUpdateCallback
import com.elsadex.bluetooth.models.WeldevikClientInfo
import com.elsadex.bluetooth.models.WeldevikInfo

/** Firmware update of a camera (WeldevikDm1Service, WeldevikBo19Service); the steps are FwUpgradeTask's. */
class FirmwareUpdateCameraTask(
    fwData: ByteArray, startAddress: Int, weldevikInfo: WeldevikInfo, weldevikClientInfo: WeldevikClientInfo,
    callback: IWeldevikFwUpdateCallback<FirmwareUpdateCameraTask>, listener: ITaskListner
) : FwUpgradeTask<FirmwareUpdateCameraTask>(fwData, startAddress, weldevikInfo, weldevikClientInfo, callback, listener) {
    /**
     * Returns this, the instance the base class hands to callback.onTaskStarted.
     */
    override val self get() = this
}
