/*
 * Singleton that reads the stored oaid through PlatformSharedUtils, using the application context
 * from PlatformSdk with "" as the default.
 */
package com.nortator.games.sdk.core.utils;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * Description: SDK 设备信息
 */
public class BiCoreUtils {

    private static class SingleHolder {
        private static final BiCoreUtils INSTANCE = new BiCoreUtils();
    }

    public static BiCoreUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 本地保存的 oaid，没有时为空字符串
     */
    public String getOAID() {
        return PlatformSharedUtils.getOAID(PlatformSdk.getContext(), "");
    }
}
