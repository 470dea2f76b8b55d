/*
 * Holds two event payload data classes, a firmware update result and a polling flag, nested under
 * an otherwise empty Events class.
 */
package com.elsadex.instaxminiplay.event

class Events {
    data class FwUpdateCompleteEvent(val fwProgramNumber: Int, val isSuccess: Boolean)
    data class PollingState(val isPollingEnabled: Boolean)   // polling state notification
}
