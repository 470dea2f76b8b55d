package app.protocol.model

/** Picture format byte of the picture transfer commands and replies, with its file extension. */
enum class PictureType(val code: Int, val extension: String) {
    PICINF_PICTYPE_NONE(0x00, ""),
    PICINF_PICTYPE_JPEG(0x01, ".jpg");

    companion object {
        /** Unknown codes give PICINF_PICTYPE_NONE. */
        fun fromCode(code: Byte): PictureType = values().firstOrNull { it.code == code.toInt() } ?: PICINF_PICTYPE_NONE
    }
}
