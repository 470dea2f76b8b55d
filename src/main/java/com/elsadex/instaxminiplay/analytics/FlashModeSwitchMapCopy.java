/*
 * Keeps a separate ExposureMode ordinal table with the same numbers as FlashModeSwitchMap: AUTO 1,
 * ON 2, OFF 3, and others 0.
 */
package com.elsadex.instaxminiplay.analytics;

import app.protocol.model.ExposureMode;

public final class FlashModeSwitchMapCopy {
    public static final int[] flashModeMap = new int[ExposureMode.values().length];

    static {
        flashModeMap[ExposureMode.AUTO.ordinal()] = 1;
        flashModeMap[ExposureMode.ON.ordinal()] = 2;
        flashModeMap[ExposureMode.OFF.ordinal()] = 3;
    }
}
