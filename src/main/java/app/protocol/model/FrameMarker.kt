/*
 * Maps the frame codes 0x00 and 0x01 to markers, and fromCode returns null for any other byte.
 */
package app.protocol.model

enum class FrameMarker(code: Byte) {
        Frame(0x00),
        FrameEnd(0x01);

    companion object {
        fun fromCode(code: Byte): FrameMarker?{
            return when(code.toInt()){
                0x00 -> Frame
                0x01 -> FrameEnd
                else -> null
            }
        }
    }
}
