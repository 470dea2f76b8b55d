package app.weldevik.device

import com.elsadex.bluetooth.util.Helper
import com.elsadex.bluetooth.util.ResultCode
import com.elsadex.bluetooth.util.PrinterErrorTypes
import com.elsadex.bluetooth.util.PrinterResults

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

    /** From setErrorFlag, decoded via PrinterResults.fromCode */
    private var errorFlag: PrinterResults? = null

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
    private fun defaultStatus(): ResultCode = PrinterErrorTypes.parse(errorData).resultCode

    fun setProgress(value: Int) {
        // Values from 95 up report as 100, so 97 gives 100. Smaller values, negatives included,
        // pass through unchanged.
        this.progress = if (value >= 95) 100 else value
    }

    fun setErrorFlag(flag: Byte) {
        this.errorFlag = PrinterResults.parse(flag.toInt())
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
    fun resolveStatus(ignoreLowBattery: Boolean): ResultCode = when (statusCode) {
        in 1..3 -> when {
            // The first matching branch wins. So an error flag outranks printing, printing
            // outranks an open cover, and both outrank the battery check.
            hasError -> when (errorFlag) {
                PrinterResults.NO_FILM_ERROR -> ResultCode.CAMERA_NO_PAPER_ERROR
                PrinterResults.CAMERA_BACK_DOOR_OPEN -> ResultCode.CAMERA_COVER_OPEN_ERROR
                PrinterResults.PRINTER_PROCESSING -> ResultCode.PENDING_RESPONSE
                PrinterResults.ERROR_FLAG -> defaultStatus()
                else -> defaultStatus()
            }
            printing -> ResultCode.PRINTER_BUSY
            coverOpen -> ResultCode.CAMERA_COVER_OPEN_ERROR
            // Battery level 0 is skipped when ignoreLowBattery is true.
            batteryLevel == 0 && !ignoreLowBattery -> ResultCode.LOW_POWER_ERROR
            else -> ResultCode.OK
        }
        else -> ResultCode.LOW_POWER_ERROR
    }

}
