/*
 * Collects the capabilities and identity of one device. Version numbers and a support-function bit
 * mask are copied from a function-version response, while device-info and picture-format fields
 * are assigned directly by callers. The capability flags are computed from the stored masks on
 * every read and return false until a mask is set. toString renders most of this as a numbered
 * report.
 */
package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.data.response.SupportFunctionVersionResponse
import com.elsadex.bluetooth.util.Helper
import com.elsadex.bluetooth.util.PrinterMountedHeadType

class WeldevikInfo {
    /**
     * Bit mask behind the is...Available flags; it stays null until setFunctionVersionInfo runs.
     */
    private var supportFuncInfo : Byte? = null
    var deviceInfoVersion : Int? = null
        private set
    var supportImgInfoVersion : Int? = null
        private set
    var batteryInfoVersion : Int? = null
        private set
    var printerFuncInfoVersion : Int? = null
        private set
    var printerHistoryInfoVersion : Int? = null
        private set
    var cameraFuncInfoVersion : Int? = null
        private set
    var cameraHistoryInfoVersion : Int? = null
        private set

    // Device Info
    var manufacturerName : String? = null
    var modelNumber : String? = null
    var serialNumber : String? = null
    var hwRevision : String? = null
    var fwRevision : String? = null
    var swRevision : String? = null
    var systemId : String? = null
    var regulatoryData : String? = null
    var pnpId : String? = null

    // Picture Format
    var supportJpegSize : Int? = null
    var supportPicType : Byte? = null
    /**
     * Bit index 3 of this value drives is3DLutAvailable.
     */
    var supportPicOption : Byte? = null
    var supportImgSizeWidth : Int? = null
    var supportImgSizeHeight : Int? = null

    var fwProgramNumber : Int? = null
    /**
     * Only code in this module can change the head type, and it starts as UNKNOWN.
     */
    var printerHeadType: PrinterMountedHeadType = PrinterMountedHeadType.UNKNOWN
        internal set

    /**
     * Replaces every version field and the function mask together, so a later call with a newer
     * response refreshes all of them at once.
     */
    fun setFunctionVersionInfo(data: SupportFunctionVersionResponse) {
        supportFuncInfo = data.supportFunctionInfo
        deviceInfoVersion = data.deviceInfoVersion
        supportImgInfoVersion= data.supportImgInfoVersion
        batteryInfoVersion = data.batteryInfoVersion
        printerFuncInfoVersion = data.printerFuncInfoVersion
        printerHistoryInfoVersion = data.printerHistoryInfoVersion
        cameraFuncInfoVersion = data.cameraFuncInfoVersion
        cameraHistoryInfoVersion = data.cameraHistoryInfoVersion
    }

    val isPrintFunctionAvailable : Boolean
        get() {
            // Each flag tests one bit index of the same mask through Helper.isKthBitSet: 0 for
            // print, 1 for live view, 2 for URL upload, 3 for frame set and 4 for camera log. A
            // null mask gives false.
            return supportFuncInfo?.let { Helper.isKthBitSet(it, 0) }?: false
        }

    val isLiveViewAvailable : Boolean
        get() {
            return supportFuncInfo?.let { Helper.isKthBitSet(it, 1) }?: false
        }

    val isUrlUploadAvailable : Boolean
        get() {
            return supportFuncInfo?.let { Helper.isKthBitSet(it, 2) }?: false
        }

    val isFrameSetAvailable : Boolean
        get() {
            return supportFuncInfo?.let { Helper.isKthBitSet(it, 3) }?: false
        }

    val isCameraLogAvailable : Boolean
        get() {
            return supportFuncInfo?.let { Helper.isKthBitSet(it, 4) }?: false
        }

    val is3DLutAvailable : Boolean
        get() {
            // Unlike the other flags, this one reads bit index 3 of supportPicOption rather than
            // the function mask, so it depends on picture-format data having been assigned.
            return supportPicOption?.let { Helper.isKthBitSet(it, 3) }?: false
        }

    val deviceId : String
        get() {
            // Null parts are inserted as the text null, so before the model and serial are set
            // this returns null-null.
            return "$modelNumber-$serialNumber"
        }

    override fun toString(): String {
        // Formats the mask as two uppercase hex digits, so 0x1F gives 1F; a null mask prints as
        // null.
        val supportFunctionInfoHex = String.format("%02X ", supportFuncInfo)
        val printFuncAvailable = "\n    1.1 PrintFunctionAvailable : $isPrintFunctionAvailable"
        val liveViewAvailable = "\n    1.2 LiveViewAvailable      : $isLiveViewAvailable"
        val urlUploadAvailable = "\n    1.3 UrlUploadAvailable     : $isUrlUploadAvailable"
        val frameSetAvailable = "\n    1.4 FrameSetAvailable      : $isFrameSetAvailable"
        val cameraLogAvailable = "\n    1.5 CameraLogAvailable     : $isCameraLogAvailable"

        // These locals have the same names as properties, but each template still reads the
        // property because a local is not in scope inside its own initializer.
        val deviceInfoVersion = "\n2.DeviceInfoVersion            : $deviceInfoVersion"
        val supportImgInfoVersion = "\n3.SupportImgInfoVersion        : $supportImgInfoVersion"
        val batteryInfoVersion = "\n4.BatteryInfoVersion           : $batteryInfoVersion"
        val printerFuncInfoVersion = "\n5.PrinterFuncInfoVersion       : $printerFuncInfoVersion"
        val printerHistoryVersion = "\n6.PrinterHistoryInfoVersion    : $printerHistoryInfoVersion"
        val cameraFuncInfoVersion = "\n7.CameraFuncInfoVersion        : $cameraFuncInfoVersion"
        val cameraHistoryVersion = "\n8.CameraHistoryInfoVersion     : $cameraHistoryInfoVersion"

        val manufacturerName = "\n9.ManufacturerName  : $manufacturerName"
        val modelNumber = "\n10.ModelNumber      : $modelNumber"
        val serialNumber = "\n11.SerialNumber     : $serialNumber"
        val hwRevision = "\n12.HwRevision       : $hwRevision"
        val fwRevision = "\n13.FwRevision       : $fwRevision"
        val swRevision = "\n14.SwRevision       : $swRevision"

        // Only items 1 to 14 appear, so systemId, regulatoryData, pnpId, the picture-format
        // fields, fwProgramNumber and printerHeadType are left out of the report.
        return "\nWeldevik Info\n-----------------------------------" +
                "\n1.SupportFuncInfo" + "              : $supportFunctionInfoHex" + printFuncAvailable + liveViewAvailable + urlUploadAvailable + frameSetAvailable + cameraLogAvailable +
                deviceInfoVersion +
                supportImgInfoVersion +
                batteryInfoVersion +
                printerFuncInfoVersion +
                printerHistoryVersion +
                cameraFuncInfoVersion +
                cameraHistoryVersion +
                manufacturerName +
                modelNumber +
                serialNumber +
                hwRevision +
                fwRevision +
                swRevision
    }
}
