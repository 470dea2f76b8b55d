/*
 * Shows a countdown in a TextView that updates once per second, then replaces it with "GO!" when
 * the timer finishes.
 */
package com.elsadex.instaxminiplay.dialog

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView

class CounterCountDownTimer(private val counterText: TextView, milliseconds: Long) :
        CountDownTimer(milliseconds, 1000L) {

    override fun onFinish() {
        counterText.text = "GO!"
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds left are truncated, so 2999 ms shows 2.
        counterText.text = "" + (millisUntilFinished * 0.001f).toInt()
    }

}
