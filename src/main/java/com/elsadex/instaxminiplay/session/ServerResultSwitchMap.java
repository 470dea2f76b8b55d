/*
 * Holds two ApiResult ordinal tables that map OK to 1 and COMMUNICATION_ERROR to 3. They differ at
 * 2, which is USER_ALREADY_EXIST_ERROR in serverResultMap and USER_INVALID_CREDENTIALS in the
 * copy. Unlisted results read 0.
 */
package com.elsadex.instaxminiplay.session;

import com.elsadex.instaxminiplay.util.ApiResult;

public final class ServerResultSwitchMap {
    public static final int[] serverResultMap = new int[ApiResult.values().length];
    public static final int[] serverResultMapCopy = new int[ApiResult.values().length];

    static {
        serverResultMap[ApiResult.OK.ordinal()] = 1;
        serverResultMap[ApiResult.USER_ALREADY_EXIST_ERROR.ordinal()] = 2;
        serverResultMap[ApiResult.COMMUNICATION_ERROR.ordinal()] = 3;
        serverResultMapCopy[ApiResult.OK.ordinal()] = 1;
        serverResultMapCopy[ApiResult.USER_INVALID_CREDENTIALS.ordinal()] = 2;
        serverResultMapCopy[ApiResult.COMMUNICATION_ERROR.ordinal()] = 3;
    }
}
