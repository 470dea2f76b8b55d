/*
 * Starts and guards the device tasks on the single service object: auto-sleep settings, additional
 * info, power LED settings, colour patterns and firmware update. Each public method runs a guard,
 * stores a new task in the inherited currentTask and then calls executeTask with the same
 * callback. The guard must pass before currentTask is replaced. A failed guard has already
 * reported to the callback, so the method just returns. The auto-sleep methods differ only in the
 * mode they pass. Turning auto-sleep back on chains two tasks: a read whose result is copied into
 * a write.
 */
package com.elsadex.bluetooth

import com.elsadex.bluetooth.models.AutoSleepInfo
import com.elsadex.bluetooth.models.WeldevikAdditionalPrinterInfo
import com.elsadex.bluetooth.task.AutoSleepTask
import com.elsadex.bluetooth.task.FirmwareUpdateTask
import com.elsadex.bluetooth.task.PowerOnOffLedSettingsTask
import com.elsadex.bluetooth.task.PrinterInfoAdditionalTask
import com.elsadex.bluetooth.task.SetColorDoubleTask
import com.elsadex.bluetooth.task.SetColorTask
import com.elsadex.bluetooth.util.AutoSleepSettingsMode
import com.elsadex.bluetooth.util.LedPatternMode
import com.elsadex.bluetooth.util.ResultCode

/**
 * The private constructor plus the companion instance give one shared object, so currentTask and
 * weldevikInfo are shared by every caller.
 */
class WeldevikWideService private constructor(): WeldevikService() {

    companion object {
        val instance = WeldevikWideService()
    }

    /**
     * Runs the base checkTaskExecutable and then two more checks, each reporting to the callback
     * itself: NOT_INITIALIZE when weldevikInfo is null, NOT_SUPPORTED when the model differs.
     */
    private fun checkTaskCanExecute(callback: IWeldevikServiceCallback) : Boolean {
        if(!checkTaskExecutable(callback)) return false

        if(weldevikInfo == null) {
            callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
            return false
        }

        // Exact string match, so any other model number, or a null one, is rejected.
        if(this.weldevikInfo?.modelNumber != "BO-22") {
            callback.onCompleted(WeldevikServiceStatus.NOT_SUPPORTED, null)
            return false
        }
        return true
    }

    /**
     * Auto-sleep tasks also get the null-info and model checks of checkTaskCanExecute.
     */
    private fun doAutoSleepSettingTask(autoSleepInfo: AutoSleepInfo, callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) {
        if(!checkTaskCanExecute(callback)) return
        currentTask = AutoSleepTask(autoSleepInfo, this, callback)
        executeTask(callback)
    }

    public fun extendAutoSleepTime(callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) {
        // Same path as the other auto-sleep methods; only the mode differs.
        val autoSleepInfo = AutoSleepInfo(AutoSleepSettingsMode.EXTEND_CURRENT_SLEEP_SETTING)
        doAutoSleepSettingTask(autoSleepInfo, callback)
    }

    public fun getAdditionalPrinterInfo(callback: IWeldevikServiceObjectCallback<WeldevikAdditionalPrinterInfo, PrinterInfoAdditionalTask>) {
        if(!checkTaskCanExecute(callback))
            return
        currentTask = PrinterInfoAdditionalTask(this, callback)
        executeTask(callback)
    }

    public fun getCurrentAutoSleepSetting(callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) {
        val autoSleepInfo = AutoSleepInfo(AutoSleepSettingsMode.GET_CURRENT_SLEEP_SETTING)
        doAutoSleepSettingTask(autoSleepInfo, callback)
    }

    /**
     * Guarded only by checkTaskExecutable, so this runs without weldevikInfo and on any model,
     * unlike the colour and auto-sleep methods.
     */
    public fun getPowerOnOffLedSetting(callback: IWeldevikServiceObjectCallback<Byte, PowerOnOffLedSettingsTask>) {
        if(!checkTaskExecutable(callback))
            return
        currentTask = PowerOnOffLedSettingsTask(this, callback)
        executeTask(callback)
    }

    public fun setColorPattern(
        patternMode: LedPatternMode,
        timeInMillisecond: Int,
        repeat: Int,
        rgb24Patterns: ArrayList<Int>,
        callback: IWeldevikServiceCallback
    ) {
        if(!checkTaskCanExecute(callback)) return
        // Timing, repeat count and colour list go to SetColorTask as given; no range or size
        // checks happen here.
        currentTask = SetColorTask(patternMode, timeInMillisecond, repeat, rgb24Patterns, this, callback)
        executeTask(callback)
    }

    public fun setColorPatternDouble(
        patternMode: LedPatternMode,
        timeInMillisecond: Int,
        repeat: Int,
        rgb24LeftPatterns: ArrayList<Int>,
        rgb24RightPatterns: ArrayList<Int>,
        callback: IWeldevikServiceCallback
    ) {
        if(!checkTaskCanExecute(callback)) return
        // Left and right lists are passed separately and their sizes are not compared here.
        currentTask = SetColorDoubleTask(patternMode, timeInMillisecond, repeat, rgb24LeftPatterns, rgb24RightPatterns, this, callback)
        executeTask(callback)
    }

    public fun setCurrentAutoSleepSetting(isTurnOff: Boolean, callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) {
        if(isTurnOff) {
            val autoSleepInfo = AutoSleepInfo(AutoSleepSettingsMode.SET_DEFAULT_SLEEP_SETTING)
            doAutoSleepSettingTask(autoSleepInfo, callback)
        } else {
            // Read the current setting first, then write it back as the default in SET mode
            val modifiedSleepInfo = AutoSleepInfo(AutoSleepSettingsMode.SET_DEFAULT_SLEEP_SETTING)
            // The read passes the same guard; if it fails, the wrapper's onCompleted forwards that
            // status to the caller, so the caller still gets exactly one failure report.
            val getInfo = AutoSleepInfo(AutoSleepSettingsMode.GET_CURRENT_SLEEP_SETTING)
            doAutoSleepSettingTask(getInfo, object : IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask> {
                override fun onCompleted(completedStatus: WeldevikServiceStatus, errorCode: ResultCode?) {
                    if(completedStatus == WeldevikServiceStatus.OK) {
                        // Relies on onObjectReceived having filled modifiedSleepInfo before OK
                        // arrives; the write replaces currentTask and reports straight to the
                        // caller's callback.
                        doAutoSleepSettingTask(modifiedSleepInfo, callback)
                    } else {
                        callback.onCompleted(completedStatus, errorCode)
                    }
                }

                override fun onObjectReceived(obj: AutoSleepInfo) {
                    // Fills the write request from the read result, so the device gets its own
                    // values back in SET mode.
                    modifiedSleepInfo.setValueFrom(obj)
                }

                override fun onProcessingErrorOccured() {
                    callback.onProcessingErrorOccured()
                }

                override fun onTaskStarted(task: AutoSleepTask) {
                    // The caller sees onTaskStarted twice on this path, once for the read task and
                    // once for the write task.
                    callback.onTaskStarted(task)
                }
            })
        }
    }

    public fun setPowerOnOffLedSetting(value: Int, callback: IWeldevikServiceObjectCallback<Byte, PowerOnOffLedSettingsTask>) {
        if(!checkTaskExecutable(callback))
            return
        // Passing value selects the write form of the task; getPowerOnOffLedSetting uses the
        // two-argument constructor.
        currentTask = PowerOnOffLedSettingsTask(this, callback, value)
        executeTask(callback)
    }

    public fun updateFirmware(fwData: ByteArray, startAddress: Int, callback: IWeldevikFwUpdateCallback<FirmwareUpdateTask>) {
        // fwData and startAddress are handed to FirmwareUpdateTask unchanged.
        if(!checkTaskCanExecute(callback))
            return
        // checkTaskCanExecute has already ensured weldevikInfo is non-null.
        currentTask = FirmwareUpdateTask(fwData, startAddress, weldevikInfo!!, weldevikClientInfo!!, callback, this)
        executeTask(callback)
    }
}
