/*
 * Holds an auto-sleep request's mode and its four sleep times. The times are filled either from a
 * device reply (setData) or by copying another instance (setValueFrom), and both overwrite all
 * four times without touching mode.
 */
package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.data.response.AutoSleepSettingsResponse
import com.elsadex.bluetooth.util.AutoSleepSettingsMode

/** An auto-sleep request's operation and the four sleep times (seconds) that it sends or reads. */
class AutoSleepInfo(val mode: AutoSleepSettingsMode) {
    var autoSleepTime1: Short = 0
    var autoSleepTime2: Short = 0
    var autoSleepTime3: Short = 0
    var autoSleepTime4: Short = 0

    fun setData(response: AutoSleepSettingsResponse) {
        autoSleepTime1 = response.autoSleepTime1
        autoSleepTime2 = response.autoSleepTime2
        autoSleepTime3 = response.autoSleepTime3
        autoSleepTime4 = response.autoSleepTime4
    }

    /**
     * Copies only the four times, so this instance keeps its own mode.
     */
    fun setValueFrom(info: AutoSleepInfo) {
        autoSleepTime1 = info.autoSleepTime1
        autoSleepTime2 = info.autoSleepTime2
        autoSleepTime3 = info.autoSleepTime3
        autoSleepTime4 = info.autoSleepTime4
    }
}
