/*
 * Maps each ExposureMode constant's ordinal to a case number: AUTO is 1, ON is 2, OFF is 3, and
 * any other mode is 0.
 */
package com.elsadex.instaxminiplay.analytics;

import app.protocol.model.ExposureMode;

public final class FlashModeSwitchMap {
    public static final int[] flashModeMap = new int[ExposureMode.values().length];

    static {
        flashModeMap[ExposureMode.AUTO.ordinal()] = 1;
        flashModeMap[ExposureMode.ON.ordinal()] = 2;
        flashModeMap[ExposureMode.OFF.ordinal()] = 3;
    }
}
