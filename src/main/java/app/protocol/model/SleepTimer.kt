/*
 * Pairs each sleep timer code with its delay in milliseconds, and fromCode falls back to OFF
 * instead of null for any unknown byte.
 */
package app.protocol.model

enum class SleepTimer(val code: Int, val delayMillis: Long) {
    OFF(0x00, 0L),
    TWO_SECONDS(0x01, 2000L),
    TEN_SECONDS(0x02, 10000L);

    companion object {
        fun fromCode(code: Byte): SleepTimer {
            return when (code.toInt()) {
                0x00 -> OFF
                0x01 -> TWO_SECONDS
                0x02 -> TEN_SECONDS
                else -> OFF
            }
        }
    }
}
