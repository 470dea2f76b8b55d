package com.elsadex.bluetooth.models

/**
 * Counters start at 0 and are set only by subclasses. settingsLog stays null until module code
 * assigns it.
 */
abstract class SubTotalLogInfo() {
    /**
     * Gets the print times.
     *
     * @return the print times
     */
    var printTimes:  Int = 0
        protected set

    /**
     * Gets the record times.
     *
     * @return the record times
     */
    var recordTimes  = 0
        protected set

    /**
     * Gets the date print times.
     *
     * @return the date print times
     */
    var datePrintTimes =0
        protected set

    /**
     * Gets the fc exit times.
     *
     * @return the fc exit times
     */
    var fcExitTimes = 0
        protected set

    /**
     * Gets the settings log.
     *
     * @return the settings log
     */
    var settingsLog: SettingsLog? = null
        internal set
}
