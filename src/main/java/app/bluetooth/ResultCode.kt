package app.bluetooth

/**
 * code is the numeric value of each result. The values are not contiguous.
 */
enum class ResultCode(val code: Int) {

    OK(0),
    /**
     * Operation cancelled
     */
    CANCELLED(1),

    /**
     * The library is not initialized properly
     */
    NOT_INITIALIZE(1000),

    /**
     * Cannot process concurrent request from user
     */
    CONCURRENT_REQUEST(1001),

    /**
     * The Bluetooth connection is lost.
     */
    CONNECTION_LOSE(1003),

    /**
     * Checksum of the response received from printer is invalid
     */
    INVALID_CHECKSUM(1004),

    /**
     * Invalid response received from printer
     */
    INVALID_RESPONSE(1005),

    /**
     * Feature not supported by the printer
     */
    NOT_SUPPORTED(1006),

    /** App Update is required to support printer
     */
    APP_UPDATE_REQUIRED(1007),

    /**
     * Internal error returns from printer
     */
    WELDEVIK_ERROR(1100),
    /**
     * Declared last but numbered 1009, below WELDEVIK_ERROR's 1100.
     */
    OPERATION_TIMEOUT(1009)
}
