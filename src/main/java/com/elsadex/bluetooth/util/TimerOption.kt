/*
 * Maps the timer byte to an option carrying its delay in milliseconds; any byte other than 0x01 or
 * 0x02 gives OFF, so invalid input looks the same as 0x00.
 */
package com.elsadex.bluetooth.util

enum class TimerOption(val value: Int, val timeInMilliSecond: Long) {
    OFF(0x00, 0L),
    TWO_SECONDS(0x01, 2000L),
    TEN_SECONDS(0x02, 10000L),
    ;

    companion object {
        fun parse(value: Byte): TimerOption =
            when (value) {
                0x00.toByte() -> OFF
                0x01.toByte() -> TWO_SECONDS
                0x02.toByte() -> TEN_SECONDS
                else -> OFF
            }
    }
}
