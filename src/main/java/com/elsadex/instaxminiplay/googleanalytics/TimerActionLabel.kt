/*
 * Maps an integer timer value to its analytics label.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class TimerActionLabel(val gaLabel: String) {
    TIMER_0("timer_0"),
    TIMER_2("timer_2"),
    TIMER_10("timer_10");

    companion object {
        fun parse(timerValue: Int): TimerActionLabel {
            // Only 2 and 10 have their own labels. Any other value, such as 5 or a negative
            // number, falls to TIMER_0.
            return when (timerValue) {
                2 -> TIMER_2
                10 -> TIMER_10
                else -> TIMER_0
            }
        }
    }
}
