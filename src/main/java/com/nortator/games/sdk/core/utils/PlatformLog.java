/*
 * Static logging helpers that forward to android.util.Log at debug, info or error level, under
 * either a caller-given tag or the shared SDK tag.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

/**
 * Description: SDK 日志类
 */
public class PlatformLog {

    /**
     * Tag used by the one-argument overloads.
     */
    private static final String TAG = "DL_SDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
