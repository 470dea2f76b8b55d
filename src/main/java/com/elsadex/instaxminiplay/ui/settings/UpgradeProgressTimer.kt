/*
 * Counts down the update's end time in one-second ticks, showing a rising upgrading percentage in
 * the title and finishing at 100.
 */
package com.elsadex.instaxminiplay.ui.settings

import android.os.CountDownTimer
import android.widget.TextView
import com.elsadex.instaxminiplay.R

class UpgradeProgressTimer(
    duration: Float,
    val txtTitle: TextView,
    val upgradingMessage: String,
    val fragment: SettingsFragment,
    delay: Long
) :
    CountDownTimer(delay, 1000) {
    var numberOfSeconds: Float = duration.div(1000)
    /**
     * Percentage points gained per elapsed second.
     */
    var factor: Float = 100 / numberOfSeconds
    override fun onFinish() {
        txtTitle.text = upgradingMessage + "\n\n " + fragment.getString(R.string.upgrading) + " " + "100" +
                fragment.getString(R.string.percentage)
    }

    override fun onTick(millisUntilFinished: Long) {
        val second: Long = millisUntilFinished / 1000
        // With a delay of 30000 ms the count is 30 seconds and the factor is about 3.33, so at
        // 20000 ms left (30 - 20) * 3.33 shows 33%.
        val percentScale = (numberOfSeconds - second) * factor
        txtTitle.text = upgradingMessage + "\n\n " + fragment.getString(R.string.upgrading) + " " + percentScale.toInt() +
                fragment.getString(R.string.percentage)
    }
}
