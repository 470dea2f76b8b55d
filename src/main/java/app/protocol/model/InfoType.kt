/*
 * Turns a one-byte code back into its enum value through fromCode, which returns null for any byte
 * outside 0x00 to 0x05.
 */
package app.protocol.model

/**
 * Info types and their one-byte codes.
 */
enum class InfoType(val code:Byte) {
    IMAGE_SUPPORT_INFO(0x00),
    BATTERY_INFO(0x01),
    PRINTER_FUNCTION_INFO(0x02),
    PRINT_HISTORY_INFO(0x03),
    CAMERA_FUNCTION_INFO(0x04),
    CAMERA_HISTORY_INFO(0x05);

    companion object{
        fun fromCode(code:Byte): InfoType?{
          // The byte is widened to a signed Int, so a byte like 0xFF becomes -1 and falls through
          // to null.
          return when(code.toInt()) {
              0x00 -> IMAGE_SUPPORT_INFO
              0x01 -> BATTERY_INFO
              0x02 -> PRINTER_FUNCTION_INFO
              0x03 -> PRINT_HISTORY_INFO
              0x04 -> CAMERA_FUNCTION_INFO
              0x05 -> CAMERA_HISTORY_INFO
              else -> null
          }
        }
    }
}
