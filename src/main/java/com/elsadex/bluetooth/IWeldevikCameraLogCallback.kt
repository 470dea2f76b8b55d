package com.elsadex.bluetooth

import com.elsadex.bluetooth.models.DateLogInfo
import com.elsadex.bluetooth.models.FilterLogInfo
import com.elsadex.bluetooth.models.SubTotalLogInfo
import com.elsadex.bluetooth.util.CameraLogDateType
import com.elsadex.bluetooth.util.CameraLogFilterType

/** The camera logs, each as it is read and cleared on the device. */
interface IWeldevikCameraLogCallback : IWeldevikServiceCallback {
    fun onSubTotalLogReceived(subTotalLogInfo: SubTotalLogInfo, profileInfo: Int)
    fun onDateLogReceived(dateLogInfo: DateLogInfo, type: CameraLogDateType)
    fun onFilterLogReceived(filterLogInfo: FilterLogInfo, type: CameraLogFilterType)
    fun onRequestResponseData(data: String)
}
