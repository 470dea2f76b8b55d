package app.protocol.model

/**
 * The strings DEVICE_INFO_SERVICE reads: the request's one payload byte, echoed as the first
 * byte of the reply.
 */
enum class DeviceInfoType(val code: Int) {
    MANUFACTURER_NAME(0x00),
    MODEL_NUMBER(0x01),
    SERIAL_NUMBER(0x02),
    HW_REVISION(0x03),
    FW_REVISION(0x04),
    SW_REVISION(0x05);

    companion object {
        /** Returns null for a code outside the table. */
        fun fromCode(code: Byte): DeviceInfoType? = values().firstOrNull { it.code == code.toInt() }
    }
}
