package com.elsadex.bluetooth.models

/**
 * The information versions this app understands. A device that reports a higher version for any
 * of them needs a newer app (BaseTask.checkWeldevikInfo).
 */
class WeldevikClientInfo {
    var deviceInfoVersion = 0
    var supportImgInfoVersion = 0
    var batteryInfoVersion = 0
    var printerFuncInfoVersion = 0
    var printerHistoryInfoVersion = 0
    var cameraFuncInfoVersion = 0
    var cameraHistoryInfoVersion = 0
}
