/*
 * Builds eleven lookup tables, each an int array indexed by the ordinal of an ApiResult,
 * FrameButton2, MainMenuItem or TaskType constant and holding a small case number. Every array is
 * sized from values().length, so any constant's ordinal is in range. Constants a table does not
 * list stay 0. The field initializers allocate the arrays before the static block fills them,
 * once, when the class is first initialized.
 */
package com.elsadex.instaxminiplay.ui;

import app.camera.liveview.TaskType;

import com.elsadex.instaxminiplay.util.ApiResult;
import com.elsadex.instaxminiplay.util.FrameButton2;
import com.elsadex.instaxminiplay.util.MainMenuItem;

public final class MainUiSwitchMap {
    public static final int[] apiResultDuplicateMap = new int[ApiResult.values().length];
    public static final int[] apiResultMap = new int[ApiResult.values().length];
    public static final int[] apiResultMapCopy = new int[ApiResult.values().length];
    public static final int[] apiResultMapCopy2 = new int[ApiResult.values().length];
    public static final int[] frameButtonMap = new int[FrameButton2.values().length];
    public static final int[] frameButtonMapCopy = new int[FrameButton2.values().length];
    public static final int[] mainMenuItemMap = new int[MainMenuItem.values().length];
    public static final int[] mainMenuItemMapCopy = new int[MainMenuItem.values().length];
    public static final int[] mainMenuItemMapCopy2 = new int[MainMenuItem.values().length];
    public static final int[] mainMenuItemRemoteMap = new int[MainMenuItem.values().length];
    public static final int[] taskTypeMap = new int[TaskType.values().length];

    static {
        // Menu items are numbered 1 to 5 in this order, and mainMenuItemMapCopy below repeats the
        // same numbering.
        mainMenuItemMap[MainMenuItem.SOUND_CHEKI.ordinal()] = 1;
        mainMenuItemMap[MainMenuItem.REMOTE_MODE.ordinal()] = 2;
        mainMenuItemMap[MainMenuItem.CUSTOMIZE.ordinal()] = 3;
        mainMenuItemMap[MainMenuItem.SMART_PRINT.ordinal()] = 4;
        mainMenuItemMap[MainMenuItem.SETTINGS.ordinal()] = 5;
        apiResultMap[ApiResult.OK.ordinal()] = 1;
        apiResultMap[ApiResult.COMMUNICATION_ERROR.ordinal()] = 2;
        // Unlike apiResultMap, this table gives DUPLICATE_DATA_FOUND_SERVER_ERROR the number 2,
        // which moves COMMUNICATION_ERROR to 3.
        apiResultDuplicateMap[ApiResult.OK.ordinal()] = 1;
        apiResultDuplicateMap[ApiResult.DUPLICATE_DATA_FOUND_SERVER_ERROR.ordinal()] = 2;
        apiResultDuplicateMap[ApiResult.COMMUNICATION_ERROR.ordinal()] = 3;
        mainMenuItemMapCopy[MainMenuItem.SOUND_CHEKI.ordinal()] = 1;
        mainMenuItemMapCopy[MainMenuItem.REMOTE_MODE.ordinal()] = 2;
        mainMenuItemMapCopy[MainMenuItem.CUSTOMIZE.ordinal()] = 3;
        mainMenuItemMapCopy[MainMenuItem.SMART_PRINT.ordinal()] = 4;
        mainMenuItemMapCopy[MainMenuItem.SETTINGS.ordinal()] = 5;
        // Only REMOTE_MODE is listed here, so every other menu item reads 0.
        mainMenuItemRemoteMap[MainMenuItem.REMOTE_MODE.ordinal()] = 1;
        frameButtonMap[FrameButton2.FRAME_BUTTON1.ordinal()] = 1;
        frameButtonMap[FrameButton2.FRAME_BUTTON2.ordinal()] = 2;
        frameButtonMap[FrameButton2.FRAME_BUTTON3.ordinal()] = 3;
        frameButtonMapCopy[FrameButton2.FRAME_BUTTON1.ordinal()] = 1;
        frameButtonMapCopy[FrameButton2.FRAME_BUTTON2.ordinal()] = 2;
        frameButtonMapCopy[FrameButton2.FRAME_BUTTON3.ordinal()] = 3;
        apiResultMapCopy[ApiResult.OK.ordinal()] = 1;
        apiResultMapCopy[ApiResult.COMMUNICATION_ERROR.ordinal()] = 2;
        apiResultMapCopy2[ApiResult.OK.ordinal()] = 1;
        apiResultMapCopy2[ApiResult.COMMUNICATION_ERROR.ordinal()] = 2;
        // The order differs from mainMenuItemMap: SMART_PRINT is 2 and REMOTE_MODE is 4 here.
        // SETTINGS is not listed, so it reads 0.
        mainMenuItemMapCopy2[MainMenuItem.SOUND_CHEKI.ordinal()] = 1;
        mainMenuItemMapCopy2[MainMenuItem.SMART_PRINT.ordinal()] = 2;
        mainMenuItemMapCopy2[MainMenuItem.CUSTOMIZE.ordinal()] = 3;
        mainMenuItemMapCopy2[MainMenuItem.REMOTE_MODE.ordinal()] = 4;
        // Only URL_UPLOAD gets a number, and every other TaskType constant reads 0.
        taskTypeMap[TaskType.URL_UPLOAD.ordinal()] = 1;
    }
}
