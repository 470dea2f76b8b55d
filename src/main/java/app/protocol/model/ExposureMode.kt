package app.protocol.model

/** Flash setting of the camera, one byte in CAMERA_SETTINGS and CAMERA_FUNCTION_INFO. */
enum class ExposureMode(val code: Int) {
    AUTO(0x00),
    ON(0x01),
    OFF(0x02);

    companion object {
        /** Unknown codes fall back to AUTO, the default of PrinterSettings. */
        fun fromByte(code: Byte): ExposureMode = values().firstOrNull { it.code == code.toInt() } ?: AUTO
    }
}
