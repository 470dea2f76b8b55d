/*
 * Enumerates device types, including a combined BOD_AND_BO23 entry.
 */
package com.elsadex.bluetooth

enum class DeviceType {
    DM1_GLOBAL,
    DM1_CHINA,
    BOD,
    WIDE,
    BO19,
    BO23,
    BOD_AND_BO23,
    NONE
}
