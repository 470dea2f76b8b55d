package app.protocol.model

/** Audio format byte of the sound-photo audio replies, with its file extension. */
enum class AudioType(val code: Int, val extension: String) {
    PICINF_AUDIO_NONE(0x00, "");

    companion object {
        /** Unknown codes give PICINF_AUDIO_NONE. */
        fun fromCode(code: Byte): AudioType = values().firstOrNull { it.code == code.toInt() } ?: PICINF_AUDIO_NONE
    }
}
