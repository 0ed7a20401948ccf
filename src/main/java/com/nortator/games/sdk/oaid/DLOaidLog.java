/*
 * Routes OAID-module logs at error, info and debug level through PlatformLog under one tag.
 */
package com.nortator.games.sdk.oaid;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * Description: oaid 日志类，封装方便统一修改TAG
 */
public class DLOaidLog {

    /**
     * All three methods log under this tag.
     */
    private static String TAG = "DL_SDK_OAID";

    public static void e(String msg) {
        PlatformLog.e(TAG, msg);
    }

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }

    public static void d(String msg) {
        PlatformLog.d(TAG, msg);
    }
}
