/*
 * Writes info-level launcher logs through PlatformLog under a tag separate from the SDK's.
 */
package com.nortator.games.sdk.launcher.utils;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * Description: 启动页日志类
 */
public class LauncherLog {

    private static final String TAG = "DL_LAUNCHER";

    public static void i(String msg) {
        PlatformLog.i(TAG, msg);
    }
}
