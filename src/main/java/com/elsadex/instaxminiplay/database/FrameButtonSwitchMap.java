/*
 * Holds two FrameButton2 ordinal tables, each sized to the enum so every ordinal is in range. Both
 * map FRAME_BUTTON1, FRAME_BUTTON2 and FRAME_BUTTON3 to 1, 2 and 3, and any other constant reads
 * 0.
 */
package com.elsadex.instaxminiplay.database;

import com.elsadex.instaxminiplay.util.FrameButton2;

public final class FrameButtonSwitchMap {
    public static final int[] frameButtonMap = new int[FrameButton2.values().length];
    public static final int[] frameButtonMapCopy = new int[FrameButton2.values().length];

    static {
        frameButtonMap[FrameButton2.FRAME_BUTTON1.ordinal()] = 1;
        frameButtonMap[FrameButton2.FRAME_BUTTON2.ordinal()] = 2;
        frameButtonMap[FrameButton2.FRAME_BUTTON3.ordinal()] = 3;
        frameButtonMapCopy[FrameButton2.FRAME_BUTTON1.ordinal()] = 1;
        frameButtonMapCopy[FrameButton2.FRAME_BUTTON2.ordinal()] = 2;
        frameButtonMapCopy[FrameButton2.FRAME_BUTTON3.ordinal()] = 3;
    }
}
