package app.protocol.model

/** Which of a frame button's four images FRAME_PICTURE_DOWNLOAD_START announces. */
enum class FrameType(val code: Int) {
    JPEG_LARGE(0x00),
    MASK_LARGE(0x01),
    JPEG_SMALL(0x02),
    MASK_SMALL(0x03)
}
