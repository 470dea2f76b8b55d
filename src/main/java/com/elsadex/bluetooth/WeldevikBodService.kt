package com.elsadex.bluetooth

import com.elsadex.bluetooth.models.AutoSleepInfo
import com.elsadex.bluetooth.models.WeldevikAxisInfo
import com.elsadex.bluetooth.models.SwIntelligence
import com.elsadex.bluetooth.task.AutoSleepTask
import com.elsadex.bluetooth.task.AxisInfoTask
import com.elsadex.bluetooth.task.DeviceSettingsTask
import com.elsadex.bluetooth.task.FirmwareUpdateTask
import com.elsadex.bluetooth.task.WeldevikArLedTask
import com.elsadex.bluetooth.task.SetColorTask
import com.elsadex.bluetooth.util.AutoSleepSettingsMode
import com.elsadex.bluetooth.util.LedPatternMode
import com.elsadex.bluetooth.util.ResultCode

import java.util.ArrayList

/**
 * Singleton service for SP-4 and FI023 devices. setArLedInfo narrows this further to FI023 only.
 */
class WeldevikBodService private constructor() : WeldevikService() {
    /**
     * Provides an instance of [WeldevikBodService] for this library.
     */
    companion object {
        public val instance: WeldevikBodService = WeldevikBodService()
    }

    /**
     * To check whether a task can be executed or not before executing the task.
     *
     * @param callback return the service error if it occurs.
     * @return [Boolean] return true if the given condition meet.
     *
     */
    private fun checkTaskCanExecute(callback: IWeldevikServiceCallback): Boolean {
        if (this.checkTaskExecutable(callback)) {
            // The empty branch just passes through. Only a null weldevikInfo reports NOT_INITIALIZE
            // and stops.
            weldevikInfo?.let {
                // When weldevikInfo is not empty
            } ?: let {
                // When weldevikInfo is empty, onCompletion is called
                callback.onCompleted(WeldevikServiceStatus.NOT_INITIALIZE, null)
                return false
            }

            if (weldevikInfo?.modelNumber != "SP-4" && weldevikInfo?.modelNumber != "FI023") {
                // When the model number is neither SP-4 or Fi023, onCompletion is called
                callback.onCompleted(WeldevikServiceStatus.NOT_SUPPORTED, null)
                return false
            }

            return true
        }

        return false
    }

    /**
     * Starts the device settings task.
     *
     * @param isPowerOffEnabled boolean to turn on or off power source.
     * @param isReprintEnabled boolean to turn on or off the reprint setting.
     * @param callback return the status of service.
     */
    public fun changeDeviceSettings(
        isPowerOffEnabled: Boolean,
        isReprintEnabled: Boolean = true,
        callback: IWeldevikServiceCallback
    ): Unit {
        if (this.checkTaskCanExecute(callback)) {
            // To change the current task and execute the set task
            this.currentTask = DeviceSettingsTask(
                isPowerOffEnabled,
                isReprintEnabled,
                this,
                callback
            )
            this.executeTask(callback)
        }
    }

    /**
     * To extend the auto sleep time.
     *
     * @param callback return the auto sleep information if [WeldevikServiceStatus.OK].
     */
    public fun extendAutoSleepTime(callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) {
        // The info object carries only the mode, and no other sleep values are set.
        this.doAutoSleepSettingTask(AutoSleepInfo(AutoSleepSettingsMode.EXTEND_CURRENT_SLEEP_SETTING), callback)
    }

    /**
     * To get the current auto sleep setting.
     *
     * @param callback return the current auto sleep information if [WeldevikServiceStatus.OK].
     */
    public fun getCurrentAutoSleepSetting(callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) {
        this.doAutoSleepSettingTask(AutoSleepInfo(AutoSleepSettingsMode.GET_CURRENT_SLEEP_SETTING), callback)
    }

    /**
     * To get the axis information of a device.
     *
     * @param callback return the axis information of a device if [WeldevikServiceStatus.OK].
     */
    public fun getAxisInfo(callback: IWeldevikServiceObjectCallback<WeldevikAxisInfo, AxisInfoTask>) {
        if (this.checkTaskCanExecute(callback)) {
            this.currentTask = AxisInfoTask(this, callback)
            this.executeTask(callback)
        }
    }

    /**
     * To set the information of AR Led. This is only supported in [FI023].
     *
     * @param shouldLedOn boolean to turn on or off AR Led.
     * @param vibrationFrequency frequency of vibration.
     * @param callback return the information of an AR Led if [WeldevikServiceStatus.OK].
     */
    public fun setArLedInfo(
        shouldLedOn: Boolean,
        vibrationFrequency: Byte,
        callback: IWeldevikServiceObjectCallback<SwIntelligence, WeldevikArLedTask>
    ) {
        // FI023 only
        if (this.checkTaskCanExecute(callback)) {
            // checkTaskCanExecute also admits SP-4, so this second check reports NOT_SUPPORTED for
            // it.
            when (weldevikInfo?.modelNumber) {
                "FI023" -> {
                    this.currentTask = WeldevikArLedTask(this, shouldLedOn, vibrationFrequency, callback)
                    this.executeTask(callback)
                }
                else -> callback.onCompleted(WeldevikServiceStatus.NOT_SUPPORTED, null)
            }
        }
    }

    /**
     * To set the color pattern.
     *
     * @param patternMode the pattern mode of color.
     * @param timeInMillisecond the duration of color flashing.
     * @param repeat the numbers of color flashing.
     * @param rgb24Patterns the RGB of colors.
     * @param callback return the status of service.
     */
    public fun setColorPattern(patternMode: LedPatternMode, timeInMillisecond: Int, repeat: Int, rgb24Patterns: ArrayList<Int>, callback: IWeldevikServiceCallback): Unit {
        if (this.checkTaskCanExecute(callback)) {
            this.currentTask = SetColorTask(patternMode, timeInMillisecond, repeat, rgb24Patterns, this, callback)
            executeTask(callback)
        }
    }

    /**
     * To set the current auto sleep setting as default option.
     *
     * @param isTurnOff turns off auto sleep time out setting as default.
     * @param callback returns the current auto sleep information if [WeldevikServiceStatus.OK].
     */
    public fun setCurrentAutoSleepSetting(isTurnOff: Boolean, callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>) {
        // Loads the current sleep setting
        val loadCurrentSleepSetting = { defaultCallback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask> ->
            doAutoSleepSettingTask(AutoSleepInfo(AutoSleepSettingsMode.GET_CURRENT_SLEEP_SETTING), defaultCallback)
        }

        // Turning off writes the default setting directly, with only the mode set and no prior
        // read.
        if (isTurnOff) {
            this.doAutoSleepSettingTask(AutoSleepInfo(AutoSleepSettingsMode.SET_DEFAULT_SLEEP_SETTING), callback)
        } else {
            // This is two chained tasks. GET_CURRENT_SLEEP_SETTING fills autoSleepInfo through
            // onObjectReceived, and on OK that object is sent as SET_DEFAULT_SLEEP_SETTING with
            // the caller's callback.
            val autoSleepInfo = AutoSleepInfo(AutoSleepSettingsMode.SET_DEFAULT_SLEEP_SETTING)
                    loadCurrentSleepSetting(object :
                        IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask> {
                        override fun onProcessingErrorOccured() {
                            callback.onProcessingErrorOccured()
                        }

                        override fun onCompleted(status: WeldevikServiceStatus, result: ResultCode?) {
                            when (status) {
                                WeldevikServiceStatus.OK -> {
                                    // The write runs from inside the read task's completion.
                                    // autoSleepInfo holds whatever onObjectReceived copied in, or
                                    // only the mode if no object arrived.
                                    doAutoSleepSettingTask(autoSleepInfo, callback)
                                }
                                else -> {
                                    // A failed read ends the chain here. The caller gets that
                                    // status and the write step never runs.
                                    callback.onCompleted(status, result)
                                }
                            }
                        }

                        // The received values are copied into the object that the write step will
                        // send.
                        override fun onObjectReceived(model: AutoSleepInfo) {
                            autoSleepInfo.setValueFrom(model)
                        }

                        // The caller also receives the read step's task object, not just the write
                        // step's.
                        override fun onTaskStarted(task: AutoSleepTask) {
                            callback.onTaskStarted(task)
                        }
                    })
        }
    }

    /**
     * Starts the firmware update task for the connected printer.
     *
     * @param fwData firmware data.
     * @param startAddress start address of firmware.
     * @param callback returns the progress and completion of firmware update.
     */
    public fun updateFirmware(
        fwData: ByteArray,
        startAddress: Int,
        callback: IWeldevikFwUpdateCallback<FirmwareUpdateTask>
    ): Unit {
        if (this.checkTaskCanExecute(callback)) {
            // weldevikInfo is non-null here because checkTaskCanExecute rejects null.
            this.currentTask = FirmwareUpdateTask(
                fwData, startAddress, weldevikInfo!!, weldevikClientInfo!!, callback, this
            )
            this.executeTask(callback)
        }
    }

    /**
     * To set the auto sleep setting.
     *
     * @param info auto sleep information including setting type.
     * @param callback return the auto sleep information if [WeldevikServiceStatus.OK].
     */
    private fun doAutoSleepSettingTask(
        info: AutoSleepInfo,
        callback: IWeldevikServiceObjectCallback<AutoSleepInfo, AutoSleepTask>
    ) {
        // checkTaskCanExecute is used, so auto sleep tasks also get the null-info and model
        // checks.
        if (this.checkTaskCanExecute(callback)) {
            this.currentTask = AutoSleepTask(info, this, callback)
            this.executeTask(callback)
        }
    }
}
