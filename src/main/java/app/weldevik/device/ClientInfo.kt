/*
 * Holds the seven info versions that the app supports. Each version can be read publicly but is
 * written only through its set method, so checkCompatibility returns APP_UPDATE_REQUIRED whenever
 * a WeldevikInfo minimum is above the matching value here.
 */
package app.weldevik.device

/**
 * Every field starts at 0. checkCompatibility compares each against the WeldevikInfo field of the
 * same name.
 */
class ClientInfo {
    var deviceInfoVersion: Int = 0
        private set
    var supportImgInfoVersion: Int = 0
        private set
    var batteryInfoVersion: Int = 0
        private set
    var printerFuncInfoVersion: Int = 0
        private set
    var printerHistoryInfoVersion: Int = 0
        private set
    var cameraFuncInfoVersion: Int = 0
        private set
    var cameraHistoryInfoVersion: Int = 0
        private set

    /**
     * These setters take any Int without a range check, so a value below zero fails against any
     * minimum of zero or more.
     */
    fun setDeviceInfoVersion(value: Int) { deviceInfoVersion = value }
    fun setSupportImgInfoVersion(value: Int) { supportImgInfoVersion = value }
    fun setBatteryInfoVersion(value: Int) { batteryInfoVersion = value }
    fun setPrinterFuncInfoVersion(value: Int) { printerFuncInfoVersion = value }
    fun setPrinterHistoryInfoVersion(value: Int) { printerHistoryInfoVersion = value }
    fun setCameraFuncInfoVersion(value: Int) { cameraFuncInfoVersion = value }
    fun setCameraHistoryInfoVersion(value: Int) { cameraHistoryInfoVersion = value }
}
