package app.weldevik.device

import com.elsadex.bluetooth.util.Helper
import com.elsadex.bluetooth.data.response.StatusResponse

/**
 * Capabilities and the seven info versions are filled only by loadFrom, because their setters here
 * store nothing.
 */
class WeldevikInfo {
    /**
     * Capability flags byte, one bit per task type (see the gates below).
     */
    private var capabilities: Byte? = null

    /**
     * Stays null until loadFrom. checkCompatibility needs it non-null once its earlier checks
     * pass.
     */
    var deviceInfoVersion: Int? = null
        private set

    var supportImgInfoVersion: Int? = null
        private set

    var batteryInfoVersion: Int? = null
        private set

    var printerFuncInfoVersion: Int? = null
        private set

    var printerHistoryInfoVersion: Int? = null
        private set

    var cameraFuncInfoVersion: Int? = null
        private set

    var cameraHistoryInfoVersion: Int? = null
        private set

    /**
     * The MODEL_NUMBER text. checkCompatibility gates every capability-checked task type on it.
     */
    var model: String? = null
        private set

    var serialNumber: String? = null
        private set

    /** checkCompatibility accepts only the maker's name here, as the second stack does. */
    var manufacturer: String? = null
        private set

    var fwRevision: String? = null
        private set

    // ---- Capability gates ----
    fun isFrameSetSupported(): Boolean =
        capabilities?.let { Helper.isKthBitSet(it.toInt(), 3) } ?: false

    /**
     * Each gate tests one bit of the capabilities byte: 0 print, 1 live view, 2 URL upload, 3
     * frame set. All report false while capabilities is null.
     */
    fun isLiveViewSupported(): Boolean =
        capabilities?.let { Helper.isKthBitSet(it.toInt(), 1) } ?: false

    fun isPrintSupported(): Boolean =
        capabilities?.let { Helper.isKthBitSet(it.toInt(), 0) } ?: false

    fun isUrlUploadSupported(): Boolean =
        capabilities?.let { Helper.isKthBitSet(it.toInt(), 2) } ?: false


    // ---- Setters ----
    fun setCapabilities(value: Byte?) {}
    fun setDeviceInfoVersion(value: Int?) {}
    fun setSupportImgInfoVersion(value: Int?) {}
    fun setBatteryInfoVersion(value: Int?) {}
    fun setPrinterFuncInfoVersion(value: Int?) {}

    fun setModel(value: String?) {
        model = value
    }

    fun setSerialNumber(value: String?) {
        serialNumber = value
    }

    fun setManufacturer(value: String?) {
        manufacturer = value
    }

    fun setFwRevision(value: String?) {
        fwRevision = value
    }

    fun setHwRevision(value: String?) {}
    fun setSwRevision(value: String?) {}

    /**
     * This overwrites the capabilities and all seven info versions, including with null. Model,
     * serial number, manufacturer and firmware revision are left as they were.
     */
    fun loadFrom(data: StatusResponse) {
        capabilities = data.supportFunctionInfo
        deviceInfoVersion = data.deviceInfoVersion
        supportImgInfoVersion = data.supportImgInfoVersion
        batteryInfoVersion = data.batteryInfoVersion
        printerFuncInfoVersion = data.printerFuncInfoVersion
        printerHistoryInfoVersion = data.printerHistoryInfoVersion
        cameraFuncInfoVersion = data.cameraFuncInfoVersion
        cameraHistoryInfoVersion = data.cameraHistoryInfoVersion
    }
}
