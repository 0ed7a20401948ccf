/*
 * Forwards error, info and debug messages to PlatformLog under one fixed tag for this channel.
 */
package com.nortator.games.sdk.channel.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * Description: 应用宝日志类，封装方便统一修改TAG
 */
public class YYBLog {
    private static String TAG = "DL_SDK_YYB";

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
