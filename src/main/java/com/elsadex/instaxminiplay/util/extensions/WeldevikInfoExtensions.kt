/*
 * Works out which printer model a device info record describes, and whether its firmware can be
 * updated. It reads the leading serial-number digit and compares the firmware revision, parsed as
 * hexadecimal, with one baseline from BaseFirmwareVersion.
 */
package com.elsadex.instaxminiplay.util.extensions

import com.elsadex.bluetooth.models.WeldevikInfo
import com.elsadex.bluetooth.util.BaseFirmwareVersion
import com.elsadex.instaxminiplay.util.PrinterType

object WeldevikInfoExtensions {

    // The first digit of the serial number identifies the printer model;
    // firmware revisions are compared as hexadecimal numbers.
    fun WeldevikInfo.getPrinterType(): PrinterType {
        val type = serialNumber?.substring(0,1)?.toInt()
        return when (type) {
            0 -> {
                val version = this.fwRevision?.toLong(16)!!
                val dm1Version = BaseFirmwareVersion.BO43_FW_VERSION.value.toLong(16)
                // For example, a revision of 1A0 (416) against a baseline of 100 (256) gives
                // UPGRADED_DM1, and an equal revision also counts as upgraded.
                if (version >= dm1Version) PrinterType.UPGRADED_DM1 else PrinterType.BO_DM1;
            }

            8 -> PrinterType.BO_43
            else -> PrinterType.UNKNOWN
        }
    }

    fun WeldevikInfo.isFirmwareUpdateSupportable(): Boolean {
        val version = this.fwRevision?.toLong(16)!!
        val dm1Version = BaseFirmwareVersion.BO43_FW_VERSION.value.toLong(16)
        // Uses the same threshold as the model check above, so for a serial starting with 0 it is
        // true exactly when that check returns UPGRADED_DM1.
        return version >= dm1Version
    }
}
