/*
 * Reads and writes the certificate info and OAID strings in one private SharedPreferences file.
 * Every accessor goes through prefs, which substitutes the SDK's application context when the
 * caller passes null. Writes use apply, so they return before the value reaches disk.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.core.PlatformSdk;

/**
 * Description: SDK 本地存储，context 为空时使用 SDK 的应用上下文
 */
public class PlatformSharedUtils {

    private static final String PREFS_NAME = "dl_sdk_shared";
    private static final String KEY_CERT_INFO = "cert_info";
    private static final String KEY_OAID = "oaid";

    /**
     * oaid 证书信息，没有时为空字符串
     */
    public static String getCertInfo(Context context) {
        return prefs(context).getString(KEY_CERT_INFO, "");
    }

    public static void setCertInfo(Context context, String certInfo) {
        prefs(context).edit().putString(KEY_CERT_INFO, certInfo).apply();
    }

    public static String getOAID(Context context, String defaultValue) {
        return prefs(context).getString(KEY_OAID, defaultValue);
    }

    public static void setOAID(Context context, String oaid) {
        prefs(context).edit().putString(KEY_OAID, oaid).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to PlatformSdk.getContext(), so callers without an Activity
        // still reach the same file.
        Context ctx = context != null ? context : PlatformSdk.getContext();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
