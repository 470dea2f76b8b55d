package app.weldevik.device

import com.elsadex.bluetooth.util.Helper
import com.elsadex.bluetooth.util.ResultCode as ErrorCode
import com.elsadex.bluetooth.util.PrinterErrorTypes as ErrorLookup
import com.elsadex.bluetooth.util.PrinterResults as StatusFlag

class PrinterStatus {
    var batteryLevel: Int = 0

    /**
     * Null until the first setBatteryStatus, which makes resolveStatus report LOW_POWER_ERROR.
     */
    var statusCode: Int? = null
        private set

    /** Set via setFlags bit 0 */
    private var coverOpen: Boolean = false

    /** Set via setFlags bit 1 */
    var printing: Boolean = false
        private set

    /** Set via setFlags bit 2 */
    private var hasError: Boolean = false

    /** From setErrorFlag, decoded via StatusFlag.fromCode */
    private var errorFlag: StatusFlag? = null

    var filmCount: Int = 0
        private set

    private var errorData: Int = 0

    var pendingCount: Int = 0
        private set

    var remaining: Int = 0
        private set

    var progress: Int = 0
        private set

    /**
     * Fallback used for an error flag without a mapping of its own. The code depends on
     * errorData at the time of the call.
     */
    private fun defaultStatus(): ErrorCode = ErrorLookup.parse(errorData).resultCode

    fun setProgress(value: Int) {
        // Values from 95 up report as 100, so 97 gives 100. Smaller values, negatives included,
        // pass through unchanged.
        this.progress = if (value >= 95) 100 else value
    }

    fun setErrorFlag(flag: Byte) {
        this.errorFlag = StatusFlag.parse(flag.toInt())
    }

    fun setFilmCount(value: Int) {
        this.filmCount = value
    }

    fun setRemaining(value: Int) {
        this.remaining = value
    }

    fun setPendingCount(value: Int) {
        this.pendingCount = value
    }

    fun setErrorData(value: Int) {
        this.errorData = value
    }

    /**
     * Each call replaces all three booleans. Bits above 2 are ignored.
     */
    fun setFlags(flags: Byte) {
        coverOpen = Helper.isKthBitSet(flags.toInt(), 0)
        printing = Helper.isKthBitSet(flags.toInt(), 1)
        hasError = Helper.isKthBitSet(flags.toInt(), 2)
    }

    fun setBatteryStatus(status: Byte) {
        // Low 4 bits - battery level as 0..15.
        // Bits 6..4 - state code; resolveStatus accepts 1..3.
        batteryLevel = status.toInt() and 0x0F
        // Example: 0x35 gives batteryLevel 5 and statusCode 3. The result is always 0..7, so it is
        // never null after this call.
        statusCode = (status.toInt() shr 4) and 0x07
        Helper.isKthBitSet(status.toInt(), 7)
    }

    /**
     * Any status code outside 1..3, or none at all, reports LOW_POWER_ERROR.
     */
    fun resolveStatus(ignoreLowBattery: Boolean): ErrorCode = when (statusCode) {
        in 1..3 -> when {
            // The first matching branch wins. So an error flag outranks printing, printing
            // outranks an open cover, and both outrank the battery check.
            hasError -> when (errorFlag) {
                StatusFlag.NO_FILM_ERROR -> ErrorCode.CAMERA_NO_PAPER_ERROR
                StatusFlag.CAMERA_BACK_DOOR_OPEN -> ErrorCode.CAMERA_COVER_OPEN_ERROR
                StatusFlag.PRINTER_PROCESSING -> ErrorCode.PENDING_RESPONSE
                StatusFlag.ERROR_FLAG -> defaultStatus()
                else -> defaultStatus()
            }
            printing -> ErrorCode.PRINTER_BUSY
            coverOpen -> ErrorCode.CAMERA_COVER_OPEN_ERROR
            // Battery level 0 is skipped when ignoreLowBattery is true.
            batteryLevel == 0 && !ignoreLowBattery -> ErrorCode.LOW_POWER_ERROR
            else -> ErrorCode.OK
        }
        else -> ErrorCode.LOW_POWER_ERROR
    }

}
