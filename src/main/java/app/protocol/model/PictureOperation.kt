package app.protocol.model

/** Print option byte of PRINT_IMAGE_DOWNLOAD_START. */
enum class PictureOperation(val code: Int) {
    PICINF_PICOP_NONE(0x00)
}
